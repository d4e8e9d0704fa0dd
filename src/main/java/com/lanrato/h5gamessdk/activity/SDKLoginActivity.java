/*
 * Runs the SDK login screen and chooses one of three routes: auto-login when the intent extra
 * "hasLogin" is true, the one-tap login from ThirdLoginManager when that is supported, or the
 * account/phone login fragment otherwise. The one-tap route needs its result callback registered
 * before login is started. That callback reports monitoring data and passes a success token to
 * LoginManager.shanyanLogin. Other outcomes end in goAccountUI, usually through toMainFragment.
 * State is shared through static fields of NormalLoginFragment, MainFragment and
 * ThirdLoginManager, and the back key is ignored.
 */
package com.lanrato.h5gamessdk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanrato.gamessdk.modules.login.ThirdLoginManager;
import com.lanrato.h5gamessdk.fragment.BaseFragment;
import com.lanrato.h5gamessdk.fragment.MainFragment;
import com.lanrato.h5gamessdk.fragment.NormalLoginFragment;
import com.lanrato.h5gamessdk.fragment.SDKFragmentManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.AgreementManager;
import com.lanrato.h5gamessdk.manager.DataReportManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.manager.SQEventManager;
import com.lanrato.h5gamessdk.model.MonitorItem;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.DBUtil;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;

import java.util.HashMap;

public class SDKLoginActivity extends FragmentActivity implements View.OnClickListener {

    public static final String TAG = "SDKLoginActivity";
    private BaseFragment mWelcomeFragment;
    private BaseFragment mMainFragment;
    private SDKFragmentManager sdkFragmentManager;
    /**
     * Filled once by getEventParams, then reused for every click event this activity reports.
     */
    HashMap eventParams;
    ///关闭按钮
    private ImageView iv_close_icon;

    public void onCreate(Bundle savedInstanceState) {
        Logger.i(TAG, "init");
        super.onCreate(savedInstanceState);
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The layout name is looked up through SDKAppManager's resource-name mapping before
        // ResourceMan turns it into an id.
        setContentView(ResourceMan.getLayoutId(this, SDKAppManager.getInstance().getResName("SDK_MAIN_ACTIVITY_LAYOUT")));

        initView();
        // If showFragment throws, it is tried once more; a second exception leaves onCreate
        // uncaught.
        try {
            showFragment();
        } catch (Exception e) {
            e.printStackTrace();
            showFragment();
        }
    }

