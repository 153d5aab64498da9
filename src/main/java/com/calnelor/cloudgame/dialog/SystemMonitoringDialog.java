/*
 * Builds and shows a monitoring dialog with session details from a SystemMonitoringBean and a
 * table of current, average and highest stream stats, and keeps it updated through EventBus.
 * show() must run first, because it inflates rootView, which refreshStreamInfo and both
 * subscribers write to. It then registers for sticky connect-time and stream-stats events, so the
 * latest of each is delivered on the main thread. Each stats event rebuilds the bean's rows and
 * redraws the table, and dismissing the dialog unregisters from the bus.
 */
package com.calnelor.cloudgame.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.calnelor.cloudgame.bean.StreamInfoBean;
import com.calnelor.cloudgame.bean.StreamMonitoringBean;
import com.calnelor.cloudgame.bean.SystemMonitoringBean;
import com.calnelor.cloudgame.gameplay.R;

import util.DialogUtils;

import events.ConnectTimeEvent;
import events.StreamStatsEvent;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SystemMonitoringDialog {

    /**
     * Set by show() and null before it.
     */
    public View rootView;
    public SystemMonitoringBean monitoringBean;

    /**
     * Formats the up and down rates with two decimals, so 12.3456 becomes "12.35".
     */
    public DecimalFormat decimalFormat = new DecimalFormat("0.00");

    public SystemMonitoringDialog(SystemMonitoringBean monitoringBean) {
        this.monitoringBean = monitoringBean;
    }

    public void show(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_system_monitoring, null);
        AlertDialog dialog = new AlertDialog.Builder(context).setView(rootView).create();
        DialogUtils.show(dialog);

        ((TextView) rootView.findViewById(R.id.tv_area)).setText(monitoringBean.getArea());
        ((TextView) rootView.findViewById(R.id.tv_connect_time)).setText(
                new StringBuilder().append("(").append(monitoringBean.getConnectTime()).append(")")
        );
        ((TextView) rootView.findViewById(R.id.tv_device_id)).setText(monitoringBean.getDeviceId());
        ((TextView) rootView.findViewById(R.id.tv_device_ip)).setText(monitoringBean.getDeviceIp());
        ((TextView) rootView.findViewById(R.id.tv_user_id)).setText(monitoringBean.getUserId());
        ((TextView) rootView.findViewById(R.id.tv_game_name)).setText(monitoringBean.getGameName());

        // The account row is made visible only when a game account is present; otherwise it stays
        // as inflated.
        if (!StringUtils.isEmpty(monitoringBean.getGameAccount())) {
            ((LinearLayout) rootView.findViewById(R.id.ll_account)).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.tv_account)).setText(monitoringBean.getGameAccount());
        }

        // Fills the table from the bean's stored stats before any event arrives.
        refreshStreamInfo();

        rootView.findViewById(R.id.iv_exit).setOnClickListener(v -> dialog.dismiss());
        dialog.setOnDismissListener(this::unregisterBus);
        // Registering last means sticky events are delivered after the static fields are filled,
        // so connectTime replaces the plain connect-time label with the elapsed time.
        EventBus.getDefault().register(this);

    }

    /**
     * Shows whole elapsed hours and minutes, then the bean's connect time in parentheses; for
     * example 3725 seconds gives 1小时2分钟, with the leftover 5 seconds dropped.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void connectTime(ConnectTimeEvent event) {
        ((TextView) rootView.findViewById(R.id.tv_connect_time)).setText(
                new StringBuilder()
                        .append((event.seconds / 3600)).append("小时")
                        .append((event.seconds % 3600) / 60).append("分钟")
                        .append("  ").append("(").append(monitoringBean.getConnectTime()).append(")")
        );
    }

    public final void unregisterBus(DialogInterface di) {
        // Called on dismiss so the bus stops delivering events to views that are no longer shown.
        EventBus.getDefault().unregister(this);
    }

    public final void refreshStreamInfo() {
        LinearLayout llStreamInfo = rootView.findViewById(R.id.ll_stream_info);
        // Index 0 is never written. In each row, cells 1 and 2 take lag and jitter, and cell 3 is
        // a group whose children 1 and 3 take the up and down rates with a KB/s suffix.
        for (int i = 1; i < llStreamInfo.getChildCount(); i++) {
            StreamInfoBean info;
            // Row 1 shows the current stats, row 2 the average and every later row the highest.
            if (i == 1) {
                info = monitoringBean.getCurInfo();
            } else if (i == 2) {
                info = monitoringBean.getAverageInfo();
            } else {
                info = monitoringBean.getHighestInfo();
            }

            ((TextView) ((ViewGroup) llStreamInfo.getChildAt(i)).getChildAt(1)).setText(info.getLag());
            ((TextView) ((ViewGroup) llStreamInfo.getChildAt(i)).getChildAt(2)).setText(info.getNetworkJitter());
            ((TextView) ((ViewGroup) ((ViewGroup) llStreamInfo.getChildAt(i)).getChildAt(3)).getChildAt(1)).setText(info.getStreamUp() + "KB/s");
            ((TextView) ((ViewGroup) ((ViewGroup) llStreamInfo.getChildAt(i)).getChildAt(3)).getChildAt(3)).setText(info.getStreamDown() + "KB/s");
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void streamInfo(StreamStatsEvent event) {
        StreamMonitoringBean streamMonitoringBean = event.getBean();

        // Lag gets an "ms" suffix, jitter is shown as a bare number, and both rates go through
        // decimalFormat.
        StreamInfoBean curInfo = new StreamInfoBean(
                streamMonitoringBean.getCurLag() + "ms",
                streamMonitoringBean.getCurJitter() + "",
                decimalFormat.format(streamMonitoringBean.getCurTx()),
                decimalFormat.format(streamMonitoringBean.getCurRx())
        );
        monitoringBean.setCurInfo(curInfo);
        StreamInfoBean highestInfo = new StreamInfoBean(
                streamMonitoringBean.getMaxLag() + "ms",
                streamMonitoringBean.getMaxJitter() + "",
                decimalFormat.format(streamMonitoringBean.getMaxTx()),
                decimalFormat.format(streamMonitoringBean.getMaxRx())
        );
        monitoringBean.setHighestInfo(highestInfo);

        // Averages divide running totals by the sample count, so a total lag of 300 over 4 samples
        // gives "75ms". With a count of 0 the average row keeps its previous value and no division
        // happens.
        if (streamMonitoringBean.getCount() > 0) {
            StreamInfoBean averageInfo = new StreamInfoBean(
                    (streamMonitoringBean.getAllLag() / streamMonitoringBean.getCount()) + "ms",
                    (streamMonitoringBean.getAllJitter() / streamMonitoringBean.getCount()) + "",
                    decimalFormat.format(streamMonitoringBean.getAllTx() / streamMonitoringBean.getCount()),
                    decimalFormat.format(streamMonitoringBean.getAllRx() / streamMonitoringBean.getCount())
            );
            monitoringBean.setAverageInfo(averageInfo);
        }
        // Redraws every row from the bean, including an average kept from an earlier event.
        refreshStreamInfo();
    }

}
