/*
 * Reads int values from the SDK's own private SharedPreferences file, named by SP_NAME.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;

/**
 * SDK 的 SharedPreferences
 */
public class ApplicationPrefUtils {

    public static final String SP_NAME = "sdk_application_pref";

    /**
     * Returns defValue when the key has never been stored.
     */
    public static int getInt(Context context, String key, int defValue) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(key, defValue);
    }
}
