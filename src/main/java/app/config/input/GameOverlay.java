/*
 * Builds and drives a floating in-game control overlay: it inflates a settings layout into a
 * container, routes every control to one click handler, and passes user choices to the hosting
 * activity through StreamEventListener, BaseGamePlayActivity calls and EventBus route and
 * projection events. bindSession must run before the other view methods, because it stores the
 * session, inflates the layout into rootView and applies the first display state; findView and
 * most setters dereference rootView. The ball's display state (1, 2, 3) is shared by toggle,
 * collapse and auto-hide: entering state 2 posts a 2-second ThreadPools task that moves to state
 * 3, and any other state cancels a pending task. Mouse mode is a small bit field stored under a
 * preference key and copied into the session's color depth.
 */
package app.config.input;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.calnelor.cloudgame.bean.HangUpStateRes;
import com.calnelor.cloudgame.bean.HintDialogBean;
import com.calnelor.cloudgame.bean.StreamInfoBean;
import com.calnelor.cloudgame.bean.SystemMonitoringBean;
import com.calnelor.cloudgame.dialog.AuxiliarySettingsDialog;
import com.calnelor.cloudgame.dialog.FunctionSettingsDialog;
import com.calnelor.cloudgame.dialog.HangUpSettingDialog;
import com.calnelor.cloudgame.dialog.HintDialog;
import com.calnelor.cloudgame.dialog.SystemMonitoringDialog;
import com.calnelor.cloudgame.gameplay.BaseGamePlayActivity;
import com.calnelor.cloudgame.gameplay.R;
import com.calnelor.cloudgame.http.bean.MyControllerBean;

import org.greenrobot.eventbus.EventBus;
import events.ProjectionScreenEvent;
import events.RouteEvent;
import app.platform.ResourceHelper;
import app.thread.ThreadPools;
import util.DialogUtils;
import util.PreferenceUtils;
import util.ScreenUtils;

/**
 * Registered by bindClickListeners as the click listener of each overlay control, so onClick below
 * dispatches purely by view id.
 */
public class GameOverlay implements View.OnClickListener {

    /**
     * Null until bindSession; click paths such as layout_sys, the picture dialog and mouse mode
     * read it, so they must not run before binding.
     */
    public StreamParam session;
    public View rootView;
    /**
     * Refers to the same view as R.id.layout_ball_expand, which updateBallLayout and
     * setBallExpandVisibility also toggle directly.
     */
    public RelativeLayout ballLayout;
    public final FrameLayout container;
    public final Context context;
    /**
     * Read once at construction; the value "fg" makes initLayout hide the hang-up control.
     */
    public String platform;
    /**
     * Only handed to onTimestampChanged in purchaseTime; nothing in this class assigns it after
     * its initial 0.
     */
    public long timestamp = 0;
    // 1 = expanded with settings, 2 = expanded without settings, 3 = shrunk to the side
    public int displayState;
    /**
     * Drives toggleBall; collapseBall resets it to false, so the next tap on the logo moves to
     * state 2 again rather than 1.
     */
    public boolean ballCollapsed;
    /**
     * Chooses the menu label in showKeyboardMenu and is passed to setKeyboardBuffered after each
     * toggle.
     */
    public boolean mouseEnabled;
    /**
     * Passed into FunctionSettingsDialog when it is created; set by showVisitorView and
     * setVisitorMode.
     */
    public boolean visitorMode;
    /**
     * Kept so showPictureDialog does not open a second dialog while one is showing.
     */
    public FunctionSettingsDialog pictureDialog;
    /**
     * Reused across menu openings until its dismiss listener (set in openSettings) clears it,
     * after which the next open builds a new dialog.
     */
    public AuxiliarySettingsDialog settingsDialog;
    public MyControllerBean controller;
    /**
     * -1 means nothing selected; applyController then only closes the popup.
     */
    public int selectedIndex = -1;
    /**
     * Created lazily and reused so the same Runnable can be cancelled; null whenever no hide is
     * pending.
     */
    public Runnable autoHideTask;

    /**
     * Does not inflate anything; rootView stays null until bindSession calls initLayout.
     */
    public GameOverlay(Context context, FrameLayout container) {
        this.context = context;
        this.container = container;
        platform = PreferenceUtils.getString(context, "FLAVOR_platform", "");
    }

