package dialog

import android.app.Activity
import android.app.AlertDialog
import android.view.Gravity
import android.widget.ArrayAdapter
import android.widget.ListView

/** One choice of a BottomSelectDialog. */
class ButtonItem(val text: String, val onClick: () -> Unit)

/** A titled list of choices at the bottom of the screen, with a cancel button; a pick runs its action. */
class BottomSelectDialog(activity: Activity, items: List<ButtonItem>, title: String) : AlertDialog(activity) {
    init {
        setTitle(title)
        val list = ListView(activity)
        list.adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, items.map { it.text })
        list.setOnItemClickListener { _, _, position, _ ->
            dismiss()
            // position indexes items directly, because the adapter lists their texts in the same
            // order.
            items[position].onClick()
        }
        setView(list)
        // Cancel only closes the dialog.
        setButton(BUTTON_NEGATIVE, "取消") { _, _ -> }
        // Only the gravity changes; the width stays the dialog default.
        window?.setGravity(Gravity.BOTTOM)
    }
}
