/*
 * Shared singleton that swaps pages into the fl_container view of an activity's layout.
 */
package com.lanrato.h5gamessdk.fragment;

import android.support.v4.app.FragmentActivity;

import com.gamesdk.baselibs.utils.ResourceMan;

public class SDKFragmentManager {

    private static final SDKFragmentManager instance = new SDKFragmentManager();

    public static SDKFragmentManager getInstance() {
        return instance;
    }

    /**
     * 在登录布局的容器中显示第 index 页：4 为账号/手机登录页
     */
    public void goFragmentView(FragmentActivity activity, int index) {
        // Any other index does nothing. Each call builds a new page, and replace removes whatever
        // the container held before. commitAllowingStateLoss commits even after the activity has
        // saved its state.
        if (index == 4) {
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(ResourceMan.getResourceId(activity, "fl_container"), new NormalLoginFragment())
                    .commitAllowingStateLoss();
        }
    }
}
