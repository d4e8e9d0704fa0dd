/*
 * Holds the SDK's process-wide setup and does all server I/O. init must come first: it stores the
 * game Activity, the server URL and the game info that send and getContext rely on. send queues
 * each request on one background thread, so requests run one at a time in call order, and it posts
 * the outcome back to the main thread.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gamesdk.baselibs.utils.Logger;
import com.lanrato.h5gamessdk.model.UserInformation;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SDKAppManager {

    private static final SDKAppManager instance = new SDKAppManager();
    //逻辑名到资源名
    private static final Map<String, String> RES_NAMES = Collections.singletonMap("SDK_MAIN_ACTIVITY_LAYOUT", "sdk_main_activity");
    /**
     * One thread only, so a slow request holds back every later request.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Activity context;
    private String serverUrl;

    public static SDKAppManager getInstance() {
        return instance;
    }

    /**
     * 游戏初始化：游戏的 Activity、SDK 服务器地址（游戏的配置项）和游戏的信息
     */
    public void init(Activity activity, String serverUrl, String appid, String cGameId, String referer, String refererParam) {
        this.context = activity;
        this.serverUrl = serverUrl;
        UserInformation.getInstance().setGameInfo(appid, cGameId, referer, refererParam);
    }

    public Context getContext() {
        return context;
    }

    public String getResName(String key) {
        // Returns null for any key other than SDK_MAIN_ACTIVITY_LAYOUT.
        return RES_NAMES.get(key);
    }

    String getServerUrl() {
        return serverUrl;
    }

    /**
     * 在后台线程把 body 发到 SDK 服务器的 path；回调在主线程：有应答 onFinished(应答)，无应答 onFailure()
     */
    void send(final String path, final String body, final SDKCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String answer = null;
                try {
                    // A null serverUrl makes the address start with null. URL rejects that as
                    // malformed, which is an IOException and ends in onFailure.
                    HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + path).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // Enabling output makes HttpURLConnection send the body as a POST.
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                    // getInputStream throws for HTTP error statuses, so those also end as no
                    // answer.
                    answer = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    // Only the path and the exception are logged, never the body.
                    Logger.e("request " + path + " fail: " + e);
                }
                final String result = answer;
                // With a null callback the request is fire-and-forget, and nothing is posted back.
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (result == null) {
                                callback.onFailure();
                            } else {
                                callback.onFinished(result);
                            }
                        }
                    });
                }
            }
        });
    }
}
