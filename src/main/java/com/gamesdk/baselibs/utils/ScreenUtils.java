/*
 * Reports the system status bar height in pixels.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;

public class ScreenUtils {

    /**
     * 状态栏高度（px），取自系统的 status_bar_height
     */
    public static int getStatusHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier yields 0 when the platform has no such dimen, so the height then falls
        // back to 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
