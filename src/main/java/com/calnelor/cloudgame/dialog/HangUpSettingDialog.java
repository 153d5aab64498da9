/*
 * Dialog that lets the user pick a hang-up duration from eight preset hours or type hours and
 * minutes, then posts it to the server. On create it builds the grid, wires the clicks and queries
 * the current hang-up state. When that state is not auto, it runs a one-second countdown of the
 * remaining time, which is cancelled on dismiss. Picking a preset hides and empties the custom
 * input, while opening custom input clears the grid selection, so onConfirmClick reads whichever
 * one is active. A successful request dismisses the dialog and reports true to the listener.
 */
package com.calnelor.cloudgame.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cloud.net.HangUpApi;
import app.network.HttpManager;
import app.network.ToastCallback;

import com.calnelor.cloudgame.bean.BaseHttpRes;
import com.calnelor.cloudgame.bean.HangUpReq;
import com.calnelor.cloudgame.bean.HangUpStateRes;
import com.calnelor.cloudgame.bean.HintDialogBean;
import com.calnelor.cloudgame.bean.TimeBean;
import com.calnelor.cloudgame.gameplay.R;

import util.PreferenceUtils;
import utils.TimeFormatUtils;

import events.RouteEvent;

import java.util.ArrayList;
import java.util.List;

import log.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置挂机时长弹窗
 */
public class HangUpSettingDialog extends AlertDialog {
    public Context context;
    public HangUpListener listener;
    public TextView countdownText; // 倒数计时
    /**
     * Created only when the state query returns a non-auto result and null otherwise, which
     * cancelCountDown checks before cancelling.
     */
    public CountDownTimer countDownTimer; // 倒数计时器

    public HangUpSettingDialog(Context context, HangUpListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hang_up_setting);
        setCanceledOnTouchOutside(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // 允许 EditText 自动弹出键盘
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        // initViews must run before the state query, because the query's callback writes to
        // countdownText, which initViews assigns.
        initViews();
        fetchHangUpState();
    }

    public final void initViews() {

        findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        List<TimeBean> times = new ArrayList<>();
        // Presets run from 1 to 8 hours in seconds; for example i = 3 gives 10800 seconds labelled
        // "3小时".
        for (int i = 1; i < 9; i++) {
            times.add(new TimeBean(i * 3600, i + "小时"));
        }

        countdownText = findViewById(R.id.tv_countdown);
        TextView customizeView = findViewById(R.id.tv_customize);
        LinearLayout customizeLayout = findViewById(R.id.ll_customize);
        EditText etHour = findViewById(R.id.et_hour);
        EditText etMinute = findViewById(R.id.et_minute);

        HangUpSettingAdapter adapter = new HangUpSettingAdapter(context, times);
        recyclerView.setAdapter(adapter);
        // The confirm handler captures the adapter, list and fields so it reads the current choice
        // only at click time.
        findViewById(R.id.tv_confirm).setOnClickListener((v) -> onConfirmClick(adapter, times, etHour, etMinute, v));
        // Choosing a preset row closes and empties the custom input, so typed values can't compete
        // with the selection.
        adapter.setListener((position) -> resetCustomInput(customizeView, customizeLayout, etHour, etMinute, position));

        // Opening custom input clears the grid selection, the opposite of the preset listener
        // above.
        customizeView.setOnClickListener((v) -> showCustomInput(customizeView, customizeLayout, adapter, v));

        // Stopping the timer on dismiss keeps it from updating countdownText after the dialog has
        // closed.
        setOnDismissListener(this::cancelCountDown);
    }

    public static void showCustomInput(TextView customizeView, LinearLayout customizeLayout, HangUpSettingAdapter adapter, View v) {
        // 显示自定义时长布局，并让自定义时长文本框不可用
        customizeView.setEnabled(false);
        // The customize link stays disabled while the fields are open, so it can't be triggered
        // again until a preset is chosen.
        customizeLayout.setVisibility(View.VISIBLE);

        // 重置适配器
        adapter.setSelectedPosition(-1);
        // A selected position of -1 is what onConfirmClick takes as "use the typed hours and
        // minutes".
        adapter.notifyDataSetChanged();
    }

