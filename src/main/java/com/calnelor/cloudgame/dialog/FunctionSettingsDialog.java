/*
 * Lets the player change stream quality, resolution with refresh rate, screen fit mode and connect
 * type while a game is running. Each choice updates the highlighted option and writes the new
 * value into the StreamParam passed in, and also into the shared StreamConfig for quality and
 * resolution. It then calls a StreamEventListener method on the context, if the context implements
 * one. A resolution change goes through a chain of dialogs (confirm, an optional refresh-rate
 * hint, a network warning) before switchResolution. Apart from 30 fps targets, it asks the server
 * over the WebSocket and applies the choice only on a successful reply. One main-thread Handler
 * holds the delayed success callback and the 45 s timeout, and dismissing the dialog clears both.
 */
package com.calnelor.cloudgame.dialog;

import app.cloud.net.WebSocketManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.calnelor.cloudgame.bean.BaseMonitorBean;
import com.calnelor.cloudgame.bean.FpsEnum;
import com.calnelor.cloudgame.bean.HintDialogBean;
import com.calnelor.cloudgame.bean.MonitorRes;
import com.calnelor.cloudgame.bean.ResolutionRefreshBean;
import com.calnelor.cloudgame.gameplay.BaseGamePlayActivity;
import com.calnelor.cloudgame.gameplay.R;

import util.PreferenceUtils;

import events.ConnectTypeEvent;

import java.util.ArrayList;
import java.util.List;

import app.config.input.StreamConfig;
import app.config.input.StreamEventListener;
import app.config.input.StreamParam;

import app.platform.ResourceHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Settings panel shown over the stream. Changing quality, resolution, screen mode or connect type
 * writes to StreamParam or StreamConfig and signals the host through StreamEventListener, but only
 * when the context implements it.
 */
public class FunctionSettingsDialog extends AlertDialog {

    /**
     * Also used as the host. It is cast to Activity for the display and the loading dialog, and to
     * BaseGamePlayActivity for its gameConfig, so switching to a frame rate other than 30 fps
     * needs an activity of that type.
     */
    public Context context;
    public StreamParam gameSettings;
    public TextView resolutionRefreshView;
    /**
     * Position of currentResolution in ResolutionRefreshBean.createListBean(), or 0 if no entry
     * equals it. It drives the popup's pre-selection and the no-op check in
     * confirmSwitchResolution.
     */
    public int selectedIndex;
    public ResolutionRefreshBean currentResolution;
    /**
     * Single-element holders for the pending quality choice: the option index 0 to 4 and its
     * bitrate query fragment. applyQuality compares the index with gameSettings.getFrameRate() to
     * decide whether anything changed.
     */
    public int[] qualityIndex;
    public String[] qualityParam;
    public int screenMode = 0; // 0 适应 1 拉伸
    /**
     * Main-looper handler shared by the resolution switch for the 2000 ms success delay and the
     * 45000 ms timeout. Calling removeCallbacksAndMessages(null) on it cancels both at once.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    // 下标即连接方式，0 为占位
    public List connectViewIds = new ArrayList() {
        {
            add(0);
            add(R.id.tv_auto_connect);
            add(R.id.tv_picture_connect);
            add(R.id.id_low_delay1);
            add(R.id.id_low_delay2);
        }
    };
    /**
     * Current connect type, 1 to 4, which is also the index into connectViewIds.
     */
    public int connectType;

    /**
     * When true, the first low-delay option is hidden, but its click listener is still set.
     */
    public boolean hideLowDelayOption;

