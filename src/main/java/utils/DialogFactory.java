package utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builds the app's plain message dialogs; the caller shows them (DialogUtils.show). A button's
 * listener gets the button's view, and the dialog closes after it.
 */
public class DialogFactory {

    /**
     * Title, optional content text, and a positive and a negative button.
     */
    public static Dialog createConfirmDialog(Context context, String title, String positive, String negative,
                                             String content, View.OnClickListener onPositive, View.OnClickListener onNegative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setPositiveButton(positive, forward(onPositive))
                .setNegativeButton(negative, forward(onNegative));
        if (content != null) {
            builder.setMessage(content);
        }
        return builder.create();
    }

    /**
     * A message with one button.
     */
    public static Dialog createDialog(Context context, String message, String button, View.OnClickListener onClick) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(button, forward(onClick))
                .create();
    }

    /**
     * Shows the tip panel that the caller has filled, above its siblings.
     */
    public static void showTip(ViewGroup tipView) {
        tipView.setVisibility(View.VISIBLE);
        tipView.bringToFront();
    }

    public static DialogInterface.OnClickListener forward(View.OnClickListener listener) {
        if (listener == null) {
            return null;
        }
        return (dialog, which) -> listener.onClick(((AlertDialog) dialog).getButton(which));
    }
}
