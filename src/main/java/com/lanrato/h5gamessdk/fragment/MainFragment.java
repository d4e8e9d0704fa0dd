/*
 * Holds the shared flag that decides whether the login page shows its back control.
 */
package com.lanrato.h5gamessdk.fragment;

public class MainFragment {

    //账号页面是否提供返回闪验登录的入口
    static boolean canBack;

    public static void setCanBack(boolean canBack) {
        MainFragment.canBack = canBack;
    }
}
