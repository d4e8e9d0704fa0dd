/*
 * Builds the account or phone login page from static state that must be set before the page is
 * created. currentLoginType picks the input: only LOGIN_TYPE_PHONE shows the phone field, and any
 * other value shows the account field. phoneNum pre-fills the phone field, and
 * MainFragment.canBack decides whether the back control appears. Views are found by name through
 * ResourceMan.
 */
package com.lanrato.h5gamessdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.gamesdk.baselibs.utils.ResourceMan;
import com.lanrato.gamessdk.modules.login.ThirdLoginManager;

/**
 * 账号/手机登录页
 */
public class NormalLoginFragment extends BaseFragment {

    public static final int LOGIN_TYPE_ACCOUNT = 1;
    public static final int LOGIN_TYPE_PHONE = 2;
    /**
     * Static and shared by every instance, and read only when a view is created, so changing it
     * does not update a page already shown.
     */
    public static int currentLoginType = LOGIN_TYPE_ACCOUNT;
    public static String phoneNum;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceMan.getLayoutId(getActivity(), "sdk_normal_login"), container, false);
        boolean phoneForm = currentLoginType == LOGIN_TYPE_PHONE;
        view.findViewById(ResourceMan.getResourceId(getActivity(), "et_account")).setVisibility(phoneForm ? View.GONE : View.VISIBLE);
        EditText etPhone = view.findViewById(ResourceMan.getResourceId(getActivity(), "et_phone"));
        etPhone.setVisibility(phoneForm ? View.VISIBLE : View.GONE);
        // Fills the phone field even when the account form is the one showing.
        if (phoneNum != null) {
            etPhone.setText(phoneNum);
        }
        View back = view.findViewById(ResourceMan.getResourceId(getActivity(), "btn_back"));
        back.setVisibility(MainFragment.canBack ? View.VISIBLE : View.GONE);
        //返回闪验登录
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is looked up when the button is clicked, not when the view was
                // built.
                ThirdLoginManager.getInstance().login(getActivity());
            }
        });
        return view;
    }
}
