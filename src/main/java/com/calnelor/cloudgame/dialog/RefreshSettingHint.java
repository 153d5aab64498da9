/*
 * Builds and shows a prompt about changing the screen refresh rate, with the given text and four
 * actions. The help link opens a web page and leaves the prompt open. Switch dismisses the prompt
 * and passes the click to the constructor's listener. Confirm dismisses it and opens the system
 * display settings, and cancel only dismisses it.
 */
package com.calnelor.cloudgame.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calnelor.cloudgame.gameplay.R;

import util.DialogUtils;

/**
 * 更改刷新率弹框
 */
public class RefreshSettingHint {

    public String content;
    public View.OnClickListener toSwitchListener;

    public RefreshSettingHint(String content, View.OnClickListener toSwitchListener) {
        this.content = content;
        this.toSwitchListener = toSwitchListener;
    }

    /**
     * Each call inflates a new layout and creates a new dialog.
     */
    public void show(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_refresh_setting_hint, null);
        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
        // The views belong to the inflated layout, so they can be filled in and wired after the
        // dialog is already showing.
        DialogUtils.show(dialog);

        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        tvContent.setText(content);

        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);

        TextView tvToSwitch = (TextView) view.findViewById(R.id.tv_to_switch);

        TextView tvSure = (TextView) view.findViewById(R.id.tv_sure);

        View tvHowToSet = view.findViewById(R.id.tv_how_to_set);
        tvHowToSet.setOnClickListener(v -> openHelpDoc(context, v));
        tvToSwitch.setOnClickListener(v -> dismissAndNotify(dialog, v));
        tvSure.setOnClickListener(v -> openDisplaySettings(dialog, context, v));
        tvCancel.setOnClickListener(v -> dismissDialog(dialog, v));
    }

    public static void openHelpDoc(Context context, View v) {
        Uri uri = Uri.parse("https://docs.example/doc/refresh-setting-help");
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public final void dismissAndNotify(AlertDialog dialog, View v) {
        // Dismisses before forwarding, so the listener runs with the prompt already closed.
        dialog.dismiss();
        toSwitchListener.onClick(v);
    }

    /**
     * Static, like the other helpers, because it needs no instance state; only dismissAndNotify
     * uses the listener.
     */
    public static void openDisplaySettings(AlertDialog dialog, Context context, View v) {
        dialog.dismiss();
        context.startActivity(new Intent(android.provider.Settings.ACTION_DISPLAY_SETTINGS));
    }

    public static void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }
}
