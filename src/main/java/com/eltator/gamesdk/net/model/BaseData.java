/*
 * Gson fills code and msg from a reply; a missing code stays 0, so isSuccess reports failure.
 */
package com.eltator.gamesdk.net.model;

/** The status every server reply carries: code 1 is success, any other code a failure told by msg. */
public class BaseData {
    public static final int SUCCESS = 1;

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }
}
