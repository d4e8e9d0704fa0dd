/*
 * Logs in against the SDK server through SDKAppManager.send, either with the stored token of the
 * latest account or with a one-tap token. Both paths share loginAccepted. On an accepted answer it
 * makes the parsed account the current user and saves it as the latest account, so the next auto
 * login uses the new token. Callbacks run on the main thread because send posts them there.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;

import com.gamesdk.baselibs.utils.DBUtil;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.model.UserInformation.User;

import java.util.List;

/**
 * 向 SDK 服务器登录。服务器接受时应答“0&账号&手机号&token”，否则应答错误码（20002 为“20002&手机号”）
 */
public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * 用本设备最近登录账号的 token 自动登录；成功 onFinished，无账号、被拒绝或无应答 onFailure
     */
    public void autoLogin(final Activity activity, final SDKCallback callback) {
        List<User> accounts = AccountManager.getInstance().getAccountsList(activity);
        if (accounts.isEmpty()) {
            callback.onFailure();
            return;
        }
        // The last entry is the account saved most recently.
        SDKAppManager.getInstance().send("/login/auto", accounts.get(accounts.size() - 1).getToken(), new SDKCallback() {
            @Override
            public void onFinished(String result) {
                if (loginAccepted(activity, result)) {
                    callback.onFinished(result);
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }
        });
    }

    /**
     * 闪验 token 登录；成功 onFinished("")，被拒绝 onFinished(应答)，无应答 onFailure
     */
    public void shanyanLogin(final Activity activity, String token, final SDKCallback callback) {
        SDKAppManager.getInstance().send("/login/shanyan", token, new SDKCallback() {
            @Override
            public void onFinished(String result) {
                if (loginAccepted(activity, result)) {
                    // Records in the sdk_sq_sp_login_state preferences that a one-tap login has
                    // succeeded.
                    DBUtil.putBoolean(activity, "sdk_sq_sp_login_state", "key_is_shanyan_login_successed", true);
                    // An empty result marks acceptance, which lets callers tell it apart from an
                    // error answer; an error answer is passed on as it is.
                    callback.onFinished("");
                } else {
                    callback.onFinished(result);
                }
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }
        });
    }

    //服务器接受时，该账号成为当前用户，并连同新 token 保存
    private boolean loginAccepted(Activity activity, String result) {
        if (!result.startsWith("0&")) {
            return false;
        }
        // Example: 0&player1&13800000000&abc loses its first two characters and parses to account
        // player1, phone 13800000000 and token abc.
        User user = User.parse(result.substring(2));
        UserInformation.getInstance().setmUser(user);
        AccountManager.getInstance().saveAccount(activity, user);
        return true;
    }
}
