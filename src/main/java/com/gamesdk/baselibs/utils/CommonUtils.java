/*
 * Small Android helpers: a short toast, and the device's ANDROID_ID from secure settings.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;
import android.provider.Settings;
import android.widget.Toast;

public class CommonUtils {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The value is read from Settings.Secure on each call; nothing is cached here.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
