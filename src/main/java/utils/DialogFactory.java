package utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import util.DialogUtils;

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
        // A null content leaves out the message, so only the title and buttons show.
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
     * Shows the picker panel that the caller has filled at the bottom of the screen, over the
     * layout being edited; a tap outside it closes it.
     */
    public static void showTip(ViewGroup tipView) {
        Dialog dialog = new Dialog(tipView.getContext());
        // Must come before setContentView, or the framework throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(tipView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // At the bottom, full width, on a transparent background so the panel's own background
        // shows. There is no dim, so the layout being edited stays visible.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Shown through DialogUtils so the system bars stay hidden.
        DialogUtils.show(dialog);
    }

    public static DialogInterface.OnClickListener forward(View.OnClickListener listener) {
        if (listener == null) {
            return null;
        }
        // Only an AlertDialog can be used here because of the cast; which names the button, and
        // getButton gives its view. With a null listener the button still closes the dialog.
        return (dialog, which) -> listener.onClick(((AlertDialog) dialog).getButton(which));
    }
}
