/*
 * Runs a cloud game session on Android. It builds a stream URL from the session config and drives
 * a YokaCapturePlayer that renders into a GL surface view. Touch overlays, virtual sticks, USB and
 * OTG devices and physical keys become mouse, keyboard and controller messages for the remote
 * machine. saveConfig(GamePlayConfigBean) is the setup entry point and must run first, because it
 * creates the player, overlays, panels and stream monitors that most handlers dereference. Player
 * status callbacks, statistics reports and EventBus events drive restarts, transport fallback,
 * play-state broadcasts and dialogs. Preferences and the static lastController fields carry mouse
 * mode, keyboard visibility, controller ids and monitoring data across a reconnect.
 */
package com.calnelor.cloudgame.gameplay;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.calnelor.cloudgame.bean.BaseHttpRes;
import com.calnelor.cloudgame.bean.BaseModel;
import com.calnelor.cloudgame.bean.FpsEnum;
import com.calnelor.cloudgame.bean.GamePlayConfigBean;
import com.calnelor.cloudgame.bean.HangUpStateRes;
import com.calnelor.cloudgame.bean.HintDialogBean;
import com.calnelor.cloudgame.bean.RefreshRateBean;
import com.calnelor.cloudgame.bean.ResolutionRefreshBean;
import com.calnelor.cloudgame.bean.StreamMonitoringBean;
import com.calnelor.cloudgame.bean.TipRes;
import com.calnelor.cloudgame.dialog.ControllerDialog;
import com.calnelor.cloudgame.dialog.HintDialog;
import com.calnelor.cloudgame.dialog.TipDialog;
import events.PlayStateChangeEvent;
import com.calnelor.cloudgame.http.bean.MyControllerBean;
import com.calnelor.cloudgame.http.model.BindKeyModel;
import com.calnelor.cloudgame.http.model.HandleModel;
import com.calnelor.cloudgame.http.model.KeyBoardModel;
import com.calnelor.cloudgame.keyboard.KeyboardPanel;
import com.calnelor.cloudgame.mvp.BaseMvpActivity;
import com.calnelor.cloudgame.socket.response.SocketRechargerRemindModel;
import com.calnelor.cloudgame.socket.response.SocketStartGameResponse;
import com.calnelor.cloudgame.widget.handlerocker.RockerEventListener;
import com.calnelor.yokaplayer.PlayerCallback;
import com.calnelor.yokaplayer.PlayerEventListener;
import com.calnelor.yokaplayer.PlayerState;
import com.calnelor.yokaplayer.PlayerStatus;
import com.calnelor.yokaplayer.PlayerUserInfo;
import com.calnelor.yokaplayer.PositionListener;
import com.calnelor.yokaplayer.StatusType;
import com.calnelor.yokaplayer.ValueKind;
import com.calnelor.yokaplayer.YokaCapturePlayer;
import com.calnelor.yokaplayer.usb.UsbComponent;
import com.calnelor.yokaplayer.usb.UsbHostClient;
import com.calnelor.yokaplayer.usb.UsbInputListener;
import com.calnelor.yokaplayer.video.VideoStats;
import com.calnelor.yokaplayer.view.YokaCaptureGLSurfaceView;

import gameplay.device.GyroMouseController;
import gameplay.device.MouseModeListener;
import gameplay.device.VibratorHelper;

import otg.GamepadHandler;
import app.device.OtgDeviceMonitor;

import events.CancelSwitchPayTypeEvent;
import events.ClientSwitchEvent;
import events.CloudPcEvent;
import events.ConnectTimeEvent;
import events.HangGameEvent;
import events.LiveConnectInfoEvent;
import events.OtgMouseConnectEvent;
import events.ProjectionScreenControlEvent;
import events.ProjectionScreenEvent;
import events.RouteEvent;
import events.SaveGameFileEvent;
import events.SteamLoginEvent;
import events.StreamStatsEvent;
import events.ToastEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.config.input.BitmapCache;
import app.config.input.ConfigPreviewBar;
import app.config.input.ConfigRockerBean;
import app.config.input.ConfirmCallback;
import app.config.input.GameStreamListener;
import app.config.input.GameOverlay;
import app.config.input.GamePlayConfigListener;
import app.config.input.HandleListener;
import app.config.input.KeyCodeMapper;
import app.config.input.ConfigBeanSelectListener;
import app.config.input.StreamConfig;
import app.config.input.StreamMonitor;
import app.config.input.StreamParam;
import app.config.input.StreamStateListener;
import app.config.input.StreamEventListener;

import utils.DialogFactory;
import util.DialogUtils;
import util.PreferenceUtils;
import utils.StatisticsUtils;
import utils.TimeFormatUtils;

import log.Logger;
import logging.LogManager;

import app.network.ApiError;
import app.network.HttpManager;
import app.network.ModelCallback;
import app.network.ToastCallback;

import app.thread.ThreadPools;
import app.platform.ResourceHelper;
import game.GameKindUtils;
import app.jitter.JitterToastController;
import app.cloud.net.HangUpApi;
import app.cloud.net.WebSocketManager;
import calratra.IdBean;
import gamepad.GamepadType;
import eltenia.MouseMode;
import app.activity.ActivityHolder;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 云游戏播放Activity，使用YokaCapturePlayer播放器
 */
