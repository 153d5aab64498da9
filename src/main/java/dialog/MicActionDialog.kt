package dialog

import android.app.Activity
import android.app.AlertDialog

/** Shown to a visitor who taps a seat someone else holds: that seat can't be taken. */
class MicActionDialog(activity: Activity) : AlertDialog(activity) {
    init {
        setMessage("该麦位已有人，请选择其他麦位")
        // The button only closes the dialog.
        setButton(BUTTON_POSITIVE, "知道了") { _, _ -> }
    }
}
