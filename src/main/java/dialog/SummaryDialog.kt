package dialog

import android.app.Activity
import android.app.AlertDialog
import com.calnelor.live.bean.LiveSummaryInfo
import utils.TimeFormatUtils

/**
 * What the closed room achieved (its duration in seconds and its counts). Closing it runs onClose;
 * back does not close it.
 */
class SummaryDialog(activity: Activity, summary: LiveSummaryInfo, onClose: () -> Unit) : AlertDialog(activity) {
    init {
        setTitle("直播已结束")
        // duration is in seconds; times 1000L gives ms as a long, so 90 becomes 90000.
        setMessage(
            "直播时长：" + TimeFormatUtils.formatTime(summary.duration * 1000L) +
                "\n观看人数：" + summary.user_view +
                "\n新增粉丝：" + summary.new_fans +
                "\n收到礼物：" + summary.gift_receive +
                "\n付费人数：" + summary.pay_members +
                "\n收到星光：" + summary.star_light_receive
        )
        // Outside touches don't close it either, so the button is the user's only way out.
        setCancelable(false)
        setButton(BUTTON_POSITIVE, "关闭") { _, _ -> onClose() }
    }
}
