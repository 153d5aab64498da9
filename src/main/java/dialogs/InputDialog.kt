package dialogs

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The chat input: an edit box and a send button. The text goes to sendCallback, and the dialog
 * closes when that took it.
 */
class InputDialog(activity: Activity, initText: String, sendCallback: (String) -> Boolean) : Dialog(activity) {
    init {
        val content = LinearLayout(activity)
        content.gravity = Gravity.CENTER_VERTICAL
        val input = EditText(activity)
        input.setText(initText)
        input.imeOptions = EditorInfo.IME_ACTION_SEND
        input.isSingleLine = true
        // Width 0 with weight 1 lets the box take all the room the send label leaves.
        content.addView(input, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        val send = TextView(activity)
        send.text = "发送"
        content.addView(send)
        // When sendCallback returns false, the dialog stays open with the text as typed.
        val sendText = { if (sendCallback(input.text.toString())) dismiss() }
        send.setOnClickListener { sendText() }
        // Any editor action sends, not only IME_ACTION_SEND. Returning true consumes it, so the
        // keyboard's default handling doesn't run.
        input.setOnEditorActionListener { _, _, _ -> sendText(); true }
        setContentView(content)
        window?.setGravity(Gravity.BOTTOM)
    }
}
