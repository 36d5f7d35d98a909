/*
 * A single static field shared across the process; null until assigned.
 */
package com.eltator.gamesdk.net.status;

public class TwBaseInfo {
    /** The game's app id, set by the game before it calls the SDK. */
    public static String gAppId;
}
