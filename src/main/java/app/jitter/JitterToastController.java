/*
 * Shows a network-jitter banner inside a given container after three consecutive high ping
 * readings, subject to rules stored in preferences. recordPing tracks the streak and calls
 * showToast, which adds the view on the main thread, schedules its removal after ten seconds and
 * records the show time. The shown flag and the nullable toastView are shared by the add, hide and
 * click paths.
 */
package app.jitter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calnelor.cloudgame.application.CloudGameApplication;
import com.calnelor.cloudgame.gameplay.R;

import util.PreferenceUtils;
import util.ScreenUtils;

import app.config.input.StreamParam;
import app.thread.ThreadPools;
import log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class JitterToastController implements View.OnClickListener {

    public Context context;
    public ViewGroup container;
    public AtomicBoolean shown = new AtomicBoolean(false);
    public LinearLayout toastView;
    public List<Long> samples = new ArrayList<>();

    /**
     * When isLast is false, the opt-out flag is turned back on and the last-show time is reset, so
     * the next check is not blocked by an earlier toast.
     */
    public JitterToastController(Context context, ViewGroup container, boolean isLast) {
        this.context = context;
        this.container = container;
        if (!isLast) {
            PreferenceUtils.putBoolean(context, "CAN_SHOW_NETWORK_JITTER", true);
            PreferenceUtils.putLong(context, "LAST_SHOW_JITTER_TOAST_TIME", 0L);
        }
    }

    /**
     * A ping above 10 extends the streak and any lower value clears it: 12, 15, 8 leaves an empty
     * list, while 12, 15, 20 shows the toast and starts over. While shouldShowJitter is false, the
     * list is left untouched.
     */
    public void recordPing(long ping) {
        if (shouldShowJitter()) {
            if (ping > 10) {
                samples.add(ping);
            } else {
                samples.clear();
            }
            if (samples.size() >= 3) {
                showToast();
                samples.clear();
            }
        }
    }

    public final boolean shouldShowJitter() {
        boolean showJitter = PreferenceUtils.getBoolean(context, "CAN_SHOW_NETWORK_JITTER", true);
        int lastConnectType = PreferenceUtils.getInt(CloudGameApplication.getInstance(), "LAST_CONNECT_TYPE", 1);
        String type = (String) StreamParam.PROTOCOL_NAMES.get(lastConnectType);
        long lastShowTime = PreferenceUtils.getLong(CloudGameApplication.getInstance(), "LAST_SHOW_JITTER_TOAST_TIME", 0L);
        // At most one toast every five minutes.
        boolean isTime = System.currentTimeMillis() - lastShowTime > 300000L;
        // All three conditions must hold: the user has not chosen no reminder, the last
        // connection's protocol name is not ws, and the interval has passed.
        return showJitter && !(TextUtils.equals(type, "ws")) && isTime;
    }

    public void showToast() {
        ThreadPools.postToMain(new Runnable() {
            @Override
            public void run() {
                addToastView();
            }
        });
        // The show time is stored right away, before the posted add has run, so another streak
        // within five minutes is ignored.
        scheduleAutoHide();
        PreferenceUtils.putLong(CloudGameApplication.getInstance(), "LAST_SHOW_JITTER_TOAST_TIME", System.currentTimeMillis());
    }

    public final void scheduleAutoHide() {
        ThreadPools.postDelayed(10000L, new Runnable() {
            @Override
            public void run() {
                if (!shown.get()) {
                    return;
                }
                hideToast();
            }
        });
    }

    public final void hideToast() {
        if (!shown.get()) {
            return;
        }
        try {
            container.removeView(toastView);
            shown.set(false);
        } catch (Exception e) {
            Logger.e(e);
        }
        // toastView is cleared after each hide attempt, so the next add inflates a fresh view.
        toastView = null;
    }

    public void addToastView() {
        try {
            // The early return keeps the view from being added to the container twice.
            if (shown.get()) return;
            if (null == toastView) {
                toastView = (LinearLayout) LayoutInflater.from(context)
                        .inflate(R.layout.layout_switch_picture_item, null);
                View viewNoReminder = toastView.findViewById(R.id.layout_no_reminder);
                viewNoReminder.setOnClickListener(this);
            }
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and the fields are then set again
            // explicitly.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;  // 49
            lp.topMargin = ScreenUtils.dpToPx(context, 12);
            container.addView(toastView, lp);
            shown.set(true);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_no_reminder) {
            PreferenceUtils.putBoolean(context, "CAN_SHOW_NETWORK_JITTER", false);
            hideToast();
        }
    }

}