    public void setController(MyControllerBean controller) {
        this.controller = controller;
    }

    public void setBallExpandVisibility(int visibility) {
        findView(R.id.layout_ball_expand).setVisibility(visibility);
    }

    public void showBall() {
        ballLayout.setVisibility(View.VISIBLE);
    }

    public void hideBallLayout() {
        ballLayout.setVisibility(View.GONE);
    }

    /**
     * Only reacts when the context implements StreamEventListener; the listener receives the
     * session's scale mode.
     */
    public void exitToHome() {
        // Nothing happens unless the context implements StreamEventListener, and then the ball also
        // collapses.
        if (context instanceof StreamEventListener) {
            ((StreamEventListener) context).onBitrateChanged(session.getScaleMode());
            collapseBall();
        }
    }

    /**
     * Acts only while the activity is finishing, and casts context to Activity, so it requires an
     * Activity host. settingsDialog is not nulled here; its dismiss listener from openSettings
     * clears it.
     */
    public void dismissOnFinish() {
        if (pictureDialog != null && ((Activity) context).isFinishing()) {
            pictureDialog.dismiss();
            pictureDialog = null;
        }
        if (settingsDialog != null && ((Activity) context).isFinishing()) {
            settingsDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_play_logo) {
            toggleBall();
        } else if (id == R.id.layout_restart) {
            confirmRestart();
        } else if (id == R.id.layout_exit) {
            confirmHangUp();
        } else if (id == R.id.layout_picture) {
            collapseBall();
            showPictureDialog();
        } else if (id == R.id.layout_mouse) {
            showMouseModeDialog();
        } else if (id == R.id.layout_keyboard) {
            collapseBall();
            if (context instanceof StreamEventListener) {
                ((StreamEventListener) context).onStreamStarted();
            }
        } else if (id == R.id.layout_return) {
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        } else if (id == R.id.tv_recharge) {
            EventBus.getDefault().post(new RouteEvent("/buy"));
        } else if (id == R.id.layout_key_handle) {
            showKeyboardMenu();
        } else if (id == R.id.layout_sys) {
            // The three StreamInfoBean entries are built with empty strings; the rest comes from
            // the session plus the stored user id.
            SystemMonitoringDialog dialog = new SystemMonitoringDialog(new SystemMonitoringBean(
                session.getGameId(),
                session.getSessionId(),
                session.getStreamUrl(),
                session.getPushUrl(),
                PreferenceUtils.getString(context, "user_id", ""),
                session.getExtraParam(),
                session.getUserId(),
                new StreamInfoBean("", "", "", ""),
                new StreamInfoBean("", "", "", ""),
                new StreamInfoBean("", "", "", "")
            ));
            dialog.show(context);
        } else if (id == R.id.iv_ball_shrink) {
            // The shrink icon is only visible in state 3; tapping it returns to state 2, which
            // restarts the 2-second hide timer.
            setDisplayState(2);
        } else if (id == R.id.ll_continue_screen_casting) {
            EventBus.getDefault().post(new ProjectionScreenEvent(true));
        } else if (id == R.id.ll_stop_projection_screen) {
            EventBus.getDefault().post(new ProjectionScreenEvent(false));
            // After stopping, the continue button replaces the stop button so casting can be
            // resumed.
            setScreenCastVisible(false);
        } else if (id == R.id.ll_back_app) {
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        } else if (id == R.id.ll_hang_up) {
            // Whatever the dialog reports, onHangUpResult asks the activity to fetch the hang-up
            // state again.
            DialogUtils.show(new HangUpSettingDialog(context, result -> onHangUpResult(result)));
        }
    }

    /**
     * Shows the compact menu (state 2, which arms auto-hide) and resets the toggle flag so the
     * next logo tap starts from the collapsed side.
     */
    public void collapseBall() {
        setDisplayState(2);
        ballCollapsed = false;
    }

    /**
     * Trace: ballCollapsed false, tap gives true and state 2; tap again gives false and state 1
     * with settings shown.
     */
    public void toggleBall() {
        boolean newState = !ballCollapsed;
        ballCollapsed = newState;
        setDisplayState(newState ? 2 : 1);
    }

    public boolean isExpanded() {
        return displayState == 1;
    }

