/*
 * Hosts the full-screen streaming play screen on top of BaseGamePlayActivity. onCreate sets a
 * fullscreen, keep-screen-on window, acquires Wi-Fi locks, stores the game_play_config bean from
 * the intent and registers a clipboard listener. For together-play modes above 0 other than 5 it
 * also starts a repeating online heartbeat. onDestroy removes the clipboard listener, resets the
 * config, stops the heartbeat with an offline report and releases the locks. Clipboard text
 * reaches onClipReceived in two ways: on clip changes while resumed (pendingFlag is set in
 * onResume and cleared in onPause), and each time the window gains focus.
 */
package com.calnelor.cloudgame.gameplay;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import app.cloud.net.DeviceApi;
import com.calnelor.cloudgame.application.CloudGameApplication;
import com.calnelor.cloudgame.bean.BaseModel;
import com.calnelor.cloudgame.bean.GamePlayConfigBean;
import logging.LogManager;
import app.network.ApiError;
import app.network.HttpManager;
import app.network.ModelCallback;
import platform.ClipboardHelper;
import log.Logger;

/**
 * 串流主播放页
 */
public class GamePlayActivity extends BaseGamePlayActivity implements ClipboardManager.OnPrimaryClipChangedListener {

    public ClipboardManager clipboardManager;

    public DeviceApi playApi = HttpManager.getInstance().getApiRetrofit()
            .create(DeviceApi.class);
    public WifiManager.WifiLock highPerfWifiLock;
    public WifiManager.WifiLock lowLatencyWifiLock;
    public Handler mainHandler2 = new Handler(Looper.getMainLooper());
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event bypasses the default dispatch and goes to onKeyDown, whose return value
        // tells the system whether the event was consumed.
        return onKeyDown(event);
    }

    public final void releaseWifiLocks() {
        // The null checks cover locks that were never created: the low-latency lock exists only on
        // Android 10 and later, and a lock stays null if its creation threw.
        if (lowLatencyWifiLock != null) {
            lowLatencyWifiLock.release();
        }
        if (highPerfWifiLock != null) {
            highPerfWifiLock.release();
        }
    }

    @Override
    public void onBackPressed() {
        // Back only hides the settings; super is not called, so the activity is not finished here.
        hideSettings();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, so the window is configured
        // before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_game_play);
        // Locks are taken before the streaming config is saved, so the Wi-Fi radio is already held
        // in its high-performance mode when the session starts.
        acquireWifiLocks();
        GamePlayConfigBean gamePlayConfigBean = (GamePlayConfigBean) getIntent().
                getSerializableExtra("game_play_config");
        saveConfig(gamePlayConfigBean);
        registerClipboardListener();
        LogManager.logMemoryInfo("android OS versionName>>>" + Build.VERSION.RELEASE + ">>>versionCode>>>" + Build.VERSION.SDK_INT);
        // The heartbeat runs only for modes 1 to 4 and 6 or more; modes 0 and 5 skip it. onDestroy
        // uses the same test to decide whether to stop it.
        if (gameConfig.getTogetherPlayMode() > 0 && gameConfig.getTogetherPlayMode() != 5) {
            startHeartbeat();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clipboardManager.removePrimaryClipChangedListener(this);

        resetConfig();
        if (gameConfig.getTogetherPlayMode() > 0 && gameConfig.getTogetherPlayMode() != 5) {
            // Removing every pending callback breaks the five-minute heartbeat chain before the
            // offline report (status 0) is sent; the result of that report is ignored.
            mainHandler2.removeCallbacksAndMessages(null);
            playApi.reportOnline(gameConfig.getConnectCode(), 0)
                    .enqueue(new ModelCallback<BaseModel>() {
                        @Override
                        public void onSuccess(BaseModel model) {
                        }

                        @Override
                        public void onError(ApiError apiError) {
                        }
                    });
        }
        releaseWifiLocks();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent; the new config goes
        // through applyConfig, not the saveConfig used in onCreate.
        setIntent(intent);
        GamePlayConfigBean gamePlayConfigBean = (GamePlayConfigBean) intent.
                getSerializableExtra("game_play_config");
        applyConfig(gamePlayConfigBean);
    }

    @Override
    public void onPause() {
        super.onPause();
        // With pendingFlag cleared, onPrimaryClipChanged ignores clipboard changes while the
        // activity is paused.
        pendingFlag = false;
        onPause2();
    }

    @Override
    public void onPrimaryClipChanged() {
        // Text is forwarded only when the clipboard holds text and the activity is resumed.
        if (!clipboardManager.hasText()) {
            return;
        }
        if (!pendingFlag) {
            return;
        }
        onClipReceived(clipboardManager.getText().toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        pendingFlag = true;
        showSettings();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Pointer capture is restored on every focus change, whether focus was gained or lost.
        restorePointerCapture();
        Logger.debug("playerCp", "onWindowFocusChanged1--->hasFocus");
        if (hasFocus) {
            Logger.debug("playerCp", "onWindowFocusChanged2--->hasFocus");
            // From Android 10 on, only the app with input focus may read the clipboard, so gaining
            // focus is the point where this read can succeed.
            String result = ClipboardHelper.readText(this);
            onClipReceived(result);
        }
    }

    // 获取wifi锁
    public final void acquireWifiLocks() {
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            highPerfWifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "Moonlight High Perf Lock");
            // Because the lock is not reference-counted, one release call frees it no matter how
            // often acquire ran.
            highPerfWifiLock.setReferenceCounted(false);
            highPerfWifiLock.acquire();

            // Android 10 introduced a new low latency wifi lock mode
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                lowLatencyWifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_LOW_LATENCY, "Moonlight Low Latency Lock");
                lowLatencyWifiLock.setReferenceCounted(false);
                lowLatencyWifiLock.acquire();
            }
        } catch (SecurityException e) {
            Logger.e(e);
        }
    }

    public final void startHeartbeat() {

        // The delayed call reaches onHeartbeatTimeout, which calls this method again. Status 1 is
        // therefore reported at once and then every 5 × 60 × 1000 = 300000 ms (five minutes) until
        // onDestroy clears the handler.
        mainHandler2.postDelayed(this::onHeartbeatTimeout, 5 * 60 * 1000);

        playApi.reportOnline(gameConfig.getConnectCode(), 1)
                .enqueue(new ModelCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel model) {
                    }

                    @Override
                    public void onError(ApiError apiError) {
                    }
                });
    }

    public final void registerClipboardListener() {
        try {
            // The clipboard service is taken from the application context, and any exception is
            // only logged.
            clipboardManager = (ClipboardManager) CloudGameApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.addPrimaryClipChangedListener(this);
        } catch (Exception e) {
            Logger.e(e);
        }
    }
    public final void onHeartbeatTimeout() {
        startHeartbeat();
    }
}
