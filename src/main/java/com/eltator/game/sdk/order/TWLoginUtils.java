/*
 * Posts a user's id and token to a login URL with TwHttpUtils' blocking send, then reads the JSON
 * reply into a new TWAccount. A thrown failure is logged; both a thrown failure and a reply whose
 * code is not 1 give null.
 */
package com.eltator.game.sdk.order;

import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.utils.TwLogUtils;
import com.google.gson.Gson;

public class TWLoginUtils {
    /**
     * Posts the user's id and token to the game's login server, on the calling thread.
     * Returns the account it answers, or null with no user, a failed request or a refusal.
     */
    public static TWAccount login(String url, TWAccount user) {
        if (user == null) {
            return null;
        }
        try {
            // addParams drops a null token, so for such a user the form holds only userId.
            String reply = TwHttpUtils.getInstance().post()
                    .url(url)
                    .addParams("userId", user.getUserId())
                    .addParams("token", user.getToken())
                    .build()
                    .send();
            TWAccount account = new Gson().fromJson(reply, TWAccount.class);
            return account != null && account.isSuccess() ? account : null;
        } catch (Exception e) {
            TwLogUtils.e(e.getMessage());
            return null;
        }
    }
}
