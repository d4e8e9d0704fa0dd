/*
 * Thin wrappers over android.util.Log at info, debug and error level, using the fixed GameSDK tag
 * unless the caller passes a tag.
 */
package com.gamesdk.baselibs.utils;

import android.util.Log;

/**
 * SDK 日志，写入 android.util.Log
 */
public class Logger {

    private static final String TAG = "GameSDK";

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
