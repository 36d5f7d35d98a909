/*
 * Carries a user's id and token, plus the session id and the inherited code and msg that Gson
 * fills in when a login reply is read into it.
 */
package com.eltator.game.sdk.order;

import com.eltator.gamesdk.net.model.BaseData;

/** The player's account: the SDK's user id and token, and the session the game's login server gives it. */
public class TWAccount extends BaseData {
    private String userId;
    private String token;
    /**
     * No constructor or setter assigns it, so it is non-null only after a reply has been parsed
     * into the object.
     */
    private String sessionId;

    public TWAccount(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getSessionId() {
        return sessionId;
    }
}
