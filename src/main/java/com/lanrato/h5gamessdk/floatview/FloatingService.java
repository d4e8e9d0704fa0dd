/*
 * Moves the game's content view out of its activity into an 800x400 system overlay window that can
 * be dragged, and moves it back out of that window on request. onStartCommand calls
 * showFloatingWindow. On API 23+ with overlay permission, that method detaches the first child of
 * the SDK activity's decor view, wraps it in a GameFrameLayout added to the WindowManager, listens
 * for MSG_TOKEN_RESET_FROM_FLOAT, and sends the activity task to the back. A tap on the window or
 * that message runs resetGameWindow, which tears the window down, stops the service and sends
 * MSG_TOKEN_RESET_GAME_WINDOW. The touch fields below are shared between ACTION_DOWN, ACTION_MOVE
 * and ACTION_UP.
 */
package com.lanrato.h5gamessdk.floatview;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lanrato.h5gamessdk.floatview.eventbus.BindingConsumer;
import com.lanrato.h5gamessdk.floatview.eventbus.Messenger;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ScreenUtils;

public class FloatingService extends Service {

    /**
     * Static, so the detached game view stays reachable after resetGameWindow empties the wrapper.
     */
    public static View gameView;

    ///WindowManager，用于添加、更新和移除悬浮窗View
    private WindowManager windowManager;
    ///WindowManager.LayoutParams 指定布局
    private WindowManager.LayoutParams windowLayoutParams;

    /**
     * 记录当前手指位置在屏幕上的横坐标值
     */
    private float xInScreen;

    /**
     * 记录当前手指位置在屏幕上的纵坐标值
     */
    public float yInScreen;

    /**
     * 记录手指按下时在屏幕上的横坐标的值
     */
    private float xDownInScreen;

    /**
     * 记录手指按下时在屏幕上的纵坐标的值
     */
    private float yDownInScreen;

    /**
     * 记录手指按下时在悬浮窗的View上的横坐标的值
     */
    private float xInView;

    /**
     * 记录手指按下时在悬浮窗的View上的纵坐标的值
     */
    public float yInView;

    /**
     * Null until showFloatingWindow builds it; safeRemoveWindowView checks for that.
     */
    private GameFrameLayout gameLayout=null;

