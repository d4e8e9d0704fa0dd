/*
 * Drives SDKLoginActivity end to end under Robolectric against a local SDKServer that knows one
 * phone number. ThirdLoginManager.setSim steers the one-tap result, and describe reads the screen
 * back as short text. Example reuses launch and describe. Each test checks which page, form and
 * back control the screen ends on, plus toasts, reports or the current user where they matter.
 */
package com.lanrato.h5gamessdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.lanrato.gamessdk.modules.login.ThirdLoginManager;
import com.lanrato.h5gamessdk.R;
import com.lanrato.h5gamessdk.fragment.MainFragment;
import com.lanrato.h5gamessdk.fragment.NormalLoginFragment;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.model.UserInformation.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import sdkserver.SDKServer;

@RunWith(RobolectricTestRunner.class)
public class SDKLoginActivityTest {

    private static final String KNOWN_PHONE = "13800000000";
    private SDKServer server;

    @Before
    public void setUp() throws Exception {
        // The server maps KNOWN_PHONE to player1, and the SDK is pointed at this server before
        // each test.
        server = new SDKServer(Collections.singletonMap(KNOWN_PHONE, "player1"));
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SDKAppManager.getInstance().init(game, server.getUrl(), "1001", "2001", "", "");
        // Static state outlives a single test, so the SIM setting, the pre-filled number and the
        // back flag are reset here.
        ThirdLoginManager.getInstance().setSim(null, 0);
        NormalLoginFragment.phoneNum = null;
        MainFragment.setCanBack(false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Launches the login screen as a game does and waits until it shows a page or closes. */
    public static SDKLoginActivity launch(boolean hasLogin) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SDKLoginActivity.class).putExtra("hasLogin", hasLogin);
        final SDKLoginActivity activity = Robolectric.buildActivity(SDKLoginActivity.class, intent).setup().get();
        // Returns as soon as a page shows or the screen closes. After 5 s it returns anyway and
        // leaves the verdict to the caller's assertion.
        await(() -> !describe(activity).equals("no page"));
        return activity;
    }

    /** Lets the server answer and the main thread handle it, for up to 5 s, until done holds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 25 ms make the 5 s limit. Sleeping gives the background request time to
        // finish, and idle then runs the callbacks that request posted to the main thread.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** What the login screen shows: "closed", "no page", or the page's form, number and back control. */
    public static String describe(SDKLoginActivity activity) {
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // Checked before the page, so a closing screen reads as closed even while its page is
        // still attached.
        if (activity.isFinishing()) {
            return "closed";
        }
        if (page == null || page.getView() == null) {
            return "no page";
        }
        EditText phone = page.getView().findViewById(R.id.et_phone);
        // trim drops the trailing space when the field is empty. No number gives "phone form", and
        // 13700000000 gives "phone form 13700000000".
        String form = phone.getVisibility() == View.VISIBLE ? ("phone form " + phone.getText()).trim() : "account form";
        return page.getView().findViewById(R.id.btn_back).getVisibility() == View.VISIBLE ? form + " with back" : form;
    }

    private Context context() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void withoutOneTapTheAccountPageShowsThePhoneFormOrTheStoredForm() throws Exception {
        assertEquals("phone form", describe(launch(false)));

        AccountManager.getInstance().saveAccount(context(), new User("player1", KNOWN_PHONE, "t"));
        // commit writes synchronously, so the stored phone login type is in place before the next
        // launch.
        context().getSharedPreferences(ApplicationPrefUtils.SP_NAME, 0).edit()
                .putInt("KEY_LOGIN_TYPE", NormalLoginFragment.LOGIN_TYPE_PHONE).commit();
        NormalLoginFragment.phoneNum = "13700000000";
        assertEquals("phone form 13700000000", describe(launch(false)));
    }