    /**
     * 控件初始化
     */
    private void initView() {
        // Must run before showFragment so the close icon exists; hideCloseIcon and showCloseIcon
        // still check for null.
        iv_close_icon = findViewById(ResourceMan.getResourceId(this, "iv_close_icon"));
        iv_close_icon.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.equals(iv_close_icon)){
            finish();
        }
    }

    //根据登录状态选择自动登录、闪验登录或账号登录页面
    private void showFragment() {
        //如果有登录信息，直接调用自动登录，不再显示登录的界面
        if (getIntent().getBooleanExtra("hasLogin", false)) {
            //如果hasLogin是true，则直接走自动登录
            autoLogin();
        } else {
            ///是否支持闪验登录
            if(ThirdLoginManager.getInstance().isSupport()){
                // Registered before goThirdLogin so that loginStart, loginAuthShowed and
                // loginResult reach this activity.
                initThirdLoginCallback();
                // When this stored flag is true, the one-tap page is skipped and the account UI
                // opens with back allowed; it is only read here.
                boolean isShanyanLoginSuccessed = DBUtil.getBoolean(this,"sdk_sq_sp_login_state","key_is_shanyan_login_successed");
                Logger.i(TAG + " isShanyanLoginSuccessed:" + isShanyanLoginSuccessed);
                if (!isShanyanLoginSuccessed) {
                    goThirdLogin();
                }else {
                    MainFragment.setCanBack(true);
                    toMainFragment();
                }
            }else {
                goAccountUI();
            }
        }
    }

    /**
     * 跳转账号登录
     */
    private void goAccountUI() {

        // With no saved accounts the phone tab is chosen; otherwise the last stored type is used,
        // defaulting to the account tab.
        if (AccountManager.getInstance().getAccountsList(SDKLoginActivity.this).size() <= 0) {
            //表示默认从手机登录开始
            NormalLoginFragment.currentLoginType = NormalLoginFragment.LOGIN_TYPE_PHONE;
        } else {
            //表示上一次是从哪种账号登录键的（账号，手机）
            NormalLoginFragment.currentLoginType = ApplicationPrefUtils.getInt(SDKLoginActivity.this,
                    "KEY_LOGIN_TYPE", NormalLoginFragment.LOGIN_TYPE_ACCOUNT);
        }
        SDKFragmentManager.getInstance().goFragmentView(SDKLoginActivity.this, 4);
    }

    /**
     * On success the activity finishes; on failure the account UI is shown instead.
     */
    private void autoLogin() {

        LoginManager.getInstance().autoLogin(this, new SDKCallback() {
            @Override
            public void onFinished(String result) {
                SDKLoginActivity.this.finish();
            }

            @Override
            public void onFailure() {
                //如果自动登录失败，进入账号页面
                goAccountUI();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.i(TAG + " onResume()");
        // Set false while this activity is in the foreground and true once it stops; the
        // loginResult error branch reads it to decide whether to show the network toast.
        ThirdLoginManager.isShanYanLoginViewShowing = false;


    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.i(TAG + " onStop()");
        ThirdLoginManager.isShanYanLoginViewShowing = true;
    }

    private void initThirdLoginCallback() {
        ThirdLoginManager.getInstance().setThirdLoginCallBacK(new ThirdLoginManager.ThirdLoginCallBackAdapter() {
            // The same item is started in loginStart and ended in loginResult, so both reports
            // share one instance.
            MonitorItem loginMonitorItem = new MonitorItem();

            @Override
            public void loginStart() {
                //开始准备登录
                loginMonitorItem.setBizId("SHANYAN_LOGIN");
                loginMonitorItem.setStep("SHANYAN_LOGIN_START");
                loginMonitorItem.start();
                DataReportManager.getInstance().monitorDataReport(SDKLoginActivity.this, loginMonitorItem);
            }

            @Override
            public void loginAuthShowed() {
                //登陆验证画面显示了
                SQEventManager.postEvent(1003);
            }

            /**
             * 接口返回登录结果
             * @param code
             * @param result token或者错误提示语。失败的情况，根据code值进行展示相关提示语
             *  1000 一键登录成功
             *  1013 点击其他登录方式
             *  1011 点击返回按钮
             *  1031 请求太频繁
             */
            @Override
            public void loginResult(int code, String result) {
                // On success result is a token, so only the code is logged.
                Logger.i("ThirdLoginManager goThirdLogin(), code:" + code + (code == 1000 ? "" : ",result:" + result));
                loginMonitorItem.end();
                loginMonitorItem.setBizId("SHANYAN_LOGIN");
                loginMonitorItem.setStep("SHANYAN_LOGIN_RESULT");
                if (code == 1000) {
                    loginMonitorItem.setResult("success");
                } else {
                    loginMonitorItem.setResult("fail");
                }
                // The code goes into the log info, with the error message when the login failed,
                // e.g. "1031|<message>"; a token never does.
                loginMonitorItem.setLogInfo(code == 1000 ? String.valueOf(code) : code + "|" + result);
                DataReportManager.getInstance().monitorDataReport(SDKLoginActivity.this, loginMonitorItem);

                if (code == 1000) {
                    SQEventManager.postEvent(1028);
                    ThirdLoginManager.getInstance().clickEvent(SDKLoginActivity.this, "phone_number_login", getEventParams());
                    ///闪验登录成功回调给服务端
                    LoginManager.getInstance().shanyanLogin(SDKLoginActivity.this, result, new SDKCallback() {
                        @Override
                        public void onFinished(String result) {
                            Logger.i("shanyanLogin onFinished(),code:" + result);
                            // An empty reply finishes the activity; a reply starting with "20002"
                            // opens phone login; any other reply shows a network toast and goes to
                            // the account UI with back disabled.
                            if (!TextUtils.isEmpty(result)) {
                                if (result.startsWith("20002")) {
                                    try {
                                        // 根据“&”对字符串分割，取相应的手机号;
                                        String phoneNumber = result.split("&")[1];
                                        if (!TextUtils.isEmpty(phoneNumber)) {
                                            NormalLoginFragment.phoneNum = phoneNumber;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Phone login is forced whether or not a number was parsed.
                                    NormalLoginFragment.currentLoginType = NormalLoginFragment.LOGIN_TYPE_PHONE;
                                    SDKFragmentManager.getInstance().goFragmentView(SDKLoginActivity.this, 4);
                                } else {
                                    CommonUtils.showToast(SDKLoginActivity.this, "网络异常，请稍后再试");
                                    Logger.e("shanyanLogin fail, errorCode:" + result);
                                    MainFragment.setCanBack(false);
                                    toMainFragment();
                                }

                            } else {
                                finish();
                            }

                        }


                        @Override
                        public void onFailure() {
                            toMainFragment();
                        }
                    });
                } else if (code == 1013) {
                    //跳转输入手机号页面
                    ThirdLoginManager.getInstance().clickEvent(SDKLoginActivity.this, "other_login", getEventParams());
                    MainFragment.setCanBack(true);
                    toMainFragment();
                } else {
                    // Code 1011 allows back, 1031 shows a rate toast, and any other code disables
                    // back and shows the network toast only when isShanYanLoginViewShowing is
                    // true.
                    if (code == 1011) {
                        MainFragment.setCanBack(true);
                        ThirdLoginManager.getInstance().clickEvent(SDKLoginActivity.this, "select_login_return", getEventParams());
                    } else if (code == 1031) {
                        CommonUtils.showToast(SDKLoginActivity.this, "请求太过频繁！");
                    } else {
                        MainFragment.setCanBack(false);
                        if (ThirdLoginManager.isShanYanLoginViewShowing) {
                            CommonUtils.showToast(SDKLoginActivity.this, "网络异常，请稍后再试");
                        }
                    }
                    //其余情况延时返回默认登录页面
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toMainFragment();
                        }
                    }, 500);
                }
            }
        });
    }

    private void goThirdLogin() {
        // The agreement URL at index 0 is handed over before login() so the one-tap page can use
        // it.
        ThirdLoginManager.getInstance().setUserAgreementUrl(AgreementManager.getInstance().getUserAgreementUrl(0));
        ThirdLoginManager.getInstance().login(SDKLoginActivity.this);
    }

    /**
     * Values are captured on the first call only, so later changes in UserInformation are not
     * seen. getmUser() must return a user or this throws.
     */
    private HashMap getEventParams() {
        if (eventParams == null) {
            eventParams = new HashMap<>();
            eventParams.put("gameID", UserInformation.getInstance().getAppid());
            eventParams.put("subGameID", UserInformation.getInstance().getData_c_game_id());
            eventParams.put("gameServerID", "");
            eventParams.put("deviceCode", UserInformation.getInstance().getData_device_code());
            eventParams.put("idfa", "");
            eventParams.put("imei", CommonUtils.getDeviceId(SDKLoginActivity.this));
            eventParams.put("deviceForm", "android");
            eventParams.put("phoneModel", UserInformation.getInstance().getData_phone_model());
            eventParams.put("phoneBrand", UserInformation.getInstance().getData_phone_brand());
            eventParams.put("loginAccount", UserInformation.getInstance().getmUser().getLogin_account());
            eventParams.put("ext1", UserInformation.getInstance().getData_referer());
            eventParams.put("ext2", UserInformation.getInstance().getData_referer_param());
        }
        return eventParams;
    }

    /**
     * Despite its name, this only routes to the account login UI.
     */
    private void toMainFragment() {
            goAccountUI();

    }

    //屏蔽返回键
    @Override
    public void onBackPressed() {

    }

    /**
     * Only changes visibility when needed, and is safe to call before initView has run.
     */
    public void hideCloseIcon() {
        if(iv_close_icon!=null && iv_close_icon.getVisibility()== View.VISIBLE){
            iv_close_icon.setVisibility(View.GONE);
        }
    }

    public void showCloseIcon() {
        if(iv_close_icon!=null && iv_close_icon.getVisibility()!= View.VISIBLE){
            iv_close_icon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases any agreement dialog so it does not outlive the activity.
        AgreementManager.getInstance().destroyDialog();
    }
}
