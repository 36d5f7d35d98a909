/*
 * Keeps one shared TWSDK instance, created eagerly, whose user the game sets with setUser and
 * other code reads back with getUser.
 */
package com.eltator.game.sdk;

import com.eltator.game.sdk.order.TWAccount;

/** The SDK's entry point: holds the current user, which the game hands in. */
public class TWSDK {
    private static final TWSDK INSTANCE = new TWSDK();
    /**
     * Null until setUser is called, so getUser returns null before then.
     */
    private TWAccount user;

    public static TWSDK getInstance() {
        return INSTANCE;
    }

    public TWAccount getUser() {
        return user;
    }

    public void setUser(TWAccount user) {
        this.user = user;
    }
}
