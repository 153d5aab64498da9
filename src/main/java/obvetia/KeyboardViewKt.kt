/*
 * Detects the soft keyboard on a View by comparing the window's visible display height with a
 * baseline. All state is kept in the view's tags rather than fields. Setting either callback
 * installs one global layout listener per view and stores the callback. Each layout pass then
 * fires open with the lost height, or close with the view's original height.
 */
package obvetia

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import com.zackratos.kblistener.kblistener.R
import util.ScreenUtils

private fun getDisplayHeight(view: View): Int {
    return Rect().apply {
        view.getWindowVisibleDisplayFrame(this)
    }.height()
}

private fun setOriginHeight(view: View, height: Int) {
    view.setTag(R.id.kbl_origin_height, height)
}

fun View.setOnKeyboardClose(callback: ((Int) -> Unit)?) {
    attachKeyboardListener(this)
    setCloseKeyboardCallback(this, callback)
}

private fun setCloseKeyboardCallback(view: View, callback: ((Int) -> Unit)?) {
    view.setTag(R.id.kbl_close_keyboard, callback)
}

private fun attachKeyboardListener(view: View) {
    // The tag guard means setting both callbacks still adds only one listener.
    if (view.getTag(R.id.kbl_keyboard_listener) == true) return

    // Baselines are recorded now only if the view is laid out; otherwise the first layout pass
    // fills them, since the getters return -1 when unset.
    if (view.height > 0) {
        setOriginHeight(view, view.height)
        setOriginVisibleHeight(view, getDisplayHeight(view))
    }

    view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (getOriginHeight(view) < 0) {
                setOriginHeight(view, view.height)
            }
            val visibleHeight = getDisplayHeight(view)
            if (getOriginVisibleHeight(view) < 0) {
                setOriginVisibleHeight(view, visibleHeight)
            }
            // Example: baseline 2000 px and visible 1200 px give diff 800; above 100 dp this fires
            // open with 800.
            val diff = getOriginVisibleHeight(view) - visibleHeight

            //show keyboard
            if (!hasKeyboardOpened(view) && diff > ScreenUtils.dpToPx(view.context, 100)) {
                getOpenKeyboardCallback(view)?.invoke(diff)
                setKeyboardOpened(view, true)
            }
            //close keyboard
            if (hasKeyboardOpened(view) && getVisibleHeight(view) > 0) {
                if (visibleHeight - getVisibleHeight(view) > ScreenUtils.dpToPx(view.context, 100)) {
                    getCloseKeyboardCallback(view)?.invoke(getOriginHeight(view))
                    setKeyboardOpened(view, false)
                }
            }
            // Stored on every pass so the next pass's close check has a previous value.
            setVisibleHeight(view, visibleHeight)
        }
    })
    view.setTag(R.id.kbl_keyboard_listener, true)
}

@Suppress("UNCHECKED_CAST")
private fun getCloseKeyboardCallback(view: View): ((Int) -> Unit)? {
    return view.getTag(R.id.kbl_close_keyboard) as ((Int) -> Unit)?
}

fun View.setOnKeyboardOpen(callback: ((Int) -> Unit)?) {
    attachKeyboardListener(this)
    setOpenKeyboardCallback(this, callback)
}

private fun setOpenKeyboardCallback(view: View, callback: ((Int) -> Unit)?) {
    view.setTag(R.id.kbl_open_keyboard, callback)
}

@Suppress("UNCHECKED_CAST")
private fun getOpenKeyboardCallback(view: View): ((Int) -> Unit)? {
    return view.getTag(R.id.kbl_open_keyboard) as ((Int) -> Unit)?
}

private fun setOriginVisibleHeight(view: View, height: Int) {
    view.setTag(R.id.kbl_origin_visible_height, height)
}

private fun getOriginVisibleHeight(view: View): Int {
    return view.getTag(R.id.kbl_origin_visible_height) as? Int ?: -1
}

private fun getOriginHeight(view: View): Int {
    return view.getTag(R.id.kbl_origin_height) as? Int ?: -1
}

private fun hasKeyboardOpened(view: View): Boolean {
    return view.getTag(R.id.kbl_keyboard_opened) == true
}

private fun setKeyboardOpened(view: View, opened: Boolean) {
    view.setTag(R.id.kbl_keyboard_opened, opened)
}

private fun getVisibleHeight(view: View): Int {
    return view.getTag(R.id.kbl_visible_height) as? Int ?: -1
}

private fun setVisibleHeight(view: View, height: Int) {
    view.setTag(R.id.kbl_visible_height, height)
}
