/*
 * Reports a one-time install event for the current app id. activateGame posts it unless the stored
 * flag is already "yes" or the device is offline. Only a successful response stores the flag, so
 * an error leaves it unset and the next call tries again.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;

import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.Util;

public class EltatorManage {
    private static EltatorManage mActivate;

    private EltatorManage(){
    }

    public static EltatorManage getInstance(){
        if ( mActivate == null )
            mActivate = new EltatorManage();
        return mActivate;
    }

    public void activateGame(final Context context){
        // The key includes TwBaseInfo.gAppId, so each app id is reported separately. Appending an
        // empty string turns the stored value into a String, and the default "no" means it has not
        // been reported yet.
        final String isActivate = SPUtils.get(context, "tanwanflag" + TwBaseInfo.gAppId, "no") + "";
        if("yes".equals(isActivate)){
            return;
        }
        if(!Util.isNetworkConnected(context)){
            return;
        }
        TwHttpUtils.getInstance()
                .post()
                .url("http://msdk.example/androidLog.php")
                .addDo("install")
                .addParams("action", "install")
                .build()
                .execute(new Callback<BaseData> (BaseData.class){
                    @Override
                    protected void onNext(BaseData data) {
                        SPUtils.put(context,"tanwanflag" + TwBaseInfo.gAppId,"yes");
                    }

                    @Override
                    protected void onError(int errorCode, String message) {

                    }
                });

    }
}
