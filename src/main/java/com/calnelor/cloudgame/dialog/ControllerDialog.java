/*
 * Shows a naming or upload dialog for one layout bean and reports the outcome to one of two
 * listener kinds: a Listener (onSave, onSaveNew, onCancel) or a ControllerDialogListener
 * (onConfirm, onCancel). Both public constructors first run the private one, which builds every
 * view and wires the buttons, and only then store their listener. The click handlers read the
 * fields only when tapped, so the stored listener is in place by then. A confirm goes through
 * dismissWithName, which writes the typed name into the caller's own bean before any listener is
 * called.
 */
package com.calnelor.cloudgame.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calnelor.cloudgame.gameplay.R;
import com.calnelor.cloudgame.http.bean.MyControllerBean;

/**
 * Names a keyboard or gamepad layout (MODE_DEFAULT: "Save" keeps it, "Save and upload" also sends
 * it for review), or confirms the upload of one of mine for review (TYPE_UPLOAD). The listener gets
 * the layout with the name typed in; an empty name stops the save with a toast and the dialog stays open.
 */
public class ControllerDialog extends Dialog {
    public static final int MODE_DEFAULT = 0;
    public static final int TYPE_UPLOAD = 1;

    public interface Listener {
        void onSave(Object bean);

        void onSaveNew(Object bean);

        void onCancel();
    }

    public interface ControllerDialogListener<T> {
        void onConfirm(T bean);

        void onDismiss(T bean);

        void onCancel();
    }

    /**
     * This is the caller's object, not a copy, so a successful save overwrites its controllerName.
     */
    public final MyControllerBean bean;
    public final int mode;
    public Listener listener;
    public ControllerDialogListener<MyControllerBean> dialogListener;
    public final EditText nameEdit;

    public ControllerDialog(Context context, MyControllerBean bean, int mode, Listener listener) {
        this(context, bean, mode);
        this.listener = listener;
    }

    public ControllerDialog(Context context, MyControllerBean bean, int mode, ControllerDialogListener<MyControllerBean> listener) {
        this(context, bean, mode);
        this.dialogListener = listener;
    }

    private ControllerDialog(Context context, MyControllerBean bean, int mode) {
        super(context);
        this.bean = bean;
        this.mode = mode;
        setContentView(R.layout.dialog_controller);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Touching outside does nothing; the Cancel button or the back key go through cancel() and
        // so reach the cancel listener.
        setCanceledOnTouchOutside(false);
        nameEdit = findViewById(R.id.id_input_keyboard_name);
        nameEdit.setText(bean.controllerName);
        TextView save = findViewById(R.id.id_save);
        // TYPE_UPLOAD hides id_save_new, which leaves id_save as the only confirm path. Any other
        // mode value, MODE_DEFAULT included, gets the naming title.
        if (mode == TYPE_UPLOAD) {
            ((TextView) findViewById(R.id.tv_title)).setText(R.string.upload_title);
            findViewById(R.id.id_save_new).setVisibility(View.GONE);
            save.setText(R.string.upload);
        } else {
            ((TextView) findViewById(R.id.tv_title)).setText(R.string.controller_name_title);
            save.setText(R.string.save_and_upload);
        }
        findViewById(R.id.id_cancel).setOnClickListener(v -> cancel());
        findViewById(R.id.id_save_new).setOnClickListener(v -> {
            if (dismissWithName()) {
                listener.onSaveNew(bean);
            }
        });
        save.setOnClickListener(v -> {
            if (!dismissWithName()) {
                return;
            }
            if (listener != null) {
                listener.onSave(bean);
            } else {
                dialogListener.onConfirm(bean);
            }
        });
        // The dismiss() inside dismissWithName does not fire this listener, so a successful save
        // is never also reported as a cancel.
        setOnCancelListener(d -> {
            if (listener != null) {
                listener.onCancel();
            } else {
                dialogListener.onCancel();
            }
        });
    }

    public final boolean dismissWithName() {
        // The check trims, but the stored name keeps exactly what was typed. For example, "  Pad "
        // passes and is saved with its spaces, while "   " shows the toast and returns false
        // without dismissing.
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            Toast.makeText(getContext(), R.string.edit_name_empty, Toast.LENGTH_SHORT).show();
            return false;
        }
        bean.controllerName = nameEdit.getText().toString();
        dismiss();
        return true;
    }
}
