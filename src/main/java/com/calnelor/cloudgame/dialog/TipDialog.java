/*
 * Wraps a TipRes in a plain AlertDialog, which is built anew on each show; release drops both held
 * references.
 */
package com.calnelor.cloudgame.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.calnelor.cloudgame.bean.TipRes;
import com.calnelor.cloudgame.gameplay.R;

import util.DialogUtils;

/**
 * The server's tip on entering a game: its title and text, closed with one button.
 */
public class TipDialog {
    public TipRes tip;
    public Dialog dialog;

    public TipDialog(TipRes tip) {
        this.tip = tip;
    }

    public void show(Context context) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(tip.getTitle())
                .setMessage(tip.getContent())
                .setPositiveButton(R.string.know, null)
                .create();
        DialogUtils.show(dialog);
    }

    /**
     * This only clears the fields: a dialog still showing stays up, and because tip is now null, a
     * later show needs a new TipDialog.
     */
    public void release() {
        tip = null;
        dialog = null;
    }
}
