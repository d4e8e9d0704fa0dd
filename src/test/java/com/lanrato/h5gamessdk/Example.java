/*
 * Runs the game's side of the walk-through under Robolectric and prints what it sees. A local
 * SDKServer that knows one phone number backs the SDK, which is initialised with a bare Activity
 * as the game. The login screen is launched and described. Then the floating service starts with
 * overlay permission, and its window's size, position and content are printed. Finally a reset
 * message is sent and the server is stopped.
 */
package com.lanrato.h5gamessdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lanrato.h5gamessdk.activity.SDKLoginActivityTest;
import com.lanrato.h5gamessdk.floatview.FloatingService;
import com.lanrato.h5gamessdk.floatview.FloatingServiceTest;
import com.lanrato.h5gamessdk.floatview.eventbus.Messenger;
import com.lanrato.h5gamessdk.manager.SDKAppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import sdkserver.SDKServer;

/**
 * The README's start: the game's part, run under Robolectric with `mvn -B test -Dtest=Example`.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void game() throws Exception {
        SDKServer server = new SDKServer(Collections.singletonMap("13800000000", "player1"));
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The game's content view, compared below with what the overlay holds.
        View content = ((ViewGroup) game.getWindow().getDecorView()).getChildAt(0);
        SDKAppManager.getInstance().init(game, server.getUrl(), "1001", "2001", "", "");

        System.out.println("SDKLoginActivity: " + SDKLoginActivityTest.describe(SDKLoginActivityTest.launch(false)));

        FloatingServiceTest.start(true);
        ViewGroup overlay = (ViewGroup) FloatingService.gameView.getParent();
        WindowManager.LayoutParams window = (WindowManager.LayoutParams) overlay.getLayoutParams();
        System.out.println("FloatingService: overlay window " + window.width + "x" + window.height + " at (" + window.x + ", " + window.y
                + ") holds " + overlay.getChildAt(0) + ", the game activity's content view: " + (overlay.getChildAt(0) == content)
                + ", shown: " + FloatingServiceTest.windows().contains(overlay));
        // FloatingServiceTest shows that this message removes the overlay and stops the service.
        Messenger.getDefault().sendNoMsg(FloatingService.MSG_TOKEN_RESET_FROM_FLOAT);
        server.stop();
    }
}
