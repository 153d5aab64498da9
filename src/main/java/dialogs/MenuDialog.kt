/*
 * Shows two fixed entries in a plain list dialog. A tap closes the dialog first and then runs the
 * callback found at the tapped row's position.
 */
package dialogs

import android.app.Activity
import android.app.AlertDialog
import android.widget.ArrayAdapter
import android.widget.ListView

/** The room's "more" menu: the sound mixer and the gift records. */
class MenuDialog(activity: Activity, onSoundClick: () -> Unit, onGiftClick: () -> Unit) : AlertDialog(activity) {
    init {
        // Row position indexes this list, so its order must match the labels: row 0 runs
        // onSoundClick, row 1 onGiftClick.
        val actions = listOf(onSoundClick, onGiftClick)
        val list = ListView(activity)
        list.adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, arrayOf("声音设置", "礼物明细"))
        list.setOnItemClickListener { _, _, position, _ ->
            dismiss()
            actions[position]()
        }
        setView(list)
    }
}