    public static final String MSG_TOKEN_RESET_FROM_FLOAT="MSG_TOKEN_RESET_FROM_FLOAT";
    public static final String MSG_TOKEN_RESET_GAME_WINDOW="MSG_TOKEN_RESET_GAME_WINDOW";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.i("onStartCommand  test");
        showFloatingWindow();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 创建悬浮窗
     */
    private void showFloatingWindow() {
        Logger.i("showFloatingWindow  test");
        // Below API 23, or without overlay permission, nothing is shown and no fallback runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                //获得WindowManager
                windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                windowLayoutParams = new WindowManager.LayoutParams();

                //设置添加窗口的类型
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // TYPE_APPLICATION_OVERLAY is required for overlays from API 26; older levels
                    // use TYPE_SYSTEM_ALERT.
                    windowLayoutParams.type =  WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    windowLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
                //设置添加图片格式
                windowLayoutParams.format = PixelFormat.RGBA_8888;
                //不获取焦点，窗口外的触摸事件交给下层窗口
                windowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

                // Fixed pixel size and offset from the top-left corner; the touch listener later
                // rewrites x and y relative to that same origin.
                windowLayoutParams.width = 800;
                windowLayoutParams.height = 400;
                windowLayoutParams.x = 10;
                windowLayoutParams.y = 10;
                windowLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;

//                初始化
                ViewGroup parentGroup = (ViewGroup) ((Activity)SDKAppManager.getInstance().getContext()).getWindow().getDecorView();

                gameView = parentGroup.getChildAt(0);
                ViewGroup parent = (ViewGroup) gameView.getParent();
                Logger.i("添加gameView："+gameView);
                // A View can have only one parent, so it is removed from the activity before
                // gameLayout.addView.
                if(parent!=null){
                    Logger.i("添加gameView， 父view是："+parent);
                    parent.removeView(gameView);
                }

                gameLayout=new GameFrameLayout(getApplicationContext());
                FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
                params.gravity=Gravity.LEFT | Gravity.TOP;
                gameLayout.setLayoutParams(params);
                gameLayout.setBackgroundColor(Color.RED);
                gameLayout.setFocusable(true);
                gameLayout.addView(gameView);
                gameLayout.setFocusableInTouchMode(true);
                // GameFrameLayout intercepts every touch, so the game view receives none while the
                // window is floating.
                gameLayout.setOnTouchListener(new FloatingOnTouchListener());

                windowManager.addView(gameLayout,windowLayoutParams);
                // Registered after addView so that a reset message always finds a window to
                // remove.
                Messenger.getDefault().register(this, MSG_TOKEN_RESET_FROM_FLOAT, String.class, new BindingConsumer<String>() {
                    @Override
                    public void call(String s) {
                        Logger.d("取消窗口化，reset");
                        resetGameWindow(s);
                    }
                });


                ((Activity)SDKAppManager.getInstance().getContext()).moveTaskToBack(true);
            }
        }
    }

    private void resetGameWindow(String resetText){
        Logger.i(""+resetText);

        // Unregistering comes first so a repeated reset message cannot run this again.
        // removeAllViews frees gameView from the wrapper, and the window is removed before the
        // done message is sent.
        Messenger.getDefault().unregister(this);
        gameLayout.removeAllViews();
        gameLayout.clearAnimation();
        gameLayout.setOnTouchListener(null);
        safeRemoveWindowView();
        stopSelf();
        Messenger.getDefault().sendNoMsg(MSG_TOKEN_RESET_GAME_WINDOW);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private class FloatingOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //获取相对于悬浮窗View的坐标
                    xInView = event.getX();
                    yInView = event.getY();
                    // 获取相对于屏幕的坐标，即以屏幕左上角为原点
                    xDownInScreen = event.getRawX();
                    yDownInScreen = event.getRawY();
                    xInScreen = event.getRawX();
                    yInScreen = event.getRawY();

                    break;
                case MotionEvent.ACTION_UP:
                    // 如果手指离开屏幕时，按下位置和当前位置在两个方向上都相差小于10，则视为触发了单击事件。
                    if (Math.abs(Math.abs(xDownInScreen) - Math.abs(xInScreen)) < 10  &&
                            Math.abs(Math.abs(yDownInScreen)-Math.abs(yInScreen)) < 10 ) {
                        resetGameWindow("点击小窗触发");
                        // 悬浮窗已移除，不再更新位置
                        return false;
                    }
                    // 继续更新位置
                case MotionEvent.ACTION_MOVE:
                    // 手指移动的时候更新小悬浮窗的位置
                    xInScreen = event.getRawX();
                    yInScreen = event.getRawY();

                    // Window origin is the finger minus its offset inside the view, with y also
                    // reduced by the status bar. Example: raw (300,500), in-view (50,40), status
                    // 60 gives x=250, y=400.
                    int x =(int) (xInScreen - xInView);
                    int y = (int) (yInScreen - yInView-ScreenUtils.getStatusHeight(getApplicationContext()));

                    windowLayoutParams.x = x;
                    windowLayoutParams.y = y;
                    windowManager.updateViewLayout(view, windowLayoutParams);

                    break;
                default:
                    break;
            }
            ///setOnTouchListener返回值代表是否消费该事件
            return false;
        }
    }

    static class GameFrameLayout extends FrameLayout{

        public GameFrameLayout(Context context) {
            super(context);
        }

        public GameFrameLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public GameFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Always true, so touches stop at this layout and never reach child views.
            return  true;
        }

    }

    /**
     * Logs the down and current screen positions, tagged with the caller's label.
     */
    private void debugFloatPosition(String from){
        Logger.d("["+from+"]\nxDownInScreen:"+xDownInScreen+",yDownInScreen:"+yDownInScreen + "\n"
                +"xInScreen:"+xInScreen+",yInScreen:"+yInScreen);
    }

    private void safeRemoveWindowView(){
        try{
            if(gameLayout!=null){
                // removeView throws if the layout is no longer attached; the exception is caught
                // and only logged.
                windowManager.removeView(gameLayout);
            }
        }catch (Exception e){
            Logger.e("保护性移除window中game view！");
        }
    }
}
