package dialogs

import android.app.Activity
import android.app.AlertDialog

/**
 * A question with a cancel and a confirm button; confirming runs onConfirm, and both close it. Not
 * cancelable means back and an outside touch leave it open.
 */
class ConfirmDialog(
    activity: Activity,
    content: String,
    onConfirm: () -> Unit = {},
    title: String = "提示",
    cancelText: String = "取消",
    confirmText: String = "确定",
    cancelable: Boolean = true,
) : AlertDialog(activity) {

    /** The form with the action last, for a trailing lambda. */
    constructor(activity: Activity, content: String, onConfirm: () -> Unit) :
        this(activity, content, onConfirm, "提示")

    init {
        setTitle(title)
        setMessage(content)
        // AlertDialog buttons dismiss the dialog after their listener runs, whatever cancelable
        // is.
        setCancelable(cancelable)
        // Cancel runs nothing and only closes.
        setButton(BUTTON_NEGATIVE, cancelText) { _, _ -> }
        setButton(BUTTON_POSITIVE, confirmText) { _, _ -> onConfirm() }
    }
}