    /**
     * Copies the starting quality index, bitrate fragment, resolution and screen mode out of the
     * settings; later changes are written back through the same StreamParam.
     */
    public FunctionSettingsDialog(Context context, StreamParam settings, boolean hideLowDelayOption) {
        super(context);
        this.context = context;
        this.gameSettings = settings;
        this.qualityIndex = new int[]{gameSettings.getFrameRate()};
        this.qualityParam = new String[]{gameSettings.getBitrateParam()};
        this.currentResolution = gameSettings.getResolutionRefresh();
        this.screenMode = gameSettings.getQuality();
        this.hideLowDelayOption = hideLowDelayOption;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_function_settings);
        setCanceledOnTouchOutside(true);
        // Makes the window background transparent so that only the layout's own drawing shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        initViews();
        // Dismissing runs onDismissed, which drops any pending handler work.
        setOnDismissListener(this::onDismissed);
    }

    public final void initViews() {
        // 画质
        TextView id_auto_quality = findViewById(R.id.id_auto_quality);
        TextView id_normal_quality = findViewById(R.id.id_normal_quality);
        TextView id_high_quality = findViewById(R.id.id_high_quality);
        TextView id_super_quality = findViewById(R.id.id_super_quality);
        TextView id_blue_quality = findViewById(R.id.id_blue_quality);
        // One-element array so the lambda below can read and replace the highlighted view. It
        // stays null if qualityIndex[0] is outside 0 to 4, and selectQuality expects it to hold a
        // view.
        final TextView[] selectedQualityView = {null};
        switch (qualityIndex[0]) {
            case 0:
                id_auto_quality.setBackground(ResourceHelper.getDrawable(R.drawable.bg_ff2babe8_round12dp));
                selectedQualityView[0] = id_auto_quality;
                break;
            case 1:
                id_normal_quality.setBackground(ResourceHelper.getDrawable(R.drawable.bg_ff2babe8_round12dp));
                selectedQualityView[0] = id_normal_quality;
                break;
            case 2:
                id_high_quality.setBackground(ResourceHelper.getDrawable(R.drawable.bg_ff2babe8_round12dp));
                selectedQualityView[0] = id_high_quality;
                break;
            case 3:
                id_super_quality.setBackground(ResourceHelper.getDrawable(R.drawable.bg_ff2babe8_round12dp));
                selectedQualityView[0] = id_super_quality;
                break;
            case 4:
                id_blue_quality.setBackground(ResourceHelper.getDrawable(R.drawable.bg_ff2babe8_round12dp));
                selectedQualityView[0] = id_blue_quality;
                break;
        }
        // One shared listener for all five options; selectQuality tells them apart by view id.
        View.OnClickListener qualityOnClickListener = v -> selectQuality(selectedQualityView, id_auto_quality, id_normal_quality, id_high_quality, id_super_quality, id_blue_quality, v);
        id_auto_quality.setOnClickListener(qualityOnClickListener);
        id_normal_quality.setOnClickListener(qualityOnClickListener);
        id_high_quality.setOnClickListener(qualityOnClickListener);
        id_super_quality.setOnClickListener(qualityOnClickListener);
        id_blue_quality.setOnClickListener(qualityOnClickListener);

        // 分辨率
        LinearLayout ll_resolution_refresh = findViewById(R.id.ll_resolution_refresh);
        resolutionRefreshView = findViewById(R.id.tv_resolution_refresh);
        resolutionRefreshView.setText(currentResolution.getContent());
        // Finds the list position whose entry equals the current resolution, relying on
        // ResolutionRefreshBean.equals; the first match wins.
        List<ResolutionRefreshBean> dataList = ResolutionRefreshBean.createListBean();
        for (int i = 0; i < dataList.size(); i++) {
            if (currentResolution.equals(dataList.get(i))) {
                selectedIndex = i;
                break;
            }
        }
        final ResolutionPopup resolutionPopup = new ResolutionPopup(context, dataList);
        // Picking an entry closes the popup and starts the confirm chain. The row text changes
        // only once switchResolution accepts the item.
        resolutionPopup.setOnItemSelectedListener((v, item, index) -> onResolutionItemSelected(resolutionPopup, v, item, index));
        ll_resolution_refresh.setOnClickListener(v -> showResolutionPopup(resolutionPopup, v));

        // 调整画面
        findViewById(R.id.tv_adjust_pict).setOnClickListener(this::onAdjustPictureClick);

        // 画面大小
        if (screenMode == 0) {
            findViewById(R.id.tv_tile).setBackground(ResourceHelper.getDrawable(R.drawable.bg_ff2babe8_round12dp));
        } else if (screenMode == 1) {
            findViewById(R.id.tv_stretch).setBackground(ResourceHelper.getDrawable(R.drawable.bg_ff2babe8_round12dp));
        }
        View.OnClickListener onClickListener = this::onScreenModeClick;
        findViewById(R.id.tv_tile).setOnClickListener(onClickListener);
        findViewById(R.id.tv_stretch).setOnClickListener(onClickListener);

        // 连接方式
        initConnectType();
    }

    public final void initConnectType() {
        if (hideLowDelayOption) {
            findViewById(R.id.id_low_delay1).setVisibility(View.GONE);
        }
        // Last chosen type, persisted under LAST_CONNECT_TYPE, with a default of 1 (auto connect).
        // It is used directly as a list index, so it has to be 1 to 4.
        connectType = PreferenceUtils.getInt(context, "LAST_CONNECT_TYPE", 1);
        findViewById((int) connectViewIds.get(connectType)).setBackground(ResourceHelper.getDrawable(R.drawable.bg_ff2babe8_round12dp));
        View.OnClickListener onClickListener = this::onConnectTypeClick;
        findViewById(R.id.tv_auto_connect).setOnClickListener(onClickListener);
        findViewById(R.id.tv_picture_connect).setOnClickListener(onClickListener);
        findViewById(R.id.id_low_delay1).setOnClickListener(onClickListener);
        findViewById(R.id.id_low_delay2).setOnClickListener(onClickListener);
    }

    public final void selectQuality(TextView[] selectedQualityView, TextView id_auto_quality, TextView id_normal_quality, TextView id_high_quality, TextView id_super_quality, TextView id_blue_quality, View v) {
        // Un-highlights the previous choice first, so clicking the option that is already selected
        // resets and then re-highlights the same view.
        selectedQualityView[0].setBackground(ResourceHelper.getDrawable(R.drawable.border_ff75758a_round1dp));
        int id = v.getId();
        if (id == R.id.id_auto_quality) {
            qualityParam[0] = "&vb=0";
            qualityIndex[0] = 0;
            id_auto_quality.setBackground(ResourceHelper.getDrawable(R.drawable.bg_ff2babe8_round12dp));
            selectedQualityView[0] = id_auto_quality;
        } else if (id == R.id.id_normal_quality) {
            qualityParam[0] = "&vb=3.2";
            qualityIndex[0] = 1;
            id_normal_quality.setBackground(ResourceHelper.getDrawable(R.drawable.bg_ff2babe8_round12dp));
            selectedQualityView[0] = id_normal_quality;
        } else if (id == R.id.id_high_quality) {
            qualityParam[0] = "&vb=5.0";
            qualityIndex[0] = 2;
            id_high_quality.setBackground(ResourceHelper.getDrawable(R.drawable.bg_ff2babe8_round12dp));
            selectedQualityView[0] = id_high_quality;
        } else if (id == R.id.id_super_quality) {
            qualityParam[0] = "&vb=8.0";
            qualityIndex[0] = 3;
            id_super_quality.setBackground(ResourceHelper.getDrawable(R.drawable.bg_ff2babe8_round12dp));
            selectedQualityView[0] = id_super_quality;
        } else if (id == R.id.id_blue_quality) {
            qualityParam[0] = "&vb=12.0";
            qualityIndex[0] = 4;
            id_blue_quality.setBackground(ResourceHelper.getDrawable(R.drawable.bg_ff2babe8_round12dp));
            selectedQualityView[0] = id_blue_quality;
        }
        // Runs on every click; applyQuality itself skips unchanged choices.
        applyQuality();
    }

    public final void onResolutionItemSelected(ResolutionPopup resolutionPopup, View view, ResolutionRefreshBean item, int index) {
        resolutionPopup.dismiss();
        confirmSwitchResolution(item, index);
    }

    public final void onAdjustPictureClick(View view) {
        // Closes the panel before handing control to the host via onStreamResumed.
        dismiss();
        if (context instanceof StreamEventListener) {
            ((StreamEventListener) context).onStreamResumed();
        }
    }

    /**
     * Saves the new type, re-highlights the options, posts ConnectTypeEvent on the default
     * EventBus and calls onStreamError on the host. It does not compare against the previous type,
     * so tapping the current option repeats the save, the event and the callback.
     */
    public final void onConnectTypeClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_auto_connect) {
            connectType = 1;
            PreferenceUtils.putInt(context, "LAST_CONNECT_TYPE", 1);
        } else if (id == R.id.tv_picture_connect) {
            connectType = 2;
            PreferenceUtils.putInt(context, "LAST_CONNECT_TYPE", 2);
        } else if (id == R.id.id_low_delay1) {
            connectType = 3;
            PreferenceUtils.putInt(context, "LAST_CONNECT_TYPE", 3);
        } else if (id == R.id.id_low_delay2) {
            connectType = 4;
            PreferenceUtils.putInt(context, "LAST_CONNECT_TYPE", 4);
        }
        highlightConnectType(id);
        EventBus.getDefault().post(new ConnectTypeEvent(connectType));
        if (context instanceof StreamEventListener) {
            ((StreamEventListener) context).onStreamError();
        }
    }

    public final void onDismissed(DialogInterface dialog) {
        // Passing null removes every pending runnable and message on this handler, so a running
        // switch's timeout or delayed success toast never fires after the panel closes.
        handler.removeCallbacksAndMessages(null);
    }

    public final void showResolutionPopup(ResolutionPopup resolutionPopup, View v) {
        // Opens the popup with the current selectedIndex marked.
        resolutionPopup.show(v, selectedIndex);
    }

    public final void highlightConnectType(int id) {
        for (Object o : connectViewIds) {
            int viewId = (int) o;
            // Skips the placeholder at index 0, which is not a view id.
            if (viewId == 0) continue;
            View view = findViewById(viewId);
            // Only the clicked view gets the filled background; the other three get the outlined
            // one.
            if (viewId == id) {
                view.setBackground(ResourceHelper.getDrawable(R.drawable.bg_ff2babe8_round12dp));
            } else {
                view.setBackground(ResourceHelper.getDrawable(R.drawable.border_ff75758a_round1dp));
            }
        }
    }

    public final void applyQuality() {
        // Example: the settings hold 2 and the user taps the 8.0 option, giving index 3, which
        // differs. The StreamParam and StreamConfig then receive "&vb=8.0" and 3, and the host
        // gets onStreamStopped. Tapping the option that is already saved changes nothing.
        if (qualityIndex[0] != gameSettings.getFrameRate()) {
            gameSettings.setBitrateParam(qualityParam[0]);
            gameSettings.setFrameRate(qualityIndex[0]);
            StreamConfig.getInstance().setVbParam(qualityParam[0]);
            StreamConfig.getInstance().setScaleMode(qualityIndex[0]);
            if (context instanceof StreamEventListener) {
                ((StreamEventListener) context).onStreamStopped();
            }
        }
    }

    public final void onScreenModeClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_tile) {
            // Acts only on a real change. screenMode is kept in this field and handed to the host
            // through onResolutionChanged; it is not written to gameSettings.
            if (screenMode != 0) {
                screenMode = 0;
                findViewById(R.id.tv_tile).setBackground(ResourceHelper.getDrawable(R.drawable.bg_ff2babe8_round12dp));
                findViewById(R.id.tv_stretch).setBackground(ResourceHelper.getDrawable(R.drawable.border_ff75758a_round1dp));
                if (context instanceof StreamEventListener) {
                    ((StreamEventListener) context).onResolutionChanged(screenMode);
                }
            }
        } else if (id == R.id.tv_stretch) {
            if (screenMode != 1) {
                screenMode = 1;
                findViewById(R.id.tv_stretch).setBackground(ResourceHelper.getDrawable(R.drawable.bg_ff2babe8_round12dp));
                findViewById(R.id.tv_tile).setBackground(ResourceHelper.getDrawable(R.drawable.border_ff75758a_round1dp));
                if (context instanceof StreamEventListener) {
                    ((StreamEventListener) context).onResolutionChanged(screenMode);
                }
            }
        }
    }

    public final void confirmSwitchResolution(ResolutionRefreshBean item, int index) {
        // If the list position is the current one, no dialog is shown and no reconnect happens.
        if (index == selectedIndex) {
            return;
        }
        // The confirm callback of the hint dialog continues with checkRefreshRateThenSwitch.
        new HintDialog(
                new HintDialogBean("提示", "切换需要短暂重连，是否确定？", "", "取消", "确认"),
                view -> checkRefreshRateThenSwitch(item, index, view)
        ).show(context);
    }

    public final void checkRefreshRateThenSwitch(ResolutionRefreshBean item, int index, View v) {
        // Display refresh rate rounded to whole Hz; for example, 59.94 becomes 60 and 119.88
        // becomes 120.
        int phoneRate = Math.round(((Activity) context).getWindowManager().getDefaultDisplay().getRefreshRate());
        FpsEnum fps = item.getFps();
        // Targets above 60 fps need the rounded rate to lie within getPhoneFloat()[0] to
        // getPhoneFloat()[1]. Outside that range a hint is shown, and confirming the hint still
        // goes on to the network warning. Inside the range the network warning comes directly, and
        // targets of 60 fps or less switch with no further dialog.
        if (fps.getValue() > 60 && (phoneRate < fps.getPhoneFloat()[0] || phoneRate > fps.getPhoneFloat()[1])) {
            new RefreshSettingHint("请将手机的刷新率设置为" + fps.getValue() + "帧及以上后在切换", view -> onRefreshRateHintConfirmed(item, index, view)).show(context);
        } else {
            if (fps.getValue() > 60 && phoneRate >= fps.getPhoneFloat()[0] && phoneRate <= fps.getPhoneFloat()[1]) {
                showNetworkWarningThenSwitch(item, index);
            } else {
                switchResolution(item, index);
            }
        }
    }

    public final void onRefreshRateHintConfirmed(ResolutionRefreshBean item, int index, View v) {
        showNetworkWarningThenSwitch(item, index);
    }

    public final void showNetworkWarningThenSwitch(ResolutionRefreshBean item, int index) {
        new HintDialog(
                new HintDialogBean("提示", "切换" + item.getFps().getValue() + "帧需要网络条件较高，可能会造成卡顿，如遇卡顿可尝试降低帧率和画质，确认切换吗？"),
                view -> onNetworkWarningConfirmed(item, index, view)
        ).show(context);
    }

    public final void onNetworkWarningConfirmed(ResolutionRefreshBean item, int index, View v) {
        switchResolution(item, index);
    }

    public final void switchResolution(ResolutionRefreshBean item, int index) {
        // Nothing to do if the item already equals the saved setting.
        if (item.equals(gameSettings.getResolutionRefresh())) {
            return;
        }
        // A 30 fps target needs no server round-trip: it is applied locally and the host is told
        // through onStreamStopped.
        if (item.getFps() == FpsEnum.F30) {
            currentResolution = item;
            selectedIndex = index;
            resolutionRefreshView.setText(item.getContent());
            gameSettings.setResolutionRefresh(item);
            StreamConfig.getInstance().setRefreshBean(item);
            if (context instanceof StreamEventListener) {
                ((StreamEventListener) context).onStreamStopped();
            }
            return;
        }
        // Other frame rates are negotiated with the server. The loading dialog stays up until a
        // failure reply, the delayed success callback or the timeout closes it.
        LoadingDialog loadingDialog = new LoadingDialog((Activity) context);
        loadingDialog.show();
        // Connects with the stored token to a URL built from the host's gameConfig, so the context
        // must be a BaseGamePlayActivity here.
        WebSocketManager.getInstance().connectWithStoredToken(WebSocketManager.getInstance().buildSocketUrl(((BaseGamePlayActivity) context).gameConfig));
        WebSocketManager.MessageListener messageListener = new WebSocketManager.MessageListener() {
            @Override
            public void onMessage(BaseMonitorBean msg) {
                // Only action 1001 is handled; other messages leave the listener registered and
                // the timeout running.
                if (msg.getAction() == 1001) {
                    MonitorRes res = (MonitorRes) msg.getData();
                    // On success the choice is applied at once and the host is called with
                    // onStreamError; the success toast and the dialog close follow 2000 ms later.
                    if (res.isRes()) {
                        currentResolution = item;
                        selectedIndex = index;
                        resolutionRefreshView.setText(currentResolution.getContent());
                        gameSettings.setResolutionRefresh(item);
                        StreamConfig.getInstance().setRefreshBean(item);
                        if (context instanceof StreamEventListener) {
                            ((StreamEventListener) context).onStreamError();
                        }
                        handler.postDelayed(() -> onSwitchSuccess(loadingDialog), 2000);
                    } else {
                        ToastUtils.showShort("切换失败");
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // Clearing the handler also cancels the 45 s timeout, so it cannot show a
                        // second failure toast.
                        handler.removeCallbacksAndMessages(null);
                    }
                    // The listener is removed after the first 1001 reply, whether it reported
                    // success or failure.
                    WebSocketManager.getInstance().removeListener(this);
                }
            }

            public final void onSwitchSuccess(LoadingDialog loadingDialog) {
                ToastUtils.showShort("切换成功");
                if (context instanceof StreamEventListener) {
                    ((StreamEventListener) context).onStreamError();
                }
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // This also cancels the pending 45 s timeout.
                handler.removeCallbacksAndMessages(null);
            }
        };
        // Timeout of 45 000 ms. If no reply with action 1001 arrives, the loading dialog closes
        // with a failure toast and the listener is removed.
        handler.postDelayed(() -> {
            WebSocketManager.getInstance().removeListener(messageListener);
            dismissWithFailToast(loadingDialog);
        }, 45000);
        // The listener is registered before the request goes out, so it is in place when the reply
        // arrives.
        WebSocketManager.getInstance().addListener(messageListener);
        WebSocketManager.getInstance().encodeAndSend(item.transResolutionBean(), false);
    }

    public final void dismissWithFailToast(LoadingDialog loadingDialog) {
        // Called by the 45 s timeout runnable once the listener has been removed.
        loadingDialog.dismiss();
        ToastUtils.showShort("切换失败");
    }

}