    @Test
    public void closeIconClosesAndTheBackKeyDoesNothing() throws Exception {
        SDKLoginActivity activity = launch(false);
        View close = activity.findViewById(R.id.iv_close_icon);
        activity.hideCloseIcon();
        assertEquals(View.GONE, close.getVisibility());
        activity.showCloseIcon();
        assertEquals(View.VISIBLE, close.getVisibility());
        // Back leaves the same page showing; only the close icon finishes the screen.
        activity.onBackPressed();
        assertEquals("phone form", describe(activity));
        close.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void acceptedAutoLoginClosesWithTheSavedAccountAsUser() throws Exception {
        ThirdLoginManager.getInstance().setSim(KNOWN_PHONE, 1000);
        // The accepted one-tap login closes the screen. The current user is then cleared, so the
        // next check shows only what the second launch restores.
        assertEquals("closed", describe(launch(false)));
        UserInformation.getInstance().setmUser(new User("", "", ""));

        assertEquals("closed", describe(launch(true)));
        assertEquals("player1", UserInformation.getInstance().getmUser().getLogin_account());
    }

    @Test
    public void refusedAutoLoginOpensTheAccountForm() throws Exception {
        // The server never issued this token, so the auto login is refused.
        AccountManager.getInstance().saveAccount(context(), new User("player1", KNOWN_PHONE, "never-issued"));
        assertEquals("account form", describe(launch(true)));
    }

    @Test
    public void acceptedOneTapLoginReportsAndIsSkippedNextTime() throws Exception {
        ThirdLoginManager.getInstance().setSim(KNOWN_PHONE, 1000);
        assertEquals("closed", describe(launch(false)));
        // Reports travel on the background thread, so the test waits for all four before checking
        // them.
        await(() -> server.reports.size() >= 4);
        assertEquals(4, server.reports.size());
        // Per SQEventManager, 1003 is the one-tap screen being shown and 1028 is a one-tap
        // success.
        assertTrue(server.reports.contains("/event 1003"));
        assertTrue(server.reports.contains("/event 1028"));
        // The start report is sent before end, so its time is 0.
        assertTrue(server.reports.contains("/report bizId=SHANYAN_LOGIN&step=SHANYAN_LOGIN_START&result=&logInfo=&time=0"));
        // The result report's elapsed time varies, so only its prefix is matched. On failure, the
        // assertion message lists all reports.
        assertTrue(server.reports.toString(), server.reports.stream().anyMatch(r -> r.startsWith(
                "/report bizId=SHANYAN_LOGIN&step=SHANYAN_LOGIN_RESULT&result=success&logInfo=1000&time=")));
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(KNOWN_PHONE)));

        // After a successful one-tap login, the next launch shows the account form with a back
        // control.
        assertEquals("account form with back", describe(launch(false)));
    }

    @Test
    public void unknownPhoneOpensThePhoneFormWithThatNumber() throws Exception {
        ThirdLoginManager.getInstance().setSim("13900000000", 1000);
        // The number the server does not know is pre-filled in the phone form.
        assertEquals("phone form 13900000000", describe(launch(false)));
    }

    @Test
    public void otherLoginOffersTheWayBackToOneTap() throws Exception {
        ThirdLoginManager.getInstance().setSim(KNOWN_PHONE, 1013);
        SDKLoginActivity activity = launch(false);
        // With this result code the page is the phone form with a back control.
        assertEquals("phone form with back", describe(activity));

        // Back calls ThirdLoginManager.login again, now with an accepting result, so the screen
        // closes.
        ThirdLoginManager.getInstance().setSim(KNOWN_PHONE, 1000);
        activity.findViewById(R.id.btn_back).performClick();
        await(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedOneTapLoginToastsAndGivesNoWayBack() throws Exception {
        // This shorter number leads to an empty phone form with no back control and a network
        // error toast.
        ThirdLoginManager.getInstance().setSim("1380000", 1000);
        assertEquals("phone form", describe(launch(false)));
        assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tooFrequentToastsAndOpensTheAccountPageAfter500ms() throws Exception {
        ThirdLoginManager.getInstance().setSim(KNOWN_PHONE, 1031);
        // Built directly, without hasLogin or await, so the timing can be checked from setup
        // onward.
        Intent intent = new Intent(context(), SDKLoginActivity.class);
        SDKLoginActivity activity = Robolectric.buildActivity(SDKLoginActivity.class, intent).setup().get();
        assertEquals("请求太过频繁！", ShadowToast.getTextOfLatestToast());
        // idleFor advances the main looper clock. There is still no page at 400 ms, and the phone
        // form is there by 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("no page", describe(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("phone form", describe(activity));
    }
}
