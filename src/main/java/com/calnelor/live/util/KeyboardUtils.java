/*
 * Static soft-keyboard helpers built on the InputMethodManager of the application instance; each
 * one returns without effect when that service is null. showKeyboard makes the view focusable,
 * focuses it, asks for the keyboard on it and then force-toggles the input method. If the show
 * request reports the keyboard as hidden, the result callback calls toggleKeyboard to flip it once
 * more.
 */
package com.calnelor.live.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.calnelor.cloudgame.application.CloudGameApplication;

public abstract class KeyboardUtils {

    /**
     * 弹出键盘
     *
     * @param v       view
     */
    public static void showKeyboard(View v) {
        showKeyboard(v, 0);
    }

    public static void showKeyboard(View v, int flags) {
        InputMethodManager imm = (InputMethodManager) CloudGameApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null)
            return;
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        // new Handler() binds to the calling thread's Looper, so showKeyboard must be called on a
        // thread that has one, normally the main thread.
        imm.showSoftInput(v, flags, new ResultReceiver(new Handler()) {

            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode == InputMethodManager.RESULT_UNCHANGED_HIDDEN || resultCode == InputMethodManager.RESULT_HIDDEN) {
                    toggleKeyboard();
                }
            }
        });
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }


    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) CloudGameApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null)
            return;
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * 弹出或隐藏键盘
     */
    public static void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) CloudGameApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null)
            return;
        // With flags of 0, the system shows the keyboard when it is hidden and hides it when it is
        // shown.
        imm.toggleSoftInput(0, 0);
    }
}