@SuppressLint("NewApi")
public class BaseGamePlayActivity extends BaseMvpActivity<HandleListener, GamePlayOverlay>
        implements View.OnClickListener, PlayerCallback,
        StreamStateListener, GameStreamListener, HandleListener, StreamEventListener, ConfigBeanSelectListener,
        GamePlayConfigListener, PlayerEventListener, MouseModeListener {
    /**
     * Default transparency percentage for overlay controls. applyAlphaToOverlays turns it into a
     * view alpha of (100 - 20) / 100 = 0.8.
     */
    private static final int KEY_ALPHA_DEFAULT = 20;
    private static final String KEY_ALPHA_NAME = "CURRENT_KEY_ALPHA";
    /**
     * Request code checked in onRequestPermissionsResult, which reacts only when both this code
     * and a non-empty grant array arrive.
     */
    private static final int REQUEST_CODE_PERMISSION_MICROPHONE = 0x91;
    /**
     * The last applied controller is kept in static fields, so it is shared by every instance of
     * this activity in the process. applyGameConfig, saveConfig, editController and
     * setLastController overwrite it, and resetConfig copies it into preferences for a reconnect.
     */
    public static int lastControllerId;
    public static int lastControllerFileUid;
    public static int lastControllerType;

    public TextView alphaText;
    /**
     * 云游戏播放器
     */
    public YokaCapturePlayer capturePlayer;
    public int keyboardId;
    public ImageView useGuide1;
    /**
     * Non-null only while a manual hang-up period is scheduled. While it exists, the idle listener
     * in initPlayer resets its check instead of showing the stop countdown.
     */
    public Handler hangUpHandler;
    /**
     * Short sampling window of 300 seconds. When it reports exceedsThreshold in
     * onStatisticsMessage, it becomes the main streamMonitor and a fresh 300-second window
     * replaces it.
     */
    public StreamMonitor jitterWindow;
    public GyroMouseController gyroController;
    public int keyboardType;
    /**
     * Main stream quality monitor with a 600-second window. saveConfig may restore it from
     * preferences, and its bean is posted as a sticky StreamStatsEvent.
     */
    public StreamMonitor streamMonitor;
    public SocketStartGameResponse.SocketStartGameIp gameIpInfo;
    public AlertDialog alphaDialog;
    public SeekBar alphaSeekBar;
    public YokaCaptureGLSurfaceView glView;
    public String gameName;
    public RelativeLayout maskLayout;
    public String baseUrl;
    public int alphaValue;
    public FloatPanelManager handleHelper;
    /**
     * Set by saveConfig. onStreamError ignores restart requests until it is true, so no restart
     * can run before the player and view exist.
     */
    public boolean usbInitialized;
    public String traceId;
    public GamepadHandler gamepadHandler;
    public int gameId;
    public RelativeLayout adjustLayout;
    public ImageView useGuide6;
    public HangUpStateRes hangUpState;
    public CountDownTimer mouseGuideTimer;
    public ConfigPreviewBar virtualKeyboard;
    public ConfigRockerBean gamepadState;
    public UsbComponent usbDevice;
    public RelativeLayout keyboardRoot;
    public String playUrl;
    /**
     * True between showSettings starting the player and sendPlayStopEvent. onPause2 posts a
     * HangGameEvent(true) only while it is set.
     */
    public boolean inForeground;
    public ImageView useGuide3;
    public boolean controllerBound;
    /**
     * When true, applyGameConfig stores "tcp" in protocol slot 1 instead of the configured
     * transmit mode. checkPlayerStatus sets it after ICE or UDP flow failures, and
     * showVisitorPanel sets it as well.
     */
    public boolean transmitFallback;
    public TipDialog tipDialog;
    public ConfigPCController pcConfigController;
    public String userId;
    public ControllerDialog controllerDialog;
    public TextView adjustTipView;
    public String transmitMode;
    public GameOverlay gameOverlay;
    public int playMode;
    public ImageView useGuide4;
    public ImageView useGuide2;
    public VibratorHelper vibratorHelper;
    public JitterToastController hangUpOverlay;
    public KeyBoardPanelManager keyboardHelper;
    public GamePlayConfigBean gameConfig;
    public int mouseMode;
    public int currentFps;
    public ImageView useGuide5;
    /**
     * Copied from the config in applyGameConfig. It decides whether saveConfig restores saved
     * mouse mode, gyro, keyboard visibility and monitoring state, or resets them to defaults.
     */
    public boolean reconnecting;
    public KeyboardPanel keyboardPanel;// 键盘面板
    public StreamParam streamSettings;
    /**
     * False after hideOverlays. onStarted and onDisconnected read it to hide the overlays again
     * when the player reports those events.
     */
    public boolean overlaysVisible = true;
    public final Handler mainHandler = new Handler();
    public boolean userTimedOut = false;
    public boolean remainTimeUp = false;//剩余时长是否到时
    /**
     * Together with currentFps, this is the last state passed to updatePlayState. It is compared
     * with each new report to decide whether to broadcast a PlayStateChangeEvent.
     */
    public PlayerStatus playState = PlayerStatus.START;
    public Handler restartHandler = new Handler();
    /**
     * Text most recently copied from the remote clipboard in onMessage. onClipReceived skips
     * sending this exact text back, so one copy does not bounce between the two sides.
     */
    public String clipText = null;
    public long lastKey = 0L;
    /**
     * Maps each key delivered by onDeviceList to its argument array. lastKey remembers the most
     * recent key.
     */
    public final Map idMap = new HashMap<>();
    public boolean remainTimeFlag = false;
    public boolean pendingFlag = false;

    // 日志中隐去播放地址里的 token
    private static String redactToken(String url) {
        // A null URL passes through unchanged. Otherwise each token value up to the next '&' is
        // masked; for example "a?token=abc&pm=1" becomes "a?token=***&pm=1".
        if (url == null) {
            return null;
        }
        return url.replaceAll("token=[^&]*", "token=***");
    }

    /**
     * Stores 1 as the persisted mouse mode and applies it to the surface if one exists. It runs
     * when an OTG mouse is present at setup or when an OtgMouseConnectEvent arrives.
     */
    public final void applyPointerMouseMode() {
        PreferenceUtils.putInt(this, "mouse_mode_new", 1);
        if (glView != null) {
            Logger.d("鼠标模式", "changePointerMouseMode 1");
            glView.setMouseMode(1);
        }
    }

    /**
     * Pointer capture needs API 26. The request is delayed 500 ms and re-checks glView, so it can
     * run after a dialog has closed and focus has returned to the surface.
     */
    private void scheduleRequestPointerCapture() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (glView != null) {
                        glView.requestPointerCapture();
                    }
                }
            }, 500);
        }
    }

    @Override
    public void saveConfig(GamePlayConfigBean data) {
        Logger.d("initGamePlayView", "initGamePlayView");
        usbInitialized = true;

        usbDevice = new UsbHostClient(this);
        // USB host input is forwarded to the player as mouse data. The char callback becomes a
        // wheel step, the button callback a button press or release, and the stick callback a
        // mouse move. Each callback checks capturePlayer because it can be null after resetConfig.
        usbDevice.setListener(new UsbInputListener() {
            @Override public void onKeyChar(char ch) {
                if (capturePlayer != null) {
                    capturePlayer.sendMouseScroll(ch);
                }
            }
            @Override public void onButton(boolean pressed, byte button) {
                if (capturePlayer != null) {
                    capturePlayer.sendMouseButton(pressed, button);
                }
            }

            @Override public void onStick(short x, short y) {
                if (capturePlayer != null) {
                    capturePlayer.sendMouseMoveEvent(x, y);
                }
            }
        });
        usbDevice.start();

        glView = findViewById(R.id.surface_view);

        // This call may end the activity through finishAndRemoveTask when the config has no game
        // IP info. In that case playUrl stays unset.
        applyGameConfig(data);

        // Key-binding state is loaded only for non-PC games. For PC games, controllerBound stays
        // at its field default.
        if (!GameKindUtils.isPcGame(gameId)) {
            loadBindKey();
        }

        initPlayer();
        FrameLayout root = findViewById(R.id.id_root_view);

        adjustTipView = findViewById(R.id.id_adjust_screen_tip);
        // Two separate span objects are needed because one span instance can only be attached to
        // one range. The ranges 7–9 and 17–19 are fixed character positions, so the resource text
        // must keep the highlighted words at those offsets.
        ForegroundColorSpan foregroundHighlightColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.c_2BABE7));
        ForegroundColorSpan foregroundHighlightColorSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.c_2BABE7));
        SpannableString spannableText = new SpannableString(getString(R.string.adjust_screen_tip));
        spannableText.setSpan(foregroundHighlightColorSpan, 7, 9,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableText.setSpan(foregroundHighlightColorSpan1, 17, 19,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        adjustTipView.setText(spannableText);

        // 调节显示区域
        adjustLayout = findViewById(R.id.id_adjust_screen_layout);
        findViewById(R.id.id_adjust_screen_delete).setOnClickListener(this);
        findViewById(R.id.id_adjust_screen_reset).setOnClickListener(this);
        findViewById(R.id.id_adjust_screen_select).setOnClickListener(this);

        // 自定义手柄
        RockerEventListener rockerEventListener = new RockerEventListener(gamepadHandler, root, this);

        // 触摸屏模拟器容器
        keyboardRoot = findViewById(R.id.id_keyboard_root);
        if(virtualKeyboard == null){
            virtualKeyboard = new ConfigPreviewBar(this, (FrameLayout) findViewById(R.id.id_root_view));
        }
        ((GamePlayOverlay) getPresenter()).setup(this,this, this, keyboardRoot,virtualKeyboard.getPreviewLayout(), rockerEventListener, streamSettings);

        // 按键
        keyboardHelper = new KeyBoardPanelManager(this, root, this);
        keyboardHelper.initPanel();
        handleHelper = new FloatPanelManager(this, root, this);
        handleHelper.initViews();
        pcConfigController = new ConfigPCController(this, root);
        gamepadState = new ConfigRockerBean();
        // Fixed controller slot number and an empty active mask for the virtual gamepad. Every
        // sendControllerInput call passes these values unchanged.
        gamepadState.controllerNumber = 3;
        gamepadState.activeGamepadMask = 0;

        // The bean takes its controller id from streamSettings.getVideoPort() and its type from
        // getAudioPort(). resetConfig sets the video port to -1, and saveConfig ignores any id
        // below 0.
        MyControllerBean bean = new MyControllerBean();
        bean.file_uid = lastControllerFileUid;
        bean.controllerID = streamSettings.getVideoPort();
        bean.controllerType = streamSettings.getAudioPort();
        saveConfig(bean, 1);
        keyboardPanel = new KeyboardPanel(this ,(FrameLayout) findViewById(R.id.fl_keyboard), b -> onHandleSwitchClick(b));

        gameOverlay = new GameOverlay(this, root);

        // 设置播放模式
        gameOverlay.bindSession(streamSettings, 1);
        // Together-play mode picks the overlay layout. Mode 3 shows a back-to-app button, 1 and 2
        // follow the config's screening flag, 4 forces screening off, 5 hides the keyboard panel
        // and 6 hides the screen-cast controls. Any mode above 0 also hides the hang-up entry.
        if (gameConfig.getTogetherPlayMode() == 3) {
            enterTogetherMode();
        } else if (gameConfig.getTogetherPlayMode() == 1 || gameConfig.getTogetherPlayMode() == 2) {
            applyScreeningMode();
        } else if(gameConfig.getTogetherPlayMode() == 4){
            gameConfig.setScreening(false);
            applyScreeningMode();
        }else if (gameConfig.getTogetherPlayMode() == 5) {
            hideKeyboardPanel();
        }else  if (gameConfig.getTogetherPlayMode() == 6) {
            gameOverlay.hideScreenCastControls();
        }
        if(gameConfig.getTogetherPlayMode()>0){
            gameOverlay.hideHangUp();
        }

        jitterWindow = new StreamMonitor(300);
        // Saved monitoring data is restored only when its tid equals the current "t_id"
        // preference, so it continues only within the same session. An empty preference, or a
        // different tid, starts a new 600-second monitor.
        String s = PreferenceUtils.getString(BaseGamePlayActivity.this, "sp_stream_monitoring", "");
        if(!TextUtils.isEmpty(s)){
            StreamMonitoringBean streamMonitoringBean = new Gson().fromJson(s, StreamMonitoringBean.class);
            //判断tid,是否一致
            String tid = PreferenceUtils.getString(BaseGamePlayActivity.this, "t_id", "");
            if(streamMonitoringBean.getTid().equals(tid)){
                streamMonitor = new StreamMonitor(streamMonitoringBean,10*60);
            }else{
                streamMonitor = new StreamMonitor( 10*60);
            }
        }else{
            streamMonitor = new StreamMonitor( 10*60);
        }
        EventBus.getDefault().postSticky( new StreamStatsEvent(streamMonitor.getMonitoringBean()));

        // 检查是否有鼠标，如有则更换鼠标模式
        if (OtgDeviceMonitor.getInstance().hasMouse()) {
            applyPointerMouseMode();
        }
        // A reconnect, an unset config mode (0) or an attached mouse uses the persisted mode,
        // defaulting to 1. Otherwise resolveMouseMode maps the config value, so config 2 becomes
        // 4. Only the low three bits are stored: a value of 9 is saved as 1.
        if (reconnecting || mouseMode == 0 || OtgDeviceMonitor.getInstance().hasMouse()) {
            mouseMode = PreferenceUtils.getInt(this, "mouse_mode_new", 1);
        } else {
            mouseMode = resolveMouseMode();
        }
        PreferenceUtils.putInt(this, "mouse_mode_new", mouseMode & 0x07);
        //标识是否需要显示鼠标模式疑问弹窗
        if (PreferenceUtils.getBoolean(this, "isGuide", false)) {
            if (!reconnecting) {
                showMouseGuide(mouseMode & 0x07);
            }
        }else{
            showUseGuide();
            PreferenceUtils.putBoolean(this, "isGuide",true);
        }
        if (reconnecting) {
            Logger.d("鼠标模式","mIsReconnect "+mouseMode);
            glView.setMouseMode(mouseMode);
        }


        // 初始化体感辅助
        if (gyroController == null) {
            gyroController = new GyroMouseController(this, capturePlayer);
        }
        // On a reconnect the saved motion-assist position is reapplied. A fresh start resets it to
        // 0.
        if (reconnecting) {
            int save = PreferenceUtils.getInt(this, "somatosensory_assistance", 0);
            gyroController.setActive(save);
        } else {
            PreferenceUtils.putInt(this, "somatosensory_assistance", 0);
        }

        if (!reconnecting) {
            // 初始化模拟振动
            PreferenceUtils.putInt(this, "simulate_handle_vibrator", 0);
        }

        if (!reconnecting) {
            // A fresh session always shows the keyboard entry. A reconnect restores the last
            // "keyboard_switch" value, defaulting to visible.
            onMuteChanged(true);
        } else {
            boolean visible = PreferenceUtils.getBoolean(this, "keyboard_switch", true);
            onMuteChanged(visible);
        }

        // Reapplies the controller recorded by applyGameConfig from the config's keyboard fields.
        // An id of 0 or below leaves the overlay without a controller.
        if (lastControllerId > 0) {
            MyControllerBean controllerBean = new MyControllerBean();
            controllerBean.file_uid = lastControllerFileUid;
            controllerBean.controllerID = lastControllerId;
            controllerBean.controllerName = "";
            controllerBean.controllerType = lastControllerType;
            saveConfig(controllerBean, 1);
        }
        if(!reconnecting) {
            fetchTip();
        }
        hangUpOverlay = new JitterToastController(this, root,reconnecting);
    }

    @Override
    public void onFrameSize(int type, int frequence, int periodic) {
        Logger.d(BaseGamePlayActivity.class.getSimpleName(), "onYokaPlayerRumbleEvent: " + type + " " + frequence + " " + periodic);
        if (gamepadHandler != null && OtgDeviceMonitor.getInstance().hasJoystick()) {
            //这里需要判断是否已连接OTG外设
            Logger.d(BaseGamePlayActivity.class.getSimpleName(), "onYokaPlayerRumbleEvent: 手柄");
            gamepadHandler.sendRumble((short) type, (short) (frequence << 8), (short) (periodic << 8));
        }else{
            //这里需要实现本机的震动
            int simulateHandleVibrator = PreferenceUtils.getInt(this, "simulate_handle_vibrator", 0);
            if (simulateHandleVibrator == 0) {
                return;
            }
            if (vibratorHelper == null) {
                vibratorHelper = new VibratorHelper(this);
            }
            long time = 500; // 震动500ms
            int amplitude = 255 * simulateHandleVibrator / 10;
            vibratorHelper.vibrate(time, amplitude);
        }

    }

    /**
     * Visitor mode is always passed to the overlay. When online, resolution is forced to 1600x900
     * in both the local params and the shared StreamConfig, and the URL is rebuilt. The running
     * stream is not restarted here.
     */
    public void applyLayoutMode(boolean visitor, boolean isOnline) {
         gameOverlay.setVisitorMode(visitor);
            if (isOnline) {
                streamSettings.setResolutionParam("&s=1600x900");
                StreamConfig.getInstance().setResolutionParam("&s=1600x900");
                applyGameConfig(gameConfig);
            }
    }

    public void refreshHandleView() {
        if (handleHelper != null) {
            handleHelper.refreshLayout();
        }
    }

    @Override
    public void onTouchMove(float moveX, float moveY, int keyCode) {
        if (virtualKeyboard != null && virtualKeyboard.isShowing()) {
            return;
        }
        // 左摇杆
        if (keyCode == 0x3333) {
            gamepadState.leftStickX = (short) (32766 * moveX);
            gamepadState.leftStickY = (short) (32766 * moveY);
        }
        // 右摇杆
        else if (keyCode == 0x4444) {
            gamepadState.rightStickX = (short) (32766 * moveX);
            gamepadState.rightStickY = (short) (32766 * moveY);
        }

        // 将消息发送出去
        sendGamepadState();
    }

    @Override
    public void onFullscreenChanged(boolean isPressed, int keyCode) {
        if (virtualKeyboard != null && virtualKeyboard.isShowing()) {
            return;
        }
        // LT/RT
        if (keyCode == 0x1111) {
            gamepadState.leftTrigger = (byte) (isPressed ? 0xFF : 0x00);
        } else if (keyCode == 0x2222) {

            gamepadState.rightTrigger = (byte) (isPressed ? 0xFF : 0x00);
        } else {
            if (isPressed) {
                gamepadState.buttonFlags |= (short) keyCode;
            } else {
                gamepadState.buttonFlags &= ~((short) keyCode);
            }
        }
        // 将消息发送出去
        sendGamepadState();
    }

    /**
     * Returns early when a device with source type 257 is attached. Otherwise it shows the
     * keyboard panel, except in together-play mode 5, where the panel stays hidden.
     */
    public final void checkMouseModeSwitch() {
        if (OtgDeviceMonitor.getInstance().hasSourceType(257)) {
            return;
        }
        if (gameConfig.getTogetherPlayMode() != 5) {
            keyboardPanel.setPanelVisible(true);
        }
    }

    public final void onStayClick(View view) {
        scheduleRequestPointerCapture();
    }

    /**
     * 处理按键事件
     */
    @Override
    public boolean onKeyDown(KeyEvent event) {
        Logger.d("BaseGamePlayActivity", "dispatchKeyEvent: " + event.getKeyCode() + "--" + event.getAction());
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            pcConfigController.deleteSearchChar();
        }
        return dispatchGamepadKey(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public void onModeChanged(boolean pressed, int scanCode) {
        if(virtualKeyboard!=null && virtualKeyboard.isShowing()){
            return;
        }
        if (scanCode == 10000) {
            capturePlayer.sendMouseButton(pressed, (byte) 1);
        } else if (scanCode == 10001) {
            capturePlayer.sendMouseButton(pressed, (byte) 3);
        } else if (scanCode == 10004) {
            capturePlayer.sendMouseButton(pressed, (byte) 2);
        } else if (scanCode == 10002) {
            capturePlayer.sendMouseScroll((char) 1);
        } else if (scanCode == 10003) {
            capturePlayer.sendMouseScroll((char) 0xFFFF);
        } else {
            capturePlayer.sendKeyboardEvent(scanCode, pressed);
        }
    }

    /**
     * 是否添加了按键
     */
    public boolean checkKeyEnabled(int keyCode) {

        return ((GamePlayOverlay) getPresenter()).isSelectedPosition(keyCode);
    }

    @Override
    public void onStreamStopped() {

        FpsEnum fps = streamSettings.getResolutionRefresh().getFps();
        int fpsI = fps != null ? fps.getValue() : 60;

        String quantityStr = streamSettings.getBitrateParam();
        String[] arr = quantityStr.split("=");
        String qualityS = arr[arr.length - 1];

        float quality = 8;
        try {
            quality = Float.parseFloat(qualityS);
        } catch (NumberFormatException e) {
            LogManager.writeLogLine("justQualityFps>>>error>>" + e.getMessage());
            System.out.println(e.getMessage());
        }
        Logger.d("justQualityFps", "resolution=" + streamSettings.getResolutionParam() + "quality=" + quality + " fps=" + fpsI);

        String resolution = streamSettings.getResolutionParam().substring(3);
        String[] resolutionStr = resolution.split("x");

        WebSocketManager.getInstance().connectWithStoredToken(WebSocketManager.getInstance().buildSocketUrl(gameConfig));
        WebSocketManager.getInstance().send(new RefreshRateBean(streamSettings.getResolutionRefresh().getFps().getMonitor()));
        int width = Integer.valueOf(resolutionStr[0]);
        int height = Integer.valueOf(resolutionStr[1]);
        capturePlayer.sendUpdateVideoProp(quality, width, height, fpsI);
    }

    public void onVolumeChanged(int progress) {
        if (capturePlayer != null) {
            capturePlayer.setVolume(progress);
        }
    }

    @Override
    public void showSettings() {
        inForeground = true;
        if (capturePlayer != null) {
            capturePlayer.start(playUrl,null);
            LogManager.writeLogLine("onResumeForGamePlay>>>>playUrl>>>" + redactToken(playUrl));
        }
        EventBus.getDefault().post(new HangGameEvent(false));

    }

    public final void onExitConfirm(View view) {
        sendPlayStopEvent();
    }

    @Override
    public void hideSettings() {
        if (gameConfig.getTogetherPlayMode() == 5) {
            setResult(10);
            finish();
            return;
        }
        String message = GameKindUtils.isPcGame(gameId) ? getString(R.string.confirm_quit_pc) : getString(R.string.confirm_quit_game);
        String positiveText = getString(R.string.confirm);
        String negativeText =getString(R.string.cancel);
        Dialog dialog = DialogFactory.createConfirmDialog(this, message, positiveText, negativeText, null, view -> onExitConfirm(view), view -> onStayClick(view));
        DialogUtils.show(dialog);
    }

    @Subscribe
    public void onCloudPcStatusTypeEvent(CloudPcEvent value) {
        value.getValue();
        finish();
    }

    /**
     * Resuming is showSettings (called from onResume): it starts the player again and hides the
     * hang window.
     */
    @Override
    public void onResume2() {
    }

    @Override
    public void onPause2() {
        if (inForeground) {
            EventBus.getDefault().post(new HangGameEvent(true));
        }
    }

    @Override
    public void onKeyboardEvent(ValueKind kind, boolean down) {

        Logger.d("onYokaPlayerKeyboardEvent", kind.toString() + "--" + down);
        // Posted to mainHandler, so the panel change runs on the looper that created the
        // activity's handlers.
        mainHandler.post( ()->{ checkMouseModeSwitch();} );
    }

    @Override
    public void onTimestampChanged(long newFpsId) {
        StreamConfig.getInstance().setRefreshBean(ResolutionRefreshBean.getDefault());
        CloudPcEvent streamBean = new CloudPcEvent();
        streamBean.setValue(1);
        EventBus.getDefault().post(streamBean);
    }

    @Override
    public void onSizeChanged(int width, int height) {
        // The width and height arrive as a relative mouse movement and are sent as shorts, so
        // values beyond the short range wrap.
        capturePlayer.sendMouseMoveEvent((short) width, (short) height);
    }

    @Override
    public void onFrameRateChanged(int visibility) {
        for (int i = 0; i < keyboardRoot.getChildCount(); i++) {
            View view = keyboardRoot.getChildAt(i);
            if (view instanceof YokaCaptureGLSurfaceView) {
                continue;
            }
            view.setVisibility(visibility);
        }
        if (visibility == View.GONE && gamepadState != null) {
            capturePlayer.sendControllerInput(false,
                    gamepadState.controllerNumber, gamepadState.activeGamepadMask, gamepadState.buttonFlags,
                    gamepadState.leftTrigger, gamepadState.rightTrigger, gamepadState.leftStickX, gamepadState.leftStickY, gamepadState.rightStickX,
                    gamepadState.rightStickY, GamepadType.X360);
        }
        if (keyboardPanel.keyboardVisible) {
            keyboardPanel.setPanelVisible(false);
        }
        gameOverlay.resetMouse();
        PreferenceUtils.putBoolean(this, "RECONNECT_KEYBOARD_VISIBLE", visibility == View.VISIBLE);
    }

    @Override
    public void onScaleChanged(float scale) {
        glView.setMouseSensitivity(scale);
        streamSettings.setScale(scale);
        StreamConfig.getInstance().setScale(scale);
    }

    @Override
    public void onResolutionChanged(int scale) {
        // Value 1 stretches the video to fill the view. Any other value keeps the aspect ratio
        // inside it. The value is also stored as quality and scale mode.
        if (scale == 1) {
            glView.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            glView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        streamSettings.setQuality(scale);
        StreamConfig.getInstance().setScaleMode(scale);
    }

    @Override
    public void onHandleResult(int type, ApiError error) {
        if (type == 1) {
            Toast.makeText(this, "自定义手柄保存失败！" + error.getMessage(), Toast.LENGTH_SHORT).show();
        } else if (type == 2) {
            // 移除按键
            ((GamePlayOverlay) getPresenter()).removeHandle(gameId);
        }
    }

    public final void enterTogetherMode() {
        gameOverlay.showBackAppButton();
    }

    @Override
    public void onBitrateChanged(int progress) {
        pcConfigController.resetPanel();
    }

    /**
     * 控制键盘显隐
     */
    @Override
    public void onMuteChanged(boolean visible) {
        if (!visible && keyboardPanel.keyboardVisible) {
            keyboardPanel.setPanelVisible(false);
        }
        findViewById(R.id.fl_keyboard).setVisibility(visible ? View.VISIBLE : View.GONE);
        PreferenceUtils.putBoolean(this, "keyboard_switch", visible);
    }

    /**
     * Rebuilds the URL from the current config and preferences before restarting, so protocol,
     * screening or mic changes take effect.
     */
    public final void restartPlay() {
        buildPlayUrl();
        capturePlayer.start(playUrl, null);
        LogManager.writeLogLine("restartPlay>>>>playurl>>" + redactToken(playUrl));
    }

    /**
     * The dialog is built on first use and reused afterwards. A second call while it is visible
     * does nothing. Seek-bar moves update alphaValue and the label immediately, but overlays
     * change only when tracking stops. The window sits at the bottom, full width, with no dim and
     * a transparent background.
     */
    public void showAlphaDialog() {
        if (alphaDialog != null && alphaDialog.isShowing()) {
            return;
        }
        if (alphaDialog == null) {
            alphaDialog = new AlertDialog.Builder(this).create();
            View contentView = LayoutInflater.from(this).inflate(R.layout.layout_change_alpha, null);
            alphaSeekBar = contentView.findViewById(R.id.id_seekbar);
            alphaText = contentView.findViewById(R.id.tv_progress);
            alphaValue = PreferenceUtils.getInt(this, KEY_ALPHA_NAME, KEY_ALPHA_DEFAULT);
            alphaText.setText(alphaValue + "%");
            alphaSeekBar.setProgress(alphaValue);
            alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    alphaValue = progress;
                    alphaText.setText(alphaValue + "%");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    applyAlphaToOverlays();
                }
            });
            alphaDialog.setView(contentView);

            Window window = alphaDialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setDimAmount(0.0f);
            window.setAttributes(lp);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        DialogUtils.show(alphaDialog);
    }

    /**
     * Writes 20 to the preference and updates the dialog widgets if they exist. The overlays and
     * alphaValue change only through the seek bar listener, when it fires.
     */
    public final void setAlphaTo20() {
        PreferenceUtils.putInt(this, KEY_ALPHA_NAME, 20);
        if (alphaSeekBar != null) {
            alphaSeekBar.setProgress(20);
        }
        if (alphaText != null) {
            alphaText.setText("20%");
        }
    }

    /**
     * Reports the controller id to the server. Both the success and error results are ignored.
     */
    public final void bindKeyboardRemote(MyControllerBean data) {
        IdBean bean = new IdBean();
        bean.id = data.controllerID;
        HttpManager.getInstance().getApiService().addKeyUse(bean)
                .enqueue(new ModelCallback() {
                    @Override
                    public void onError(ApiError error) {
                    }

                    @Override
                    public void onSuccess(BaseModel model) {
                    }
                });
    }

    /**
     * Shows the visitor view and sets transmitFallback, so the next applyGameConfig uses tcp. For
     * visitors it also forces 1600x900 and rebuilds the URL.
     */
    public void showVisitorPanel(View.OnClickListener listener, boolean visitor) {

        gameOverlay.showVisitorView(listener);
        transmitFallback = true;
        if(visitor){
            streamSettings.setResolutionParam("&s=1600x900");
            StreamConfig.getInstance().setResolutionParam("&s=1600x900");
            applyGameConfig(gameConfig);
        }
    }

    /**
     * Previews a controller in mode 3 inside the configuration bar. Close clears the preview and
     * reapplies the previous controller, edit opens the editor, and confirm applies it through
     * saveConfig. Controller type 0 is handled as a keyboard layout and type 1 as a handle layout.
     */
    public void showControllerMenu(MyControllerBean data, int controlType) {
        if (data == null) {
            return;
        }
        virtualKeyboard.bind(data, controlType, new ConfirmCallback() {
            @Override
            public void close() {
                ((GamePlayOverlay) getPresenter()).clearOverlayViews();
                restoreLastController();
            }

            @Override
            public void edit() {
                pcConfigController.resetState();
                BitmapCache.getInstance().removeBitmap(data.controllerID);
                editController(data, controlType);
            }

            @Override
            public void confirm() {
                pcConfigController.resetState();
                saveConfig(data, controlType);
            }
        });

        if (data.controllerType == 0) {
            ((GamePlayOverlay) getPresenter()).dispatchController(data, controlType, 3, null);
        } else if (data.controllerType == 1) {
            ((GamePlayOverlay) getPresenter()).applyController(data, controlType, 3, null);
        }
        virtualKeyboard.show();
    }

    /**
     * 应用手柄配置
     *
     * @param data  自定义按键bean
     */
    public void saveConfig(MyControllerBean data, int controlType) {
        // A null bean or a negative id leaves everything unchanged. Otherwise the id, type and
        // file uid become the static last-controller values before the layout is applied in mode
        // 0.
        if (data == null) {
            return;
        }
        if (data.controllerID < 0) {
            return;
        }
        int controllerId = data.controllerID;
        int controllerUid = data.file_uid;
        lastControllerId = controllerId;
        lastControllerType = data.controllerType;
        lastControllerFileUid = controllerUid;

        gameOverlay.setController(data);
        gameOverlay.setSelectedIndex(controlType);
        int controllerType = data.controllerType;

        if (controllerType == 0) {
            ((GamePlayOverlay) getPresenter()).dispatchController(data, controlType, 0, null);
        } else if (controllerType == 1) {
            ((GamePlayOverlay) getPresenter()).applyController(data, controlType, 0, null);
        }

        // controlType 1 marks a reapply of the current controller (restoreLastController and setup
        // use it), so only other types report usage to the server.
        if (controlType != 1) {
            bindKeyboardRemote(data);
        }
        // Applying a controller always makes the overlay children visible again, even if the user
        // had hidden them.
        onFrameRateChanged(View.VISIBLE);
    }

    /**
     * Clears the cached bitmap and records the controller as last used, then opens the matching
     * editor in mode 1. The editor's result is routed to onKeyboardEditResult or
     * onHandleEditResult with the same controlType and bean. Types other than 0 and 1 only reset
     * state.
     */
    public void editController(MyControllerBean data, int controlType) {
        if(data == null){
            return;
        }
        BitmapCache.getInstance().removeBitmap(data.controllerID);
        gameOverlay.resetMouse();
        lastControllerId = data.controllerID;
        lastControllerType = data.controllerType;
        lastControllerFileUid = data.file_uid;
        // 触摸屏模拟器编辑
        if (data.controllerType == 0) {
            ((GamePlayOverlay) getPresenter()).dispatchController(data, controlType, 1, null);
            keyboardHelper.showPanel();
            keyboardHelper.setListener(action -> onKeyboardEditResult(controlType, data, action));
            // 自定义手柄编辑
        } else if (data.controllerType == 1) {
            ((GamePlayOverlay) getPresenter()).applyController(data, controlType, 1, null);
            handleHelper.showFloatView();
            handleHelper.setStateListener(action -> onHandleEditResult(controlType, data, action));
        }
    }

    /**
     * Opens the handle editor for a new layout after clearing handles. Its actions go to
     * handleOverlayMenu.
     */
    public void showHandleEditor() {
        ((GamePlayOverlay) getPresenter()).resetHandles();
        handleHelper.showFloatView();
        handleHelper.setStateListener(action -> handleOverlayMenu(action));
    }

    public void showKeyboardEditor() {
        ((GamePlayOverlay) getPresenter()).release();
        keyboardHelper.showPanel();
        keyboardHelper.setListener(action -> handleKeyboardAction(action));
    }

    /**
     * A result of 1 records the bean as the bound controller. Any other result clears the binding
     * through resetControllerBinding.
     */
    public void onBindKeyResult(MyControllerBean bean, int result) {
        if (result == 1) {
            controllerBound = true;
            keyboardType = bean.controllerType;
            keyboardId = bean.controllerID;
        } else {
            resetControllerBinding();
        }
    }

    @Override
    public void applyConfig(GamePlayConfigBean data) {
        applyGameConfig(data);
        onStreamError();
    }

    @Override
    public void onStreamError() {
        if (!usbInitialized) {
            return;
        }
        // The restart is delayed 500 ms and runs only after saveConfig has set
        // usbInitialized.
        restartHandler.postDelayed(() -> {
            restartPlay();
        }, 500);
    }

    @Override
    public void onProgress(int currentFps) {
        mainHandler.post(() -> {
            setMouseModeDelayed(currentFps);
        });
        if (currentFps > 0)
            updatePlayState(playState, currentFps);

    }

    public final void setMouseModeDelayed(int fps) {
        gameOverlay.setLatency(fps);
    }

    /**
     * 保存手柄按键
     * @param baseBean  按键组合
     */
    @Override
    public void onHandleBeanSelected(HandleModel.HandleBaseBean baseBean) {
        ((GamePlayOverlay) getPresenter()).addHandle(gameId, baseBean);
        handleHelper.refreshLayout();
    }

    public void setKeyboardBuffered(boolean visible) {
        ((GamePlayOverlay) getPresenter()).restoreOrExit(visible);
    }

    /**
     * 添加按键选择
     *
     * @param baseBean
     */
    @Override
    public void onKeyboardBeanSelected(KeyBoardModel.KeyBoardBaseBean baseBean) {
        ((GamePlayOverlay) getPresenter()).forwardKeyBoard(baseBean);
        keyboardHelper.refreshPanel();
    }

    public void onKeyboardTextSelected(KeyBoardModel.KeyBoardTextBean bean) {
        keyboardHelper.sendText(bean);
    }

    @Override
    public void hideStream() {
        sendPlayStopEvent();
    }

    @Override
    public GamePlayOverlay createPresenter() {
        return new GamePlayOverlay();
    }

    public boolean isControllerBound(MyControllerBean data) {
        // True only when a binding is loaded and both the id and the type match the given bean.
        return controllerBound && keyboardId == data.controllerID && keyboardType == data.controllerType;
    }

    @Override
    public void resetConfig() {
        if (capturePlayer == null) {
            return;
        }
        if (usbDevice != null) {
            usbDevice.setListener(null);
            usbDevice.stop();
            usbDevice = null;
        }
        capturePlayer.setYokaPlayerListener(null);
        capturePlayer.setRenderViewEventListener(null);
        capturePlayer.setYokaClipListener(null);
        capturePlayer.setUserOperationListener(60000, null);

        if (lastControllerId != -1) {
            PreferenceUtils.putInt(this, "RECONNECT_KEYBOARD_ID", lastControllerId);
        } else {
            PreferenceUtils.putInt(this, "RECONNECT_KEYBOARD_ID", -1);
        }
        if (lastControllerType != -1) {
            PreferenceUtils.putInt(this, "RECONNECT_KEYBOARD_TYPE", lastControllerType);
        } else {
            PreferenceUtils.putInt(this, "RECONNECT_KEYBOARD_TYPE", -1);
        }
        // Monitoring data and its tid are saved before the player is released, so a reconnect can
        // restore them in saveConfig.
        String tid = streamMonitor.getMonitoringBean().getTid();
        PreferenceUtils.putString(this, "t_id_old", tid);
        String sp_stream_monitoring = new Gson().toJson(streamMonitor.getMonitoringBean());
        PreferenceUtils.putString(this, "sp_stream_monitoring", sp_stream_monitoring);


        if (capturePlayer != null) {
            capturePlayer.stop();
            capturePlayer = null;
        }
        if (mouseGuideTimer != null) {
            mouseGuideTimer.cancel();
        }


        // Setting -1 here makes the setup bean built from getVideoPort carry a negative id, which
        // saveConfig ignores.
        streamSettings.setVideoPort(-1);

        gamepadHandler.release();
        gameOverlay.dismissOnFinish();
    }

    public void resetControllerBinding() {
        controllerBound = false;
        keyboardType = 0;
        keyboardId = 0;
    }

    /**
     * 应用透明度
     */
    public void applyAlphaToOverlays() {
        int childCount = keyboardRoot.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = keyboardRoot.getChildAt(i);
            if (child instanceof YokaCaptureGLSurfaceView) {
                continue;
            }
            // Transparency percent is turned into alpha, so 20 gives 0.8 and 100 makes controls
            // invisible. The render surface keeps full opacity.
            child.setAlpha((100 - alphaValue) / 100f);
        }
    }

    public void refreshKeyboardLayout() {
        if (keyboardHelper != null) {
            keyboardHelper.refreshPanel();
        }
    }

    /**
     * The loop starts at index 1, so the first child of keyboardRoot is never hidden. The flag
     * lets onStarted and onDisconnected re-apply the hidden state.
     */
    public void hideOverlays() {
        overlaysVisible = false;
        if (keyboardRoot != null) {
            for (int i = 1; i < keyboardRoot.getChildCount(); i++) {
                keyboardRoot.getChildAt(i).setVisibility(View.GONE);
            }
        }
        if (gameOverlay != null) {
            gameOverlay.hideBallLayout();
        }
    }

    public void showOverlays() {
        overlaysVisible = true;
        if (keyboardRoot != null) {
            for (int i = 1; i < keyboardRoot.getChildCount(); i++) {
                keyboardRoot.getChildAt(i).setVisibility(View.VISIBLE);
            }
        }
        if (gameOverlay != null) {
            gameOverlay.showBall();
        }
    }

    /**
     * Returns false as soon as any non-surface child is GONE. An empty or missing root counts as
     * accessible.
     */
    public boolean accessKeyboard() {
        if (keyboardRoot != null) {
            int childCount = keyboardRoot.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = keyboardRoot.getChildAt(i);
                if (child instanceof YokaCaptureGLSurfaceView) {
                    continue;
                }
                if(child.getVisibility() == View.GONE){
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True when keyboardRoot holds at least one child other than the render surface.
     */
    public boolean hasOverlayViews() {
        if (keyboardRoot != null) {
            for (int i = 0; i < keyboardRoot.getChildCount(); i++) {
                if (!(keyboardRoot.getChildAt(i) instanceof YokaCaptureGLSurfaceView)) {
                    return true;
                }
            }
        }
        return false;
    }

    public ConfigPCController getConfigController() {
        return pcConfigController;
    }


    /**
     * Keyboard editor actions: 10 opens the naming dialog for a new keyboard layout (id 0), 11
     * resets transparency and clears overlay views, and 12 shows the selected bean and resets the
     * PC panel.
     */
    public final void handleKeyboardAction(int action) {
        if (action == 10) {
            showControllerDialog(0, 0, null);
        } else if (action == 11) {
            setAlphaTo20();
            ((GamePlayOverlay) getPresenter()).clearOverlayViews();
        } else if (action == 12) {
            ((GamePlayOverlay) getPresenter()).showSelectedBean();
            pcConfigController.resetPanel();
        }
    }

    /**
     * Handle editor actions follow the same scheme with codes 1, 2 and 3, and open the dialog in
     * handle mode (type 1).
     */
    public final void handleOverlayMenu(int action) {
        if (action == 1) {
            showControllerDialog(1, 0, null);
        } else if (action == 2) {
            ((GamePlayOverlay) getPresenter()).clearOverlayViews();
        } else if (action == 3) {
            ((GamePlayOverlay) getPresenter()).showSelectedBean();
            pcConfigController.resetPanel();
        }
    }

    /**
     * 发送手柄状态
     */
    public final void sendGamepadState() {
        // The first argument is true for live input. onFrameRateChanged sends the same state with
        // false when overlays are hidden.
        capturePlayer.sendControllerInput(true,
                gamepadState.controllerNumber, gamepadState.activeGamepadMask, gamepadState.buttonFlags,
                gamepadState.leftTrigger, gamepadState.rightTrigger, gamepadState.leftStickX, gamepadState.leftStickY, gamepadState.rightStickX,
                gamepadState.rightStickY, GamepadType.X360);
    }

    /**
     * 更新播放状态
     *
     * @param status  播放状态
     * @param fps     fps
     */
    public final void updatePlayState(PlayerStatus status, int fps) {
        // Broadcasts only on a meaningful change: a new status, no previous fps, a change of more
        // than 10 at 100 fps or below, crossing above 100, or a jump of more than 100 above it.
        // From 60, a report of 55 is silent but 45 posts. From 120, 144 is silent. The new values
        // are stored even when nothing is posted.
        if (playState != status || currentFps == 0 || (fps <= 100 && Math.abs(currentFps - fps) > 10) || (fps > 100 && currentFps < 100) || (fps > 100 && Math.abs(currentFps - fps) > 100)) {
            //发送广播
            if (status != null) {
                EventBus.getDefault().post(new PlayStateChangeEvent(status.statusCode, fps));
            }
        }
        playState = status;
        currentFps = fps;
    }

    public void requestOrientationChange() {
        CancelSwitchPayTypeEvent v = new CancelSwitchPayTypeEvent();
        v.setValue(true);
        EventBus.getDefault().post(v);
    }

    public void openRecharge() {
        EventBus.getDefault().post(new RouteEvent("/buy"));
    }

    @Override
    public void onPlayStatus(PlayerStatus status, PlayerUserInfo USerInfo) {
        LogManager.writeLogLine("onYokaPlayerStatusChanged:" + status + ":" + USerInfo.desc);
        switch (status) {
            case HANDSHAKE_SUCCESS:
                // 握手成功
                if (streamSettings.getLocalRender() != null) {
                    capturePlayer.setRenderData(streamSettings.getLocalRender());
                }
                break;
            case UNKNOW_ERROR:
            case CONNECT_FAILED:
            case PARAM_ERROR:
            case NETWORK_ERROR:
            case DECODER_ERROR:
                updatePlayState(status, currentFps);
                break;
            case RECV_FIRST_IDR:
                // 重新恢复
                updatePlayState(PlayerStatus.START, currentFps);
                break;
            default:
                break;
        }
        mainHandler.postDelayed( ()->{ checkPlayerStatus(status); } ,1000);

    }

    @Override
    public void onStarted() {
        if(!overlaysVisible){
            hideOverlays();
        }

    }
    @Override
    public void onDisconnected() {
        if(!overlaysVisible){
            hideOverlays();
        }
    }


    // 出错后重新连接
    public final void checkPlayerStatus(PlayerStatus status) {
        if (capturePlayer != null && !isFinishing()) {
            if (status == PlayerStatus.NETWORK_ERROR || status == PlayerStatus.PARAM_ERROR
                    || status == PlayerStatus.DECODER_ERROR) {
                capturePlayer.start(playUrl, null);
                LogManager.writeLogLine("onYokaPlayerStatusChanged1 replay url>>>>" + redactToken(playUrl));
            }

            if (status == PlayerStatus.ICE_FAILURE || status == PlayerStatus.UDP_FLOW_LIMIT) {
                transmitFallback = true;
                applyGameConfig(gameConfig);
                capturePlayer.start(playUrl, null);
                LogManager.writeLogLine("onYokaPlayerStatusChanged2 replay url>>>>" + redactToken(playUrl));
            }
        }
    }

    @Override
    public void onHandleClosed() {
        Toast.makeText(this, "自定义手柄保存成功！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPlayProgress(long internetPlayTime, PlayerState state) {

    }

    @Override
    public void onVideoStats(VideoStats stats) {

    }

    /**
     * The layout is applied if any of the direction, rocker, key or half-screen rocker lists has
     * entries. A null bean, a null list holder or all-empty lists remove the game's handle
     * instead.
     */
    @Override
    public void onHandleInfo(HandleModel.HandleBean data) {

        if (data != null && data.handleListBean != null) {
            List<HandleModel.DirectionBean> directionList = data.handleListBean.directionList;
            if (directionList != null && directionList.size() > 0) {
                ((GamePlayOverlay) getPresenter()).applyHandle(gameId, data);
                return;
            }
            List<HandleModel.RockerBean> rockerList = data.handleListBean.rockerList;
            if (rockerList != null && rockerList.size() > 0) {
                ((GamePlayOverlay) getPresenter()).applyHandle(gameId, data);
                return;
            }
            List<HandleModel.KeyBean> keyList = data.handleListBean.keyList;
            if (keyList != null && keyList.size() > 0) {
                ((GamePlayOverlay) getPresenter()).applyHandle(gameId, data);
                return;
            }
            List<HandleModel.HalfScreenRockerBean> halfScreenRockerList = data.handleListBean.halfScreenRockerList;
            if (halfScreenRockerList != null && halfScreenRockerList.size() > 0) {
                ((GamePlayOverlay) getPresenter()).applyHandle(gameId, data);
                return;
            }
        }
        // 移除按键
        ((GamePlayOverlay) getPresenter()).removeHandle(gameId);
    }

    /**
     * Action 10 opens the naming dialog. A new or copied layout (controlType 0 or 2) passes id 0,
     * so a new one is created, while controlType 1 passes the existing id to overwrite it. Action
     * 11 resets transparency and goes back, and 12 shows the selected bean.
     */
    public final void onKeyboardEditResult(int controlType, MyControllerBean controllerBean, int action) {
        if (action == 10) {
            if(controlType == 0 || controlType == 2){
                showControllerDialog(0, 0, controllerBean);
            }else if(controlType == 1){
                showControllerDialog(0, controllerBean.controllerID, controllerBean);
            }
            // 重置
        } else if (action == 11) {
            setAlphaTo20();
            ((GamePlayOverlay) getPresenter()).handleBack();
        } else if (action == 12) {
            ((GamePlayOverlay) getPresenter()).showSelectedBean();
        }
    }

    /**
     * Handle counterpart of onKeyboardEditResult with actions 1, 2 and 3. Actions 2 and 3 also
     * tell the presenter which selection was made for this game.
     */
    public final void onHandleEditResult(int controlType, MyControllerBean controllerBean, int action) {
        if (action == 1) {
            if(controlType == 0 || controlType == 2){
                showControllerDialog(1, 0, controllerBean);
            }else if(controlType == 1){
                showControllerDialog(1, controllerBean.controllerID, controllerBean);
            }
        } else if (action == 2) {
            ((GamePlayOverlay) getPresenter()).clearOverlayViews();
            ((GamePlayOverlay) getPresenter()).handleSelection(2, gameId);
        } else if (action == 3) {
            ((GamePlayOverlay) getPresenter()).handleSelection(3, gameId);
            ((GamePlayOverlay) getPresenter()).showSelectedBean();
        }
    }

    /**
     * Only one naming dialog can be open at a time. A missing bean is replaced by one with an
     * empty name. Saving stores the chosen transparency and submits the trimmed name. onSaveNew
     * also stamps the dialog's controller type and passes a no-op callback. Cancel reopens the
     * editor that launched the dialog.
     */
    public final void showControllerDialog(int controllerType, int controllerId, MyControllerBean bean) {
        Dialog dialog = controllerDialog;
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        if (bean == null) {
            bean = new MyControllerBean();
            bean.controllerName = "";
        }
        DialogUtils.show(controllerDialog = new ControllerDialog(this, bean, ControllerDialog.MODE_DEFAULT, new ControllerDialog.Listener() {
            public void saveController(MyControllerBean result) {
                gameOverlay.setController(result);
                gameOverlay.setSelectedIndex(1);
                controllerDialog = null;
                PreferenceUtils.putInt(BaseGamePlayActivity.this, KEY_ALPHA_NAME, alphaValue);
                submitControllerName(null, result.controllerName.trim(), controllerType, controllerId, null);
            }

            @Override
            public void onSave(Object o) {
                saveController((MyControllerBean) o);
            }

            public void saveNewController(MyControllerBean result) {
                result.controllerType = controllerType;
                gameOverlay.setController(result);
                gameOverlay.setSelectedIndex(1);
                controllerDialog = null;
                PreferenceUtils.putInt(BaseGamePlayActivity.this, KEY_ALPHA_NAME, alphaValue);
                submitControllerName(null, result.controllerName.trim(), controllerType, controllerId, () -> {});
            }

            @Override
            public void onCancel() {
                controllerDialog = null;
                if (controllerType == 0) {
                    keyboardHelper.showPanel();
                } else if (controllerType == 1) {
                    handleHelper.showFloatView();
                }
            }

            @Override
            public void onSaveNew(Object o) {
                saveNewController((MyControllerBean) o);
            }
        }));
    }

    /**
     * An empty name shows a toast and returns before dismissing, so nothing is saved and the
     * dialog stays open. Type 0 saves a keyboard layout and type 1 a handle layout, under the
     * given id.
     */
    public final void submitControllerName(AlertDialog dialog, String name, int controllerType, int controllerId, GamePlayOverlay.OverlayCallback listener) {
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.edit_name_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        scheduleRequestPointerCapture();
        if (controllerType == 0) {
            ((GamePlayOverlay) getPresenter()).saveKeyBoard(name, controllerId, listener);
        } else if (controllerType == 1) {
            ((GamePlayOverlay) getPresenter()).queryHandle(name, controllerId, listener);
        }
    }

    public void applyGameConfig(GamePlayConfigBean data) {
        // Called at setup, for visitor or online mode, on config updates and after transport
        // failures. streamSettings is created once and later only updated. The controller fields
        // are overwritten from the config each time, so this call also resets the static
        // last-controller values.
        gameConfig = data;
        reconnecting = data.isReconnect();
        if (streamSettings == null) {
            streamSettings = new StreamParam(gameConfig.getAreaName(), gameConfig.getmId(), gameConfig.getGameInfo(),gameConfig.getGameAccount(), reconnecting);
        } else {
            streamSettings.setGameId(gameConfig.getAreaName());
            streamSettings.setStreamUrl(gameConfig.getmId());
            streamSettings.setExtraParam(gameConfig.getGameInfo());
        }


        // A fresh session turns the mic flag off. A reconnect keeps the previous choice, which
        // then appears as mic=1 in the URL.
        if(!reconnecting) {
            PreferenceUtils.putBoolean(this, "voice_on_black", false);
        }
        streamSettings.setPushUrl(gameConfig.getLanIp());
        streamSettings.setSessionId(gameConfig.getConnectTime());

        gameId = gameConfig.getGameId();
        mouseMode = gameConfig.getMouseMode();
        lastControllerId = gameConfig.getKeyboard();
        lastControllerType = gameConfig.getKeyboardType();
        lastControllerFileUid = gameConfig.getKeyboradUserId();
        gameIpInfo = gameConfig.getGameIpInfo();
        gameName = gameConfig.gameName;
        if(gameIpInfo == null){
            finishAndRemoveTask();
            return;
        }
        String transmitMode2 = gameConfig.getTransmitMode();
        // Slot 1 of the shared protocol table is rewritten on every call. buildPlayUrl uses it
        // whenever the saved "LAST_CONNECT_TYPE" is 1, its default.
        if(transmitFallback){
            StreamParam.PROTOCOL_NAMES.put(1,"tcp");
        }else{
            StreamParam.PROTOCOL_NAMES.put(1,transmitMode2);
        }

        playMode = data.getPlayMode();
        buildPlayUrl();
        LogManager.writeLogLine("initPlayData>>>playUrl>>" + redactToken(playUrl));

    }

    /**
     * Builds the stream URL from the protocol, server address, token, play mode, mic and
     * visibility flags, plus resolution, bitrate and fps parts. The visible flag is 0 for mode 3,
     * and for modes 1, 2 and 6 while screening. Visible 0 forces tcp and shows a placeholder
     * background. "webrtc" becomes "ws". The port is the server port + 5 for ws and + 8 otherwise,
     * so 9000 gives 9005 or 9008.
     */
    public final void buildPlayUrl() {
        String token = PreferenceUtils.getString(this, "user_token", "");
        int connectProtocol = PreferenceUtils.getInt(this, "LAST_CONNECT_TYPE", 1);
        transmitMode = (String) StreamParam.PROTOCOL_NAMES.get(connectProtocol);
        int voice = PreferenceUtils.getBoolean(this, "voice_on_black", false) ? 1 : 0;
        int silent;
        switch (gameConfig.getTogetherPlayMode()) {
            case 1:
            case 2:
            case 6:
                silent = gameConfig.isScreening() ? 0 : 1;
                break;
            case 3:
                silent = 0;
                break;
            default:
                silent = 1;
                break;
        }

        if (silent == 0) {
            glView.setBackgroundResource(R.mipmap.ic_no_frame_bg);
            transmitMode = "tcp";
        }else{
            glView.setBackground(null);
        }

        // Mode 2 with screening already has visible 0, so this repeats the tcp choice for that
        // case.
        if (gameConfig.getTogetherPlayMode() == 2 && gameConfig.isScreening()) {
            transmitMode = "tcp";
        }

        if("webrtc".equals(transmitMode)){
            transmitMode = "ws";
        }

        String port = String.valueOf(gameIpInfo.port + (TextUtils.equals(transmitMode, "ws") ? 5 : 8));
        // The cursor flag is 1 for any together-play mode above 0.
        int cursor = (gameConfig.getTogetherPlayMode() > 0) ? 1 : 0;
        com.blankj.utilcode.util.LogUtils.d("当前的一起玩模式：" + gameConfig.getTogetherPlayMode());

        baseUrl = transmitMode + "://" + gameIpInfo.ip + ":" + port + "?c=h264&token=" + token + "&pm=" + playMode + "&mic=" + voice + "&visible=" + silent + "&cursor=" + cursor;
        playUrl = baseUrl + streamSettings.getResolutionParam() + streamSettings.getBitrateParam() + streamSettings.getResolutionRefresh().getFps().getLink();

    }

    public final void initPlayer() {
        // Creates the player and wires listeners. One second later a key tap is sent. Player input
        // uses a 60-second idle check, and the surface becomes the render target with the saved
        // mouse sensitivity. Pointer capture is requested after 500 ms on API 26 and above.
        capturePlayer = new YokaCapturePlayer();

        capturePlayer.setYokaPlayerListener(this);
        capturePlayer.setYokaClipListener(this);
        Handler handler = new Handler();
        handler.postDelayed(this::sendKeyTap, 1000);


        gamepadHandler = new GamepadHandler(this, capturePlayer);
        // The idle listener shows the stop dialog only when the reported count is 60 and no
        // hang-up period is active. The dialog then counts down from 360 seconds, once per second.
        // Continuing resets the idle check, and stopping or reaching 0 posts the stop event. While
        // hang-up is active, every report just resets the check.
        capturePlayer.setUserOperationListener(60000, new PositionListener() {
            // This field holds the countdown value and is set to 360 when the dialog opens. The
            // onPosition parameter with the same name is a separate value.
            private int count = 60;
            private Runnable countDownTask;

            @Override
            public void onPosition(long count) {
                Logger.d("aaaa", " count:" + count + " "+ (hangUpHandler == null));

                if (hangUpHandler == null) {
                    if (count == 60) {
                        this.count = 360;
                        View contentView = LayoutInflater.from(BaseGamePlayActivity.this).inflate(R.layout.dialog_game_background, null);
                        AlertDialog alertDialog = new AlertDialog.Builder(BaseGamePlayActivity.this).create();
                        alertDialog.setView(contentView);
                        alertDialog.setCancelable(false);
                        alertDialog.setCanceledOnTouchOutside(false);
                        contentView.findViewById(R.id.id_cancel).setOnClickListener(view -> {
                            onCancelStop(alertDialog, view);
                        });
                        TextView stopView = contentView.findViewById(R.id.id_confirm);
                        stopView.setText(getString(R.string.stop_game, this.count));
                        stopView.setOnClickListener(view -> {
                            onConfirmStop(alertDialog, view);
                        });
                        DialogUtils.show(alertDialog);
                        countDownTask = () -> updateCountdown(stopView, alertDialog);
                        mainHandler.postDelayed(countDownTask, 1000L);
                    }
                } else {
                    capturePlayer.resetUserOperationCheck();
                }
            }

            private void onCancelStop(AlertDialog alertDialog, View view) {
                alertDialog.dismiss();
                scheduleRequestPointerCapture();
                capturePlayer.resetUserOperationCheck();
                mainHandler.removeCallbacks(countDownTask);
                countDownTask = null;
            }

            private void onConfirmStop(AlertDialog alertDialog, View view) {
                alertDialog.dismiss();
                scheduleRequestPointerCapture();
                sendPlayStopEvent();
                mainHandler.removeCallbacks(countDownTask);
                countDownTask = null;
            }

            // Decrements and shows the remaining seconds. At 0 the task is cancelled, the dialog
            // is closed if still shown, the session stops and userTimedOut is set. Otherwise it
            // reposts itself one second later.
            private void updateCountdown(TextView stopView, AlertDialog alertDialog) {
                stopView.setText(getString(R.string.stop_game, --count));
                if (count == 0) {
                    mainHandler.removeCallbacks(countDownTask);
                    countDownTask = null;
                    scheduleRequestPointerCapture();
                    if (alertDialog.isShowing() && !isFinishing()) {
                        alertDialog.dismiss();
                    }
                    sendPlayStopEvent();
                    userTimedOut = true;
                    scheduleRequestPointerCapture();
                } else {
                    mainHandler.postDelayed(countDownTask, 1000L);
                }
            }

        });
        glView.setRender(capturePlayer);
        glView.setMouseSensitivity(streamSettings.getScale());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            glView.setFocusable(true);
            glView.setDefaultFocusHighlightEnabled(false);
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    glView.requestPointerCapture();
                }
            }
        }, 500);
        capturePlayer.setEnabledStats(true);
    }

    /**
     * Sets the lock state to 2, then presses and releases scan code 57 through onModeChanged, so
     * it is dropped if the configuration preview is showing.
     */
    public final void sendKeyTap() {
        if (null != capturePlayer) {
            capturePlayer.synLockState(2);
            onModeChanged(true, 57);
            onModeChanged(false, 57);
        }
    }

    @Override
    public void onDeviceList(long key, String[] args) {
        lastKey = key;
        idMap.put(key, args);
    }

    @Override
    public void onMessage(String s) {
        try {
            if (s.length() > 5000) {
                Toast.makeText(this, ResourceHelper.getString(R.string.copy_text_limit), Toast.LENGTH_SHORT).show();
                return;
            }
            clipText = s;
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

            final ClipData clipData = ClipData.newPlainText(null, s);

            clipboardManager.setPrimaryClip(clipData);

            ThreadPools.postToMain(() -> showCopySuccess());

        } catch (Exception e) {
            LogManager.writeLogLine("onYokaClipCopyText>>>error>>" + e.getMessage());
            Logger.e(e);
        }
    }

    public final void showCopySuccess() {
        Toast.makeText(this, ResourceHelper.getString(R.string.copy_reminder), Toast.LENGTH_SHORT).show();
    }

    /**
     * Text copied on the phone goes to the cloud PC's clipboard, unless it is the text that just
     * came from there (clipText).
     */
    public void onClipReceived(String text) {
        // Runs on the main thread and sends only non-empty text that differs from the last
        // received copy.
        ThreadPools.postToMain(() -> {
            if (capturePlayer != null && !TextUtils.isEmpty(text) && !text.equals(clipText)) {
                capturePlayer.sendClipboardText(text);
            }
        });
    }

    public final void onHandleSwitchClick(View view) {

        keyboardPanel.setPanelVisible(false);
        gameOverlay.exitToHome();

    }

    @Override
    public void onStreamStarted() {
        //是否显示键盘
        if (keyboardPanel.keyboardVisible) {
            keyboardPanel.setPanelVisible(false);
        }else{
            keyboardPanel.setPanelVisible(true);
            boolean visible = PreferenceUtils.getBoolean(this, "keyboard_switch", false);
            if (!visible) {
                onMuteChanged(true);
            }
        }
    }

    /**
     * After a reconnect, overlays hidden in the previous session are hidden again, but only when a
     * controller is recorded. The flag is then reset to true so later sessions start visible.
     */
    public void restoreKeyboardVisibility() {
        if (reconnecting) {
            boolean visible = PreferenceUtils.getBoolean(this, "RECONNECT_KEYBOARD_VISIBLE", true);
            if (lastControllerType != -1 && lastControllerId != -1 && !visible) {
                onFrameRateChanged(View.GONE);
                PreferenceUtils.putBoolean(this, "RECONNECT_KEYBOARD_VISIBLE", true);
            }
        }
    }

    /**
     * Records a new last controller with file uid 0 and tells the overlay its id.
     */
    public void setLastController(int controllerId, int controllerType) {
        BaseGamePlayActivity.lastControllerType = controllerType;
        BaseGamePlayActivity.lastControllerId = controllerId;
        lastControllerFileUid = 0;
        gameOverlay.setControllerId(controllerId);
    }

    /**
     * 恢复上次使用的手柄
     */
    public void restoreLastController() {
        // The overlay's current controller is preferred. Without one, a bean is built from the
        // static last-controller values, and a negative id there is then ignored by saveConfig.
        MyControllerBean bean;
        if (gameOverlay != null) {
            bean = gameOverlay.getController();
        } else {
            bean = null;
        }
        if (bean == null) {
            bean = new MyControllerBean();
            bean.file_uid = lastControllerFileUid;
            bean.controllerID = lastControllerId;
            bean.controllerType = lastControllerType;
        }
        saveConfig(bean, 1);
    }

    public final void applyScreeningMode() {
        gameOverlay.setScreenCastVisible(gameConfig.isScreening());
    }

    public final void hideKeyboardPanel() {
        gameOverlay.hideBallLayout();
        findViewById(R.id.fl_keyboard).setVisibility(View.GONE);
    }

    @Override
    public void setActive(int position) {
        gyroController.setActive(position);
    }

    @Override
    public void onNetworkSample(long accessedDelay, int averageNetwork, int minNetwork) {}

    @Override
    public void restorePointerCapture() {
        scheduleRequestPointerCapture();
    }

    @Override
    public void onBufferChanged(int mode) {
        Logger.d("鼠标模式", "changeMouseMode " + mode);
        glView.setMouseMode(mode);
        Toast.makeText(this, "切换鼠标模式成功！", Toast.LENGTH_SHORT).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OtgMouseConnectEvent(OtgMouseConnectEvent event) {
        applyPointerMouseMode();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSteamLoginEvent(SteamLoginEvent value) {
        // Only value 1003 ends the activity. Other Steam login values are ignored.
        if (value.getValue() == 1003) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectInfoEvent(LiveConnectInfoEvent value) {
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectTimeEvent event) {
        // Seconds are converted to milliseconds for formatting, so 90 is formatted from 90000 ms.
        // Because the event is sticky, the last value is delivered on registration too.
        int seconds = event.seconds;
        if (gameOverlay != null) {
            gameOverlay.setConnectTime(TimeFormatUtils.formatTime(seconds * 1000L));
        }
    }

    @Subscribe
    public void onEvent(ToastEvent event) {
        Toast.makeText(this, event.getValue(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // After a system recreation, restored fragments are removed with a state-loss-tolerant
        // commit, so none survive into the new session. Registration here is undone in onDestroy,
        // and the hang-up state is fetched before setup.
        super.onCreate(savedInstanceState);

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
            DialogUtils.setLightStatusBar(this,false);
        }
        EventBus.getDefault().register(this);
        if (savedInstanceState != null) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if(fragments.size() !=0) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                for (Fragment fragment : fragments) {
                    transaction.remove(fragment);
                }
                transaction.commitAllowingStateLoss();
            }
        }
        fetchHangUpState();
    }

    /**
     * A failed request falls back to an auto hang-up state, which schedules nothing. A manual
     * state shows the overlay view and schedules one callback after the remaining time (90 s
     * becomes 90000 ms), replacing any earlier one. When it fires, a hint dialog is shown, the
     * view is cleared and hangUpHandler is dropped, so the idle check works again.
     */
    public void fetchHangUpState() {
        HangUpApi hangUpApi = HttpManager.getInstance().getApiRetrofit().create(HangUpApi.class);
        hangUpApi.getHangUpState()
                .enqueue(new ToastCallback() {
                    @Override
                    public void showError(ApiError error) {
                        super.showError(error);
                        hangUpState = new HangUpStateRes(0, 0, true);
                    }

                    public final void onHangUpTimeReached() {
                        new HintDialog(new HintDialogBean("\u63d0\u793a",
                                "\u5f53\u524d\u8bbe\u7f6e\u7684\u6302\u673a\u65f6\u95f4\u6bb5\u5df2\u5230\uff0c\u5982\u9700\u4e0b\u673a\u8bf7\u624b\u52a8\u4e0b\u673a\u3002"),
                                view -> {}).show(BaseGamePlayActivity.this);
                        if (gameOverlay != null) {
                            gameOverlay.updateHangUpView(null);
                        }
                        if (hangUpHandler != null) {
                            hangUpHandler = null;
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        onHangUpState((HangUpStateRes) o);
                    }

                    public void onHangUpState(HangUpStateRes data) {
                        hangUpState = data;
                        if (!data.isAuto()) {
                            if (gameOverlay != null) {
                                gameOverlay.updateHangUpView(data);
                            }
                            if (hangUpHandler != null) {
                                hangUpHandler.removeCallbacksAndMessages(null);
                            } else {
                                hangUpHandler = new Handler(Looper.getMainLooper());
                            }
                            hangUpHandler.postDelayed(() -> onHangUpTimeReached(), data.getRemaining_time() * 1000L);
                        }
                    }
                });
    }

    /**
     * A tip is shown only for a code-0 response with data whose id is above 0, and only if the
     * activity is not destroyed. Dismissing releases it and clears the reference. Network failures
     * are ignored.
     */
    public final void fetchTip() {
        HttpManager.getInstance().getApiService().getTip().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
            }

            public final void onTipDismiss(DialogInterface dialogInterface) {
                if (tipDialog != null) {
                    tipDialog.release();
                    tipDialog = null;
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                BaseHttpRes res = (BaseHttpRes) response.body();
                if (res != null && res.getCode() == 0 && res.getData() != null && ((TipRes) res.getData()).getId() > 0) {
                    TipRes data = (TipRes) res.getData();
                    if (!isDestroyed()) {
                        tipDialog = new TipDialog(data);
                        tipDialog.show(BaseGamePlayActivity.this);
                        tipDialog.dialog.setOnDismissListener(dialogInterface -> onTipDismiss(dialogInterface));
                    }
                }
            }
        });
    }

    /**
     * On success the server binding replaces the local binding fields. On error the binding is
     * cleared.
     */
    public void loadBindKey() {
        HttpManager.getInstance().getApiService().getBindKey(String.valueOf(gameId)).enqueue(new ModelCallback() {
            public void onBindKeyLoaded(BindKeyModel model) {
                BindKeyModel.BindKeyData data = model.data;
                keyboardId = data.keyboardId;
                keyboardType = data.keyboardType;
                controllerBound = data.is_bind_keyboard;
            }

            @Override
            public void onError(ApiError error) {
                resetControllerBinding();
            }

            @Override
            public void onSuccess(BaseModel model) {
                onBindKeyLoaded((BindKeyModel) model);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Releases the gyro, tip dialog, hang-up timer and pending restarts, then unregisters from
        // EventBus, so no delayed callback or event reaches a destroyed activity.
        super.onDestroy();

        // 关闭陀螺仪
        if (gyroController != null) {
            gyroController.stop();
            gyroController = null;
        }
        // dialog 释放
        if (tipDialog != null) {
            tipDialog.dialog.dismiss();
            tipDialog.release();
        }
        if (hangUpHandler != null) {
            hangUpHandler.removeCallbacksAndMessages(null);
            hangUpHandler = null;
        }
        restartHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(SocketRechargerRemindModel data) {
        EventBus.getDefault().removeStickyEvent(data);
        String payName = "";
        if (!PreferenceUtils.getString(this, "t_id", "").equals(data.mData.tid)) {
            return;
        }
        Logger.d("onMessage", "时间不足 收到");
        SocketRechargerRemindModel.SocketRechargerRemindBean mData = data.mData;
        long remainTime = mData.remainTime;
        long minutes = remainTime / 60L;
        if (remainTime == 0L) {
            remainTimeUp = true;
            sendPlayStopEvent();
            return;
        }
        if (mData.configId == 3) {
            Toast.makeText(this, getString(R.string.remain_time_tip, minutes), Toast.LENGTH_LONG).show();
        } else {
            String message;
            String negativeText;
            String positiveText;
            if (!mData.canSwitch) {
                message = getString(R.string.remain_time_tip_recharge, minutes);
                negativeText = getString(R.string.cancel);
                positiveText = getString(R.string.recharge);
            } else {
                int payType = mData.payType;
                if (payType == 1) {
                    payName = getString(R.string.money_name);
                } else if (payType == 3) {
                    payName = getString(R.string.charge_card);
                }
                message = getString(R.string.remain_time_switch_paytype, payName);
                negativeText = "取消切换";
                positiveText = "确定";
            }
            DialogUtils.show(DialogFactory.createConfirmDialog(this, message, positiveText, negativeText, null,
                    view -> onRemindConfirm(data, view), view -> onRemindCancel(data, view)));
        }
    }

    /**
     * For the recharge prompt, confirm opens the purchase route. For the switch prompt, confirm
     * keeps the switch and only restores pointer capture.
     */
    public final void onRemindConfirm(SocketRechargerRemindModel model, View view) {
        if (!model.mData.canSwitch) {
            openRecharge();
        } else {
            scheduleRequestPointerCapture();
        }
    }

    /**
     * For the recharge prompt, cancel just restores pointer capture. For the switch prompt, it
     * posts a CancelSwitchPayTypeEvent with value true.
     */
    public final void onRemindCancel(SocketRechargerRemindModel model, View view) {
        if (!model.mData.canSwitch) {
            scheduleRequestPointerCapture();
        } else {
            requestOrientationChange();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SaveGameFileEvent value) {
        if (value.getValue()) {
            Toast.makeText(this, "下载存档成功!", Toast.LENGTH_LONG).show();
            return;
        }
        DialogUtils.show(
                DialogFactory.createDialog(
                        this,
                        "存档加载失败，请从悬浮球断开连接，重新连接云电脑启动游戏!",
                        "确定",
                        view -> {}
                )
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION_MICROPHONE && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                new HintDialog(new HintDialogBean("\u5f00\u542f\u9ea6\u514b\u98ce\u6743\u9650",
                        "\u6388\u6743\u9ea6\u514b\u98ce\u6743\u9650\u5e76\u4e8e\u201c\u529f\u80fd\u8bbe\u7f6e\u201d-\u201c\u5176\u4ed6\u8bbe\u7f6e\u201d\u5f00\u542f\u8bed\u97f3\u5f00\u9ed1\u540e\uff0c\u53ef\u901a\u8fc7\u624b\u673a\u9ea6\u514b\u98ce\u5c06\u8bed\u97f3\u4f20\u81f3\u4e91\u7535\u8111\u5185\u3002"),
                        view -> openAppSettings(view)).show(this);
            } else {
                // Granting sets the mic flag that buildPlayUrl puts into the URL as mic=1 and
                // refreshes the overlay settings. The running stream is not restarted here.
                PreferenceUtils.putBoolean(this, "voice_on_black", true);
                gameOverlay.refreshSettings(true);
            }
        }
    }

    /**
     * Opens the system details screen for this app's package, where the user can grant the denied
     * permission.
     */
    public final void openAppSettings(View view) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * Shows the current mouse mode with a 4-second countdown that closes the dialog when it ends.
     * Dismissing it by any path cancels and clears the timer. The mode is applied to the surface
     * immediately, not after the dialog.
     */
    public final void showMouseGuide(int mouseMode) {


        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(1);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_mouse_guide);

        TextView contentView = dialog.findViewById(R.id.dialog_mouse_title);
        setMouseGuideText(contentView, dialog, mouseMode);

        dialog.findViewById(R.id.dialog_mouse_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        DialogUtils.show(dialog);

        TextView timeView = dialog.findViewById(R.id.dialog_mouse_time);
        if (mouseGuideTimer == null) {
            mouseGuideTimer = new CountDownTimer(4000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    ThreadPools.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog.isShowing() && !isFinishing()) {
                                timeView.setText(millisUntilFinished / 1000 + "s");
                            }
                        }
                    });
                }

                @Override
                public void onFinish() {
                    ThreadPools.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog.isShowing() && !isFinishing()) {
                                timeView.setText("0s");
                                dialog.dismiss();
                            }
                        }
                    });

                }
            };
        }
        mouseGuideTimer.start();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mouseGuideTimer != null) {
                    mouseGuideTimer.cancel();
                    mouseGuideTimer = null;
                }
            }
        });

        Logger.d("鼠标模式", "mouseMode " + mouseMode);
        glView.setMouseMode(mouseMode);
    }

    /**
     * Only the low three bits are read. A value of 4 selects the touch description and image, and
     * anything else the pointer one. The first nine characters are the fixed prefix, so the span
     * from 9 covers just the mode name.
     */
    public final void setMouseGuideText(TextView textView, Dialog dialog, int action) {
        String mouseAction;
        if ((action & 7) == 4) {
            mouseAction = "触控模式";
            dialog.findViewById(R.id.id_dialog_mouse_touch_guide).setBackgroundResource(R.mipmap.dialog_mouse_touch_guide_active);
        } else {
            mouseAction = "指针模式";
            dialog.findViewById(R.id.id_dialog_mouse_pointer_guide).setBackgroundResource(R.mipmap.dialog_mouse_pointer_guide_active);
        }
        String text = "您当前使用的是鼠标" + mouseAction;
        SpannableString ss = new SpannableString(text);
        ForegroundColorSpan foregroundHighlightColorSpan = new ForegroundColorSpan(Color.parseColor("#facd89"));
        ss.setSpan(foregroundHighlightColorSpan, 9, ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(60), 9, ss.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        textView.setText(ss);
    }

    /**
     * Virtual devices are left to the system, after collapsing an expanded ball. For mouse
     * devices, BACK from the system becomes button 3, other BACK button 4, FORWARD button 5 and
     * MENU button 2. Virtual hard keys and system keys go to the system. Every other key is sent
     * as a scan code when it maps to a non-zero one, also goes to the gamepad handler, and is
     * consumed.
     */
    public final boolean dispatchGamepadKey(KeyEvent event) {
        InputDevice inputDevice = InputDevice.getDevice(event.getDeviceId());
        if(inputDevice == null){
            return false;
        }
        //判断是否是虚拟的输入设备
        if(inputDevice.isVirtual()){
            if(gameOverlay != null && gameOverlay.isExpanded()) {
                gameOverlay.collapseBall(); // 如果展开了，就先收起
            }
            return false;
        }
        //真实输入设备
        boolean isMouse = OtgDeviceMonitor.getInstance().matchesSourceMask(inputDevice.getSources(), InputDevice.SOURCE_MOUSE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            isMouse = isMouse || OtgDeviceMonitor.getInstance().matchesSourceMask(inputDevice.getSources(), InputDevice.SOURCE_MOUSE_RELATIVE);
        }
        if(isMouse && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getFlags() == KeyEvent.FLAG_FROM_SYSTEM) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                capturePlayer.sendMouseButton(true, (byte) 3);
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                capturePlayer.sendMouseButton(false, (byte) 3);
            }
            return true;
        } else if (isMouse && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                capturePlayer.sendMouseButton(true, (byte) 4);
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                capturePlayer.sendMouseButton(false, (byte) 4);
            }
            return true;
        } else if(isMouse && event.getKeyCode() == KeyEvent.KEYCODE_FORWARD) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                capturePlayer.sendMouseButton(true, (byte) 5);
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                capturePlayer.sendMouseButton(false, (byte) 5);
            }
            return true;
        } else if(isMouse && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                capturePlayer.sendMouseButton(true, (byte) 2);
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                capturePlayer.sendMouseButton(false, (byte) 2);
            }
            return true;
        }
        if((event.getFlags() & KeyEvent.FLAG_VIRTUAL_HARD_KEY) != 0) {
            return false;
        }
        if (KeyCodeMapper.isSystemKey(event.getKeyCode())) {
            return false;
        }
        int scanCode = KeyCodeMapper.toScanCode(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN && scanCode != 0) {
            capturePlayer.sendKeyboardEvent(scanCode, true);
        } else if (event.getAction() == KeyEvent.ACTION_UP && scanCode != 0) {
            capturePlayer.sendKeyboardEvent(scanCode, false);
        }
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            gamepadHandler.handleKeyDown(event);
        } else if(event.getAction() == KeyEvent.ACTION_UP) {
            gamepadHandler.handleKeyUp(event);
        }
        return true;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // The gamepad handler gets motion events first. Only the ones it rejects reach the default
        // handling.
        if(gamepadHandler != null && gamepadHandler.handleMotion(event)){
            return true;
        }
        return super.onGenericMotionEvent(event);
    }

    /**
     * Hides the floating ball and starts the six-step guide under a mask. onClick advances each
     * step and restores the ball after step 6.
     */
    public final void showUseGuide() {
        gameOverlay.setBallExpandVisibility(View.GONE);
        maskLayout = findViewById(R.id.id_mask);
        maskLayout.setVisibility(View.VISIBLE);
        useGuide1 = findViewById(R.id.id_use_guide_1);
        useGuide2 = findViewById(R.id.id_use_guide_2);
        useGuide3 = findViewById(R.id.id_use_guide_3);
        useGuide4 = findViewById(R.id.id_use_guide_4);
        useGuide5 = findViewById(R.id.id_use_guide_5);
        useGuide6 = findViewById(R.id.id_use_guide_6);

        useGuide1.setOnClickListener(this);
        useGuide2.setOnClickListener(this);
        useGuide3.setOnClickListener(this);
        useGuide4.setOnClickListener(this);
        useGuide5.setOnClickListener(this);
        useGuide6.setOnClickListener(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProjectionScreenControllEvent(ProjectionScreenControlEvent event) {
        gameConfig.setTogetherPlayMode(event.getValue());
        ProjectionScreenEvent screenEvent = new ProjectionScreenEvent(event.getMode());
        onProjectionScreenEvent(screenEvent);
        gameOverlay.setScreenCastVisible(event.getMode());
        LogManager.writeLogLine(gameConfig.toString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProjectionScreenEvent(ProjectionScreenEvent event) {
        // The restart runs through onStreamError, so it is skipped until setup has finished.
        gameConfig.setScreening(event.getValue());
        onStreamError();
    }

    /**
     * Leaves screen-area adjustment and returns the surface to normal mouse operation and visible
     * overlays.
     */
    public final void hideAdjustScreen() {
        adjustTipView.setVisibility(View.GONE);
        adjustLayout.setVisibility(View.GONE);
        glView.setOperationMode(MouseMode.COMMOMN);
        onFrameRateChanged(View.VISIBLE);
    }

    @Override
    public void onStreamResumed() {
        adjustTipView.setVisibility(View.VISIBLE);
        adjustLayout.setVisibility(View.VISIBLE);
        if (streamSettings.isEnabled()) {
            streamSettings.setEnabled(false);
            streamSettings.setRemoteRender(capturePlayer.getRenderData());
        }
        streamSettings.setLocalRender(capturePlayer.getRenderData());
        glView.setOperationMode(MouseMode.ADJUST);
        onFrameRateChanged(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Delete reverts to the area saved before adjusting. Reset applies the remote baseline and
        // makes it the local value. Select keeps the adjusted area. Guide images 1–6 each hide
        // themselves and show the next, and the last one removes the mask.
        if (id == R.id.id_adjust_screen_delete) {
            capturePlayer.setRenderData(streamSettings.getLocalRender());
            hideAdjustScreen();
        } else if (id == R.id.id_adjust_screen_reset) {
            // 设置远端数据
            capturePlayer.setRenderData(streamSettings.getRemoteRender());
            streamSettings.setLocalRender(streamSettings.getRemoteRender());
        } else if (id == R.id.id_adjust_screen_select) {
            hideAdjustScreen();
            // 设置本地数据
            streamSettings.setLocalRender(capturePlayer.getRenderData());
        }else if(id == R.id.id_use_guide_1){
            useGuide1.setVisibility(View.GONE);
            useGuide2.setVisibility(View.VISIBLE);
        }else if(id == R.id.id_use_guide_2){
            useGuide2.setVisibility(View.GONE);
            useGuide3.setVisibility(View.VISIBLE);
        }else if(id == R.id.id_use_guide_3){
            useGuide3.setVisibility(View.GONE);
            useGuide4.setVisibility(View.VISIBLE);
        }else if(id == R.id.id_use_guide_4){
            useGuide4.setVisibility(View.GONE);
            useGuide5.setVisibility(View.VISIBLE);
        }else if(id == R.id.id_use_guide_5){
            useGuide5.setVisibility(View.GONE);
            useGuide6.setVisibility(View.VISIBLE);
        }else if(id == R.id.id_use_guide_6){
            useGuide6.setVisibility(View.GONE);
            maskLayout.setVisibility(View.GONE);
            gameOverlay.setBallExpandVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStatisticsMessage(StatusType type, JSONObject object) {
        Logger.i("onYokaPlayerStatisticsMsg", type + "-----" + object.toString());
        try {
            if (object.has("ReportType")) {
                String reportType = object.getString("ReportType");
                String eventId;
                String eventName;
                switch (reportType) {
                    case "ClientStart":
                        eventId = "mobile_zjqd";
                        eventName = "启动参数";
                        break;
                    case "ClientConnect":
                        eventId = "mobile_zjlj";
                        eventName = "连接建立";
                        break;
                    case "ClientDisconnect":
                        eventId = "mobile_ljsb";
                        eventName = "连接中断/黑屏";
                        break;
                    case "CliPeriodReport":
                        eventName = "质量定时";
                        int jitter = (int) object.getJSONObject("ReportData").getDouble("JitterAvg");
                        if (gameConfig.getConnectType() > 1) {
                            hangUpOverlay.recordPing(jitter);
                        }
                        jitterWindow.recordSample(currentFps, jitter);
                        streamMonitor.recordSample(currentFps, jitter);
                        if (jitterWindow.exceedsThreshold()) {
                            streamMonitor = jitterWindow;
                            jitterWindow = new StreamMonitor(300);
                        }
                        EventBus.getDefault().postSticky(new StreamStatsEvent(streamMonitor.getMonitoringBean()));
                        eventId = "mobile_zlds";
                        break;
                    case "ClientSummary":
                        eventId = "mobile_jsbg";
                        eventName = "结束报告";
                        break;
                    default:
                        eventId = "";
                        eventName = "";
                        break;
                }
                Map map = new HashMap<>();
                JSONObject jsonObject = object.getJSONObject("ReportData");
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    map.put(key, "" + jsonObject.get(key));
                }
                // User and trace ids are read from preferences once and cached for later reports.
                if (userId == null) {
                    userId = PreferenceUtils.getString(this, "user_id", "");
                }
                if (traceId == null) {
                    traceId = PreferenceUtils.getString(this, "t_id", "");
                }
                map.put("tid", traceId);
                map.put("UserId", userId);
                if (TextUtils.equals(eventId, "mobile_zlds") && !TextUtils.isEmpty(transmitMode)) {
                    map.put("transmit_mode", transmitMode);
                }
                StatisticsUtils.report(this, eventId, eventName, map);
                Logger.d("report", map.toString());
            }
        } catch (JSONException e) {
            LogManager.writeLogLine("onYokaPlayerStatisticsMsg>>>error>>" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Maps the config mouse mode: 2 becomes 4, and every other value, including 1, becomes 1.
     */
    public final int resolveMouseMode() {
        if (mouseMode == 1) {
            return 1;
        }
        if (mouseMode == 2) {
            return 4;
        }
        return 1;
    }

    /**
     * Clearing inForeground stops onPause2 from posting a hang event. The posted CloudPcEvent with
     * value 2 also reaches onCloudPcStatusTypeEvent, which finishes this activity.
     */
    public final void sendPlayStopEvent() {
        inForeground = false;
        CloudPcEvent cloudPcEvent = new CloudPcEvent();
        cloudPcEvent.setValue(2);
        EventBus.getDefault().post(cloudPcEvent);
    }

    /**
     * The dialog is built on whichever activity ActivityHolder reports, cannot be dismissed by
     * touch or back, and its button closes the whole task.
     */
    public void showClientSwitchDialog() {
        Context context = ActivityHolder.getInstance().getActivity();
        Dialog dialog = DialogFactory.createDialog(context, context.getString(R.string.game_switch_client),
                context.getString(R.string.know), view -> onSwitchClientConfirm(view));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        DialogUtils.show(dialog);
    }

    public final void onSwitchClientConfirm(View view) {
        finishAndRemoveTask();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClientSwitchEvent data) {
        showClientSwitchDialog();
        capturePlayer.stop();
    }
}
