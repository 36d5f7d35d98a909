/*
 * Runs a login request off the UI thread through TWLoginUtils.login, using BASE_LOGIN and the
 * current TWSDK user. It then hands the returned account to onLoginGameSuccess on the UI thread,
 * which logs a failure and stops when the account is null.
 */
package com.eltator.game.sdk.connect;

import android.os.AsyncTask;
import android.util.Log;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.order.TWAccount;
import com.eltator.game.sdk.order.TWLoginUtils;

public class EltatorLoginTask extends AsyncTask<Void, Void, TWAccount>
{
    private final String BASE_LOGIN = "https://login.example/test/user/loginServer";

    @Override
    protected void onPreExecute()
    {
    }

    @Override
    protected TWAccount doInBackground(Void... params)
    {
        return TWLoginUtils.login(BASE_LOGIN, TWSDK.getInstance().getUser());
    }

    @Override
    protected void onPostExecute(TWAccount result)
    {
        onLoginGameSuccess(result);

    }

    public void onLoginGameSuccess(TWAccount twAccount)
    {
        if (twAccount == null)
        {
            Log.i("eltator", "登录游戏服失败");
            return;
        }


    }
}
