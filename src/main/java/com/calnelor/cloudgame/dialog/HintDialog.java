package com.calnelor.cloudgame.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calnelor.cloudgame.bean.HintDialogBean;
import com.calnelor.cloudgame.gameplay.R;

import util.DialogUtils;

/**
 * A question with a title, a message, an optional note, and Cancel / OK (OK only when the bean
 * asks for confirm only). Either button closes it; the listener is told of OK (R.id.tv_sure) only.
 */
public class HintDialog {
    public final HintDialogBean bean;
    public final View.OnClickListener listener;

    /**
     * listener may be null; OK then only closes the dialog.
     */
    public HintDialog(HintDialogBean bean, View.OnClickListener listener) {
        this.bean = bean;
        this.listener = listener;
    }

    public void show(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_hint, null);
        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
        // A tap outside does not close it; the back key still can.
        dialog.setCanceledOnTouchOutside(false);
        setText(view.findViewById(R.id.tv_title), bean.getTitle());
        setText(view.findViewById(R.id.tv_content), bean.getContent());
        setText(view.findViewById(R.id.tv_hint), bean.getHint());
        TextView cancel = view.findViewById(R.id.tv_cancel);
        cancel.setText(bean.getCancel());
        cancel.setVisibility(bean.isOnlyNeedConfirm ? View.GONE : View.VISIBLE);
        // Cancel closes without telling the listener.
        cancel.setOnClickListener(v -> dialog.dismiss());
        TextView sure = view.findViewById(R.id.tv_sure);
        sure.setText(bean.getSure());
        sure.setOnClickListener(v -> {
            // The dialog is already dismissed by the time the listener runs.
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        DialogUtils.show(dialog);
        // The transparent window background leaves only the layout's own drawing visible.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * An empty text hides its line.
     */
    public static void setText(TextView textView, String text) {
        textView.setText(text);
        // TextUtils.isEmpty treats null as empty, so a null text hides the line too.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
