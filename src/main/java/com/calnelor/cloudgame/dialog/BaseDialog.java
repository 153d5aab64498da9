/*
 * Abstract base for dialogs with a transparent window that neither an outside touch nor the back
 * key can dismiss, and that report a confirm or cancel result to an optional listener. Subclasses
 * call confirm() or notifyCancel() to forward the result, and both do nothing while no listener is
 * set.
 */
package com.calnelor.cloudgame.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public abstract class BaseDialog extends Dialog {

    public DialogListener callback;

    public Context context;

    public BaseDialog(Context context, DialogListener listener) {
        super(context);
        this.context = context;
        this.callback = listener;
    }


    @SuppressWarnings("unchecked")
    public <T extends View> T getView(Class<T> viewClass, int id) {
        // Casts whatever view has this id to the caller's type without checking it, and returns
        // null when no view has the id.
        View view = findViewById(id);
        if (view != null) return (T) view;
        return null;
    }


    public interface DialogListener {
        void onConfirm();

        void onCancel();
    }

    public void setCallback(DialogListener callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent); // 透明背景
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }


    public final void confirm() {
        if (callback != null) {
            callback.onConfirm();
        }
    }

    public final void notifyCancel() {
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    public void show() {
        // 若宿主Activity正在关闭则不再显示
        if (!Activity.class.isAssignableFrom(context.getClass()) || !((Activity) context).isFinishing()) {
            // A context that is not an Activity always passes this check, and an Activity passes
            // only while it is not finishing.
            super.show();
        }
    }


}
