/*
 * One shared holder for three things: the game info passed to SDKAppManager.init, device details
 * read on demand, and the current user that a successful login sets. User is the
 * account&phone&token record that AccountManager stores line by line and LoginManager parses from
 * server answers.
 */
package com.lanrato.h5gamessdk.model;

import android.os.Build;

import com.gamesdk.baselibs.utils.CommonUtils;
import com.lanrato.h5gamessdk.manager.SDKAppManager;

/**
 * 游戏初始化传入的信息、设备信息和最近一次登录成功的用户
 */
public class UserInformation {

    private static final UserInformation instance = new UserInformation();
    /**
     * Empty until init passes in the game's values.
     */
    private String appid = "";
    private String data_c_game_id = "";
    private String data_referer = "";
    private String data_referer_param = "";
    //登录前为空用户
    private User mUser = new User("", "", "");

    public static UserInformation getInstance() {
        return instance;
    }

    public void setGameInfo(String appid, String cGameId, String referer, String refererParam) {
        this.appid = appid;
        this.data_c_game_id = cGameId;
        this.data_referer = referer;
        this.data_referer_param = refererParam;
    }

    public String getAppid() {
        return appid;
    }

    public String getData_c_game_id() {
        return data_c_game_id;
    }

    public String getData_device_code() {
        // Reads the context that SDKAppManager.init stored, so calling this before init fails.
        return CommonUtils.getDeviceId(SDKAppManager.getInstance().getContext());
    }

    public String getData_phone_model() {
        return Build.MODEL;
    }

    public String getData_phone_brand() {
        return Build.BRAND;
    }

    public String getData_referer() {
        return data_referer;
    }

    public String getData_referer_param() {
        return data_referer_param;
    }

    public User getmUser() {
        return mUser;
    }

    public void setmUser(User user) {
        mUser = user;
    }

    public static class User {
        private final String login_account;
        private final String phone;
        private final String token;

        public User(String login_account, String phone, String token) {
            this.login_account = login_account;
            this.phone = phone;
            this.token = token;
        }

        /**
         * 由“账号&手机号&token”解析
         */
        public static User parse(String text) {
            // The -1 limit keeps trailing empty fields, so player1&& gives an empty phone and
            // token. With fewer than two & characters, index 2 is out of range and parse throws.
            // Fields past the third are ignored.
            String[] parts = text.split("&", -1);
            return new User(parts[0], parts[1], parts[2]);
        }

        public String getLogin_account() {
            return login_account;
        }

        public String getToken() {
            return token;
        }

        @Override
        public String toString() {
            // This is the inverse of parse as long as no field contains & or a newline, which the
            // stored line format relies on.
            return login_account + "&" + phone + "&" + token;
        }
    }
}
