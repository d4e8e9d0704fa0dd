/*
 * Checks FloatingService under Robolectric. With overlay permission it moves the game activity's
 * content view into an overlay window that a drag moves and a tap removes. A reset message removes
 * that window only once, and without permission nothing changes. The test registers on Messenger
 * to count game-window reset messages. start and windows are shared with Example.
 */
package com.lanrato.h5gamessdk.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.gamesdk.baselibs.utils.ScreenUtils;
import com.lanrato.h5gamessdk.floatview.eventbus.BindingConsumer;
import com.lanrato.h5gamessdk.floatview.eventbus.Messenger;
import com.lanrato.h5gamessdk.manager.SDKAppManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatingServiceTest {

    private ViewGroup decor;
    private View content;
    private int gameWindowResets;

    @Before
    public void setUp() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        decor = (ViewGroup) game.getWindow().getDecorView();
        // The content view the service is expected to move into its overlay and keep as
        // FloatingService.gameView.
        content = decor.getChildAt(0);
        SDKAppManager.getInstance().init(game, null, "", "", "", "");
        // Counts reset-game-window messages. tearDown unregisters it, because the shared Messenger
        // would otherwise keep calling this finished test instance.
        Messenger.getDefault().register(this, FloatingService.MSG_TOKEN_RESET_GAME_WINDOW, String.class, new BindingConsumer<String>() {
            @Override
            public void call(String s) {
                gameWindowResets++;
            }
        });
    }

    @After
    public void tearDown() {
        Messenger.getDefault().unregister(this);
    }

    /** Starts the service as a game does, with or without the overlay permission. */
    public static FloatingService start(boolean canDrawOverlays) {
        // Sets Robolectric's answer for Settings.canDrawOverlays, the overlay permission.
        ShadowSettings.setCanDrawOverlays(canDrawOverlays);
        return Robolectric.buildService(FloatingService.class).create().startCommand(0, 1).get();
    }

    public static List<View> windows() {
        Context context = RuntimeEnvironment.getApplication();
        // Every view currently added through the window manager, as Robolectric's shadow records
        // them.
        return ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private static void touch(View view, int action, float x, float y) {
        // Builds a single-pointer event at (x, y) with zero times and no meta state, and
        // dispatches it straight to the view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void overlayHoldsTheGameViewMovesWithADragAndGoesOnATap() {
        FloatingService service = start(true);
        View overlay = (View) content.getParent();
        assertTrue(windows().contains(overlay));
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay.getLayoutParams();
        assertEquals(800, params.width);
        assertEquals(400, params.height);

        touch(overlay, MotionEvent.ACTION_DOWN, 50, 60);
        touch(overlay, MotionEvent.ACTION_MOVE, 300, 400);
        touch(overlay, MotionEvent.ACTION_UP, 300, 400);
        // The window follows the finger minus the touch-down offset: 300 - 50 = 250 across, and
        // 400 - 60 = 340 down, less the status bar height.
        assertEquals(250, params.x);
        assertEquals(340 - ScreenUtils.getStatusHeight(service), params.y);
        assertTrue(windows().contains(overlay));

        // A press and release only 5 px apart counts as a tap and closes the overlay.
        touch(overlay, MotionEvent.ACTION_DOWN, 300, 400);
        touch(overlay, MotionEvent.ACTION_UP, 305, 395);
        assertFalse(windows().contains(overlay));
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Closing sends exactly one reset-game-window message, and gameView still refers to the
        // game's content view.
        assertEquals(1, gameWindowResets);
        assertSame(content, FloatingService.gameView);
    }

    @Test
    public void resetMessageRemovesTheOverlayOnce() {
        FloatingService service = start(true);
        View overlay = (View) content.getParent();
        Messenger.getDefault().sendNoMsg(FloatingService.MSG_TOKEN_RESET_FROM_FLOAT);
        // The second reset finds nothing left to remove, so only one reset-game-window message
        // results.
        Messenger.getDefault().sendNoMsg(FloatingService.MSG_TOKEN_RESET_FROM_FLOAT);
        assertFalse(windows().contains(overlay));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(1, gameWindowResets);
    }

    @Test
    public void withoutPermissionNothingIsShown() {
        int windowsBefore = windows().size();
        start(false);
        // Without permission, the content view stays in the decor and no window is added.
        assertSame(decor, content.getParent());
        assertEquals(windowsBefore, windows().size());
    }
}