    /**
     * State 2 reposts the hide task every time it is entered; other states cancel only when a task
     * exists, then the views are updated for the new state.
     */
    public final void setDisplayState(int state) {
        displayState = state;
        if (state == 2) {
            scheduleAutoHide();
        } else if (autoHideTask != null) {
            cancelAutoHide();
        }
        updateBallLayout(state);
    }

    public void cancelAutoHide() {
        ThreadPools.cancel(autoHideTask);
        autoHideTask = null;
    }

    /**
     * Creation is double-checked under a class-wide lock so one Runnable instance exists for
     * cancel to target; the post itself happens on every call.
     */
    public void scheduleAutoHide() {
        if (autoHideTask == null) {
            synchronized (GameOverlay.class) {
                if (autoHideTask == null) {
                    autoHideTask = () -> resetBall();
                }
            }
        }
        ThreadPools.postDelayed(2000L, autoHideTask);
    }

    /**
     * Runs when the timer fires: moves to the side-shrunk state, and setDisplayState(3) already
     * cancels and clears the pending task before the lines below.
     */
    public final void resetBall() {
        setDisplayState(3);
        ThreadPools.cancel(autoHideTask);
        autoHideTask = null;
    }

    /**
     * Values other than 1 to 3 leave every view unchanged; bindSession can pass such a value
     * because it forwards its scaleMode directly.
     */
    public final void updateBallLayout(int displayState) {
        if (displayState == 1) {
            findView(R.id.iv_ball_shrink).setVisibility(View.GONE);
            findView(R.id.layout_ball_expand).setVisibility(View.VISIBLE);
            findView(R.id.layout_setting).setVisibility(View.VISIBLE);
            findView(R.id.id_play_logo).setVisibility(View.VISIBLE);
        } else if (displayState == 2) {
            findView(R.id.iv_ball_shrink).setVisibility(View.GONE);
            findView(R.id.layout_ball_expand).setVisibility(View.VISIBLE);
            findView(R.id.layout_setting).setVisibility(View.GONE);
            findView(R.id.id_play_logo).setVisibility(View.VISIBLE);
        } else if (displayState == 3) {
            findView(R.id.iv_ball_shrink).setVisibility(View.VISIBLE);
            findView(R.id.layout_ball_expand).setVisibility(View.GONE);
            findView(R.id.layout_setting).setVisibility(View.GONE);
            findView(R.id.id_play_logo).setVisibility(View.GONE);
            animateBallShrink();
        }
    }

    public final void animateBallShrink() {
        // Type 1 is Animation.RELATIVE_TO_SELF, so the icon starts one full own width to the right
        // and slides left to its place over 500 ms.
        TranslateAnimation animation = new TranslateAnimation(1, 1.0F, 1, 0.0F, 1, 0.0F, 1, 0.0F);
        animation.setDuration(500L);
        animation.setFillAfter(true);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the animation once it ends leaves the icon in its laid-out position;
                // fillAfter had held the final frame, which matches that position.
                findView(R.id.iv_ball_shrink).clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        findView(R.id.iv_ball_shrink).startAnimation(animation);
    }

    /**
     * Confirming this dialog calls purchaseTime.
     */
    public final void confirmRestart() {
        new HintDialog(new HintDialogBean("是否确认重启？", "重启后本机数据将丢失"),
            v -> purchaseTime(v)).show(context);
    }

    /**
     * Reports the timestamp to a StreamEventListener host, if any, then posts the route event with
     * its second argument false.
     */
    public final void purchaseTime(View v) {
        if (context instanceof StreamEventListener) {
            ((StreamEventListener) context).onTimestampChanged(timestamp);
        }
        EventBus.getDefault().post(new RouteEvent("/buy", false));
    }

    /**
     * Confirming calls onStopConfirmed, which asks a StreamEventListener host to hide the stream.
     */
    public final void confirmHangUp() {
        new HintDialog(
            new HintDialogBean("是否确认下机？", "请正常退出游戏后再下机", "下机后将会断开连接并停止计费，\n下次连接需重新排队。"),
            v -> onStopConfirmed(v)).show(context);
    }

    public final void onStopConfirmed(View v) {
        if (context instanceof StreamEventListener) {
            ((StreamEventListener) context).hideStream();
        }
    }

