package com.lanrato.h5gamessdk.fragment;

import android.support.v4.app.Fragment;

/**
 * SDK 页面的基类
 */
public class BaseFragment extends Fragment {
}
