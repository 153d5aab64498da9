package dialogs

import android.app.Activity
import android.app.AlertDialog
import android.widget.LinearLayout
import android.widget.TextView
import com.calnelor.live.view.DragProgressView

/**
 * The sound mixer: the seats' voices and the game, each 0 to 100; every move of a slider is handed
 * on at once.
 */
class MixerDialog(activity: Activity, voice: Int, game: Int, onVoice: (Int) -> Unit, onGame: (Int) -> Unit) :
    AlertDialog(activity) {
    init {
        setTitle("声音设置")
        val content = LinearLayout(activity)
        content.orientation = LinearLayout.VERTICAL
        // This is 16dp in pixels; at density 3.0 it is 48px.
        val padding = (16 * activity.resources.displayMetrics.density).toInt()
        content.setPadding(padding, 0, padding, 0)
        // Each row pairs its label with its own start value and listener.
        for ((label, value, listener) in listOf(Triple("麦上声音", voice, onVoice), Triple("游戏声音", game, onGame))) {
            content.addView(TextView(activity).apply { text = label })
            val slider = DragProgressView(activity, null)
            content.addView(slider, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            // The thumb can only be placed once the slider knows its width.
            slider.post {
                slider.setProgress(value)
                // The listener is set after the start value, so placing the thumb is not reported
                // as a move.
                slider.setOnProgressListener { listener(it) }
            }
        }
        setView(content)
        // Done only closes the dialog; the changes were handed on as they happened.
        setButton(BUTTON_POSITIVE, "完成") { _, _ -> }
    }
}