    /**
     * A new dialog is built on each open unless the previous one is still showing.
     */
    public final void showPictureDialog() {
        if (pictureDialog != null && pictureDialog.isShowing()) {
            return;
        }
        pictureDialog = new FunctionSettingsDialog(context, session, visitorMode);
        DialogUtils.show(pictureDialog);
    }

    /**
     * Opens the mouse-mode dialog; the stored mode defaults to 1 and is applied first without
     * notifying the host or dismissing, so the dialog only reflects current state.
     * ColorDrawable(0) makes the window background fully transparent.
     */
    public final void showMouseModeDialog() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_mouse_mode, null);
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(dialogView);
        dialog.setCancelable(false);
        DialogUtils.show(dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        dialogView.findViewById(R.id.id_close_dialog).setOnClickListener(v -> dialog.dismiss());

        TextView touchTab = dialogView.findViewById(R.id.id_mouse_mode_touch);
        TextView pointerTab = dialogView.findViewById(R.id.id_mouse_mode_pointer);
        View touchHelp = dialogView.findViewById(R.id.id_mouse_touch_help);
        View pointerHelp = dialogView.findViewById(R.id.id_mouse_pointer_help);
        Switch graphicsSwitch = dialogView.findViewById(R.id.switch_fps);

        applyMouseModeState(null, false, touchTab, pointerTab, graphicsSwitch,
            PreferenceUtils.getInt(context, "mouse_mode_new", 1));

        // Toggling the switch only changes bit 3 and keeps the dialog open because no dialog is
        // passed on.
        graphicsSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
            onMouseSwitchChanged(touchTab, pointerTab, graphicsSwitch, buttonView, isChecked));

        // The current mode is read from preferences on each click, so changes made by the switch
        // are kept when a tab is chosen.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                int currentMode = PreferenceUtils.getInt(context, "mouse_mode_new", 1);
                if (id == R.id.id_mouse_mode_pointer) {
                    applyMouseMode(dialog, touchTab, pointerTab, graphicsSwitch, currentMode, "pointer");
                } else if (id == R.id.id_mouse_mode_touch) {
                    applyMouseMode(dialog, touchTab, pointerTab, graphicsSwitch, currentMode, "touch");
                } else if (id == R.id.id_mouse_pointer_help) {
                    showMouseHelp(dialog, "pointer");
                } else if (id == R.id.id_mouse_touch_help) {
                    showMouseHelp(dialog, "touch");
                }
            }
        };

        pointerTab.setOnClickListener(listener);
        touchTab.setOnClickListener(listener);
        pointerHelp.setOnClickListener(listener);
        touchHelp.setOnClickListener(listener);
    }

    /**
     * Example: stored mode 4 (touch) and switch turned on gives 8 | 4 = 12; turned off gives 0 | 4
     * = 4. The host is notified. Setting the switch to the value it already has does not fire this
     * listener again.
     */
    public final void onMouseSwitchChanged(TextView touchTab, TextView pointerTab, Switch graphicsSwitch,
                                           CompoundButton buttonView, boolean isChecked) {
        applyMouseModeState(
            null, true, touchTab, pointerTab, graphicsSwitch,
            (isChecked ? 8 : 0) | (PreferenceUtils.getInt(context, "mouse_mode_new", 1) & 7)
        );
    }

    /**
     * Keeps bit 3 and replaces the low bits: current 12 with the pointer tab gives 8 | 1 = 9, with
     * the touch tab 8 | 4 = 12. Passing the dialog makes the choice close it.
     */
    public final void applyMouseMode(AlertDialog dialog, TextView touchTab, TextView pointerTab,
                                     Switch graphicsSwitch, int currentMode, String tabType) {
        int colorDepthMask = currentMode & 8;
        applyMouseModeState(dialog, true, touchTab, pointerTab, graphicsSwitch,
            "touch".equals(tabType) ? (colorDepthMask | 4) : (colorDepthMask | 1));
    }

    // The low three bits hold the mode (4 = touch, otherwise pointer); bit 3 mirrors the switch.
    public final void applyMouseModeState(AlertDialog dialog, boolean notifyListener, TextView touchTab,
                                          TextView pointerTab, Switch graphicsSwitch, int mouseMode) {
        // Both branches store the whole value, including bit 3, as the session's color depth; only
        // the tab backgrounds differ.
        if ((mouseMode & 7) == 4) {
            touchTab.setBackgroundResource(R.mipmap.mouse_touch_active);
            pointerTab.setBackgroundResource(R.mipmap.mouse_pointer);
            session.setColorDepth(mouseMode);
        } else {
            touchTab.setBackgroundResource(R.mipmap.mouse_touch_unactive);
            pointerTab.setBackgroundResource(R.mipmap.mouse_pointer_active);
            session.setColorDepth(mouseMode);
        }
        // Checked only when the value shifted right by three is exactly 1, that is for values 8 to
        // 15.
        graphicsSwitch.setChecked((mouseMode >> 3) == 1);
        // Persisted on every call, including the initial display, which writes back the value just
        // read.
        PreferenceUtils.putInt(context, "mouse_mode_new", mouseMode);
        // The host is told only for user changes; the initial call passes false so opening the
        // dialog sends nothing.
        if (context instanceof StreamEventListener && notifyListener) {
            ((StreamEventListener) context).onBufferChanged(session.getColorDepth());
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Maps the help button to mode 4 for touch and 1 for pointer, which picks the description
     * layout.
     */
    public final void showMouseHelp(AlertDialog parentDialog, String tabType) {
        showMouseDescription(parentDialog, "touch".equals(tabType) ? 4 : 1);
    }

    /**
     * The parent is hidden rather than dismissed so it can be shown again. Closing with the button
     * dismisses the description, which also fires the dismiss listener, so the parent returns on
     * that path and on any other dismissal.
     */
    public final void showMouseDescription(AlertDialog parentDialog, int mouseMode) {
        parentDialog.hide();
        int layoutId = mouseMode == 1 ? R.layout.dialog_mouse_pointer_description : R.layout.dialog_mouse_touch_description;
        View descriptionView = LayoutInflater.from(context).inflate(layoutId, null);
        AlertDialog descriptionDialog = new AlertDialog.Builder(context).create();
        descriptionDialog.setView(descriptionView);
        descriptionDialog.show();
        descriptionView.findViewById(R.id.id_close_dialog).setOnClickListener(v -> {
            descriptionDialog.dismiss();
            DialogUtils.show(parentDialog);
        });
        descriptionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DialogUtils.show(parentDialog);
            }
        });
    }

    /**
     * -2 is WRAP_CONTENT for both sizes. measure(0, 0) uses unspecified specs so the size is known
     * before showing. Example at density 2 with the anchor at (1000, 400) and a 300 x 200 menu: x
     * = 1000 - 300 - 40 = 660, y = 400 - 100 + 64 / 2 = 332, placing the menu left of the anchor.
     */
    public final void showKeyboardMenu() {
        View menuView = LayoutInflater.from(context).inflate(R.layout.popup_window_show_hide_keyboard, null);
        PopupWindow popup = new PopupWindow(menuView, -2, -2, true);
        popup.setOutsideTouchable(true);

        // Casts context to BaseGamePlayActivity, so this menu needs that host; the edit-key entry
        // shows only when the activity reports overlay views.
        int visible = ((BaseGamePlayActivity) context).hasOverlayViews() ? View.VISIBLE : View.GONE;
        menuView.findViewById(R.id.tv_edit_key).setVisibility(visible);

        TextView mouseEdit = menuView.findViewById(R.id.tv_edit_mouse);
        mouseEdit.setText(ResourceHelper.getString(mouseEnabled ? R.string.close_mouse : R.string.mouse_action));

        int[] location = new int[2];
        findView(R.id.layout_key_handle).getLocationOnScreen(location);
        menuView.measure(0, 0);
        popup.setFocusable(false);
        popup.showAtLocation(
            findView(R.id.layout_key_handle), 0,
            location[0] - menuView.getMeasuredWidth() - ScreenUtils.dpToPx(context, 20),
            location[1] - menuView.getMeasuredHeight() / 2 + ScreenUtils.dpToPx(context, 32) / 2
        );

        menuView.findViewById(R.id.id_config_keyboard_text).setOnClickListener(v -> openKeyboardConfig(popup, v));
        menuView.findViewById(R.id.tv_create_key).setOnClickListener(v -> openKeyEditor(popup, v));
        menuView.findViewById(R.id.tv_create_handle).setOnClickListener(v -> openHandleEditor(popup, v));
        menuView.findViewById(R.id.tv_auxiliary_settings).setOnClickListener(v -> openSettings(popup, v));
        menuView.findViewById(R.id.tv_edit_key).setOnClickListener(v -> applyController(popup, v));
        menuView.findViewById(R.id.tv_edit_mouse).setOnClickListener(v -> toggleMouseEnabled(popup, v));
    }

    /**
     * Unlike exitToHome, the cast is unchecked here, so the context must implement
     * StreamEventListener.
     */
    public final void openKeyboardConfig(PopupWindow popup, View v) {
        ((StreamEventListener) context).onBitrateChanged(session.getScaleMode());
        collapseBall();
        popup.dismiss();
    }

    public final void openKeyEditor(PopupWindow popup, View v) {
        collapseBall();
        ((BaseGamePlayActivity) context).showKeyboardEditor();
        popup.dismiss();
    }

    public final void openHandleEditor(PopupWindow popup, View v) {
        collapseBall();
        ((BaseGamePlayActivity) context).showHandleEditor();
        popup.dismiss();
    }

    /**
     * Creates the dialog only when none is kept, then shows it and closes the popup.
     */
    public final void openSettings(PopupWindow popup, View v) {
        if (settingsDialog == null) {
            settingsDialog = new AuxiliarySettingsDialog(context, session);
            settingsDialog.setOnDismissListener(dialog -> clearSettingsDialog(dialog));
        }
        DialogUtils.show(settingsDialog);
        popup.dismiss();
    }

    public final void clearSettingsDialog(DialogInterface dialog) {
        settingsDialog = null;
    }

    /**
     * Editing needs both a controller and a selected index; otherwise only the popup closes.
     */
    public final void applyController(PopupWindow popup, View v) {
        if (controller != null && selectedIndex != -1) {
            collapseBall();
            ((BaseGamePlayActivity) context).editController(controller, selectedIndex);
        }
        popup.dismiss();
    }

    /**
     * The popup closes and the ball collapses before the activity receives the new flag.
     */
    public final void toggleMouseEnabled(PopupWindow popup, View v) {
        mouseEnabled = !mouseEnabled;
        popup.dismiss();
        collapseBall();
        ((BaseGamePlayActivity) context).setKeyboardBuffered(mouseEnabled);
    }

    /**
     * Clears only the local flag; the activity is not told, unlike in toggleMouseEnabled.
     */
    public void resetMouse() {
        if (mouseEnabled) {
            mouseEnabled = false;
        }
    }

    /**
     * Overwrites the logo text, so the logo shows the latency in milliseconds.
     */
    public void setLatency(int latency) {
        ((TextView) findView(R.id.id_play_logo)).setText(latency + "ms");
    }

    /**
     * A null state is treated like an automatic one and shows the plain white label.
     */
    public void updateHangUpView(HangUpStateRes hangUpStateRes) {
        TextView logoText = (TextView) findView(R.id.tv_hang_up);
        if (hangUpStateRes == null || hangUpStateRes.isAuto()) {
            logoText.setText(context.getResources().getString(R.string.hang_up));
            logoText.setTextColor(Color.WHITE);
        } else {
            logoText.setText(context.getResources().getString(R.string.on_hang_up));
            logoText.setTextColor(Color.parseColor("#00fffc"));
        }
    }

    /**
     * The recharge button is hidden in either case; true means casting is active, so the stop
     * button shows and the continue button hides.
     */
    public void setScreenCastVisible(boolean visible) {
        findView(R.id.tv_recharge).setVisibility(View.GONE);
        if (visible) {
            findView(R.id.ll_stop_projection_screen).setVisibility(View.VISIBLE);
            findView(R.id.ll_continue_screen_casting).setVisibility(View.GONE);
        } else {
            findView(R.id.ll_stop_projection_screen).setVisibility(View.GONE);
            findView(R.id.ll_continue_screen_casting).setVisibility(View.VISIBLE);
        }
    }

    public void showBackAppButton() {
        findView(R.id.ll_landlord).setVisibility(View.GONE);
        findView(R.id.ll_back_app).setVisibility(View.VISIBLE);
    }

    public void hideHangUp() {
        findView(R.id.ll_hang_up).setVisibility(View.GONE);
    }

    public void hideScreenCastControls() {
        findView(R.id.ll_stop_projection_screen).setVisibility(View.GONE);
        findView(R.id.ll_continue_screen_casting).setVisibility(View.GONE);
    }

    /**
     * The resource string is a format template filled with the given connect time.
     */
    public void setConnectTime(String connectTime) {
        ((TextView) findView(R.id.tv_connect_time)).setText(String.format(ResourceHelper.getString(R.string.text_connect_time), connectTime));
    }

    /**
     * Ignored when no controller has been set.
     */
    public void setControllerId(int controllerId) {
        if (controller != null) {
            controller.controllerID = controllerId;
        }
    }

    /**
     * Swaps the owner panel for the visitor panel and wires its two buttons; the give-control
     * action comes from the caller.
     */
    public void showVisitorView(View.OnClickListener giveControlListener) {
        rootView.findViewById(R.id.ll_landlord).setVisibility(View.GONE);
        rootView.findViewById(R.id.ll_visitor).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.ll_back_room).setOnClickListener(v -> onBackRoomClicked(v));
        rootView.findViewById(R.id.ll_give_control).setOnClickListener(giveControlListener);
        visitorMode = true;
    }

    public final void onBackRoomClicked(View v) {
        ((Activity) context).onBackPressed();
    }

    /**
     * The result flag is unused; the activity refetches the hang-up state whenever the host is a
     * BaseGamePlayActivity.
     */
    public final void onHangUpResult(boolean result) {
        if (context instanceof BaseGamePlayActivity) {
            ((BaseGamePlayActivity) context).fetchHangUpState();
        }
    }

    /**
     * Only updates an auxiliary settings dialog that exists and is showing.
     */
    public void refreshSettings(boolean isChecked) {
        if (settingsDialog != null && settingsDialog.isShowing()) {
            settingsDialog.setVoiceChecked(isChecked);
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * With attachToRoot true, inflate returns the container itself, so rootView is the container
     * and findView searches everything inside it. A stored config_id of 3 or the "fg" platform
     * hides the hang-up control.
     */
    public final void initLayout() {
        rootView = LayoutInflater.from(context).inflate(R.layout.game_play_setting_layout, container, true);
        ballLayout = rootView.findViewById(R.id.layout_ball_expand);
        ((TextView) findView(R.id.tv_area_name)).setText(session.getGameId());
        bindClickListeners();
        if (PreferenceUtils.getInt(context, "config_id", 0) == 3 || "fg".equals(platform)) {
            rootView.findViewById(R.id.ll_hang_up).setVisibility(View.GONE);
        }
    }

    public void bindClickListeners() {
        findView(R.id.id_play_logo).setOnClickListener(this);
        findView(R.id.layout_picture).setOnClickListener(this);
        findView(R.id.layout_sys).setOnClickListener(this);
        findView(R.id.layout_mouse).setOnClickListener(this);
        findView(R.id.layout_keyboard).setOnClickListener(this);
        findView(R.id.layout_key_handle).setOnClickListener(this);
        findView(R.id.ll_hang_up).setOnClickListener(this);
        findView(R.id.tv_recharge).setOnClickListener(this);
        findView(R.id.layout_restart).setOnClickListener(this);
        findView(R.id.layout_return).setOnClickListener(this);
        findView(R.id.layout_exit).setOnClickListener(this);
        findView(R.id.iv_ball_shrink).setOnClickListener(this);
        findView(R.id.ll_continue_screen_casting).setOnClickListener(this);
        findView(R.id.ll_back_app).setOnClickListener(this);
        findView(R.id.ll_stop_projection_screen).setOnClickListener(this);
    }

    /**
     * The session is stored before initLayout, which reads its game id; scaleMode then becomes the
     * first display state, so 2 starts the auto-hide timer.
     */
    public void bindSession(StreamParam session, int scaleMode) {
        this.session = session;
        initLayout();
        setDisplayState(scaleMode);
    }

    /**
     * Valid only after initLayout has set rootView.
     */
    public final View findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Whatever the argument, the return button now calls onBackPressed instead of the finish set
     * up through onClick.
     */
    public void setVisitorMode(boolean visitorMode) {
        rootView.findViewById(R.id.layout_return).setOnClickListener(v -> goBack(v));
        this.visitorMode = visitorMode;
    }

    public final void goBack(View v) {
        ((Activity) context).onBackPressed();
    }

    public MyControllerBean getController() {
        return controller;
    }
}
