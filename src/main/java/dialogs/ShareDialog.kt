package dialogs

import android.app.Activity
import android.app.AlertDialog
import android.widget.ArrayAdapter
import android.widget.ListView
import com.calnelor.live.event.ShareEvent
import org.greenrobot.eventbus.EventBus

/**
 * Shares the room's game: the picked channel goes out as a ShareEvent, which the main page hands to
 * its Flutter side.
 */
class ShareDialog(activity: Activity, gameId: Int, gameName: String) : AlertDialog(activity) {
    init {
        // This order must match the labels below, because position picks the channel.
        val channels = arrayOf(ShareEvent.WECHAT, ShareEvent.PYQ, ShareEvent.QQ, ShareEvent.QZONE)
        setTitle("分享到")
        val list = ListView(activity)
        list.adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, arrayOf("微信好友", "朋友圈", "QQ", "QQ空间"))
        list.setOnItemClickListener { _, _, position, _ ->
            dismiss()
            // The dialog shares nothing itself; it only posts the event on the default bus.
            EventBus.getDefault().post(ShareEvent(channels[position], gameName, gameId))
        }
        setView(list)
        setButton(BUTTON_NEGATIVE, "取消") { _, _ -> }
    }
}
