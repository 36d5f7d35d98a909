/*
 * Stores values in one private preferences file, keeping Longs as longs and everything else as its
 * string form; get picks the reader by the type of the default.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's preferences, read and written by the type of the value. */
public class SPUtils {
    private static final String FILE_NAME = "eltator_sdk";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Values that are not Long, Integers and booleans included, are stored as strings;
            // null becomes the text "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply updates memory at once and writes to disk later, so a following get already sees
        // the value.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        if (defaultValue instanceof Long) {
            return sp(context).getLong(key, (Long) defaultValue);
        }
        return sp(context).getString(key, String.valueOf(defaultValue));
    }
}
