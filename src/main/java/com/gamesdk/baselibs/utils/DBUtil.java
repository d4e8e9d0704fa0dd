/*
 * Reads and writes booleans in any named private SharedPreferences file, which the caller picks on
 * each call.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;

/**
 * 指定名字的 SharedPreferences 中的布尔值
 */
public class DBUtil {

    /**
     * A missing key reads as false.
     */
    public static boolean getBoolean(Context context, String spName, String key) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /**
     * apply() updates the in-memory values at once and writes them to disk in the background.
     */
    public static void putBoolean(Context context, String spName, String key, boolean value) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
