/*
 * Stand-in for the one-tap phone login module, which needs the carriers' one-tap service and a
 * SIM. It shows no screen: login() reports the choice that a run or a test set with setSim, and
 * hands the SIM's number as the token, as the carriers' service would resolve it.
 */
package com.lanrato.gamessdk.modules.login;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class ThirdLoginManager {

    public static boolean isShanYanLoginViewShowing;
    private static final ThirdLoginManager instance = new ThirdLoginManager();
    private ThirdLoginCallBackAdapter callBack = new ThirdLoginCallBackAdapter();
    private String simNumber;
    private int userChoice;
    private String userAgreementUrl;

    public static ThirdLoginManager getInstance() {
        return instance;
    }

    /**
     * Set only by a run's or a test's own call: the SIM's phone number (null: no SIM, no one-tap
     * login) and the code that the user's choice on the one-tap screen gives.
     */
    public void setSim(String simNumber, int userChoice) {
        this.simNumber = simNumber;
        this.userChoice = userChoice;
    }

    public boolean isSupport() {
        return simNumber != null;
    }

    public void setThirdLoginCallBacK(ThirdLoginCallBackAdapter callBack) {
        this.callBack = callBack;
    }

    public void setUserAgreementUrl(String url) {
        userAgreementUrl = url;
    }

    public void login(Activity activity) {
        Log.i("ThirdLoginManager", "one-tap screen, agreement: " + userAgreementUrl);
        callBack.loginStart();
        callBack.loginAuthShowed();
        callBack.loginResult(userChoice, userChoice == 1000 ? simNumber : "one-tap login ended with code " + userChoice);
    }

    public void clickEvent(Context context, String eventName, HashMap params) {
        Log.i("ThirdLoginManager", "clickEvent " + eventName + " " + params);
    }

    public static class ThirdLoginCallBackAdapter {
        public void loginStart() {
        }

        public void loginAuthShowed() {
        }

        public void loginResult(int code, String result) {
        }
    }
}
