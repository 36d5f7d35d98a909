/*
 * Returns the package name of the given context's application.
 */
package com.eltator.gamesdk.base;

import android.content.Context;

public class CommonFunctionUtils {
    public static String getApkPkg(Context context) {
        return context.getPackageName();
    }
}