    public static void resetCustomInput(TextView customizeView, LinearLayout customizeLayout, EditText etHour, EditText etMinute, int position) {
        // 重置自定义时长
        customizeView.setEnabled(true);
        customizeLayout.setVisibility(View.GONE);
        etHour.setText("");
        // Emptying the fields means earlier typed values are gone when custom input is reopened.
        etMinute.setText("");
    }

    public final void onCloseClick(View view) {
        dismiss();
    }

    public final void onConfirmClick(HangUpSettingAdapter adapter, List<TimeBean> times, EditText etHour, EditText etMinute, View v) {
        int selectedPos = adapter.getSelectedPosition();
        int second;
        // A position of 0 or more is a preset, and -1, set by showCustomInput, means custom input.
        if (selectedPos >= 0) {
            // 列表中选中的时长
            second = times.get(selectedPos).getSecond();
        } else {
            String hour = etHour.getText().toString();
            String minute = etMinute.getText().toString();
            // Blank fields count as zero, so hour "1" with a blank minute gives 3600 seconds.
            if (TextUtils.isEmpty(hour)) {
                hour = "0";
            }
            if (TextUtils.isEmpty(minute)) {
                minute = "0";
            }
            // Example: 2 hours and 30 minutes gives 2*3600 + 30*60 = 9000 seconds.
            second = Integer.valueOf(hour) * 3600 + Integer.valueOf(minute) * 60;
        }
        Logger.d("HangUpSettingDialog", second + " 时间");

        // A zero total, for example both fields blank, shows a toast instead of sending a request.
        if (second > 0) {
            hangUp(second);
        } else {
            Toast.makeText(context, "请输入有效时间", Toast.LENGTH_SHORT).show();
        }
    }

    public final void hangUp(int second) {
        // The stored t_id falls back to "0" when absent and is parsed to an int for the request.
        String t_id = PreferenceUtils.getString(context, "t_id", "0");
        HangUpApi api = HttpManager.getInstance().getApiRetrofit().create(HangUpApi.class);
        api.hangUp(new HangUpReq(Integer.valueOf(t_id), 1, second)).enqueue(new ToastCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The dialog closes before the listener hears of the result.
                HangUpSettingDialog.this.dismiss();
                listener.onHangUpResult(true);
            }

            @Override
            public boolean handleResult(BaseHttpRes res) {
                // Code 70 opens a hint dialog whose confirm action posts a route event for "/buy".
                // Returning true tells ToastCallback this result was handled, and any other code
                // returns false.
                if (res.getCode() == 70) {
                    HintDialogBean dialogBean = new HintDialogBean("提示", res.getMsg(), "", "取消", "优惠充值");
                    new HintDialog(dialogBean, (v) -> EventBus.getDefault().post(new RouteEvent("/buy"))).show(context);
                    return true;
                }
                return false;
            }

        });
    }

    /**
     * 查询挂机状态
     */
    public final void fetchHangUpState() {
        HangUpApi api = HttpManager.getInstance().getApiRetrofit().create(HangUpApi.class);
        api.getHangUpState().enqueue(new ToastCallback<HangUpStateRes>() {
            @Override
            public void onSuccess(HangUpStateRes res) {
                // Only a non-auto state shows the countdown; otherwise nothing changes and no
                // timer is created.
                if (!res.isAuto()) {
                    // 展示倒数计时
                    countdownText.setVisibility(View.VISIBLE);
                    // Remaining time comes in seconds and is scaled to milliseconds for
                    // formatting; for example 90 becomes 90000 ms.
                    countdownText.setText("倒计时:" + TimeFormatUtils.formatTime(res.getRemaining_time() * 1000L));
                    // Ticks once a second, rewriting the text with the time left, until the
                    // remaining time runs out and the text is hidden.
                    countDownTimer = new CountDownTimer(res.getRemaining_time() * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            countdownText.setText("倒计时:" + TimeFormatUtils.formatTime(millisUntilFinished));
                        }

                        @Override
                        public void onFinish() {
                            countdownText.setVisibility(View.GONE);
                        }
                    };
                    countDownTimer.start();
                }
            }
        });
    }

    /**
     * Takes a DialogInterface so it can serve as the dismiss listener, and does nothing when no
     * timer was started.
     */
    public final void cancelCountDown(DialogInterface darg) {
        // 取消倒数
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Receives the result of the hang-up request; this class calls it only with true, after a
     * successful request.
     */
    public interface HangUpListener {
        void onHangUpResult(boolean isSuccess);
    }
}
