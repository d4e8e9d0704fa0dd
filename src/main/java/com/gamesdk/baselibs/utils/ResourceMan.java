/*
 * Looks up layout and view ids by resource name in the app's own package.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;

/**
 * 按名字查找应用包内的资源 id
 */
public class ResourceMan {

    /**
     * getIdentifier returns 0 when no resource of that type has that name, and callers here use
     * the result directly.
     */
    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getResourceId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
