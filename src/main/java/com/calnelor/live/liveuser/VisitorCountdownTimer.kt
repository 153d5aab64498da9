/*
 * Counts down in one-second ticks, showing the whole seconds left and refreshing the visitor view
 * at the end.
 */
package com.calnelor.live.liveuser

import android.os.CountDownTimer
import android.widget.TextView

class VisitorCountdownTimer(millisInFuture: Long, private val textView: TextView, private val visitor: Visitor) : CountDownTimer(
    millisInFuture,
    1000L
) {
    override fun onFinish() {
        visitor.refreshView()
    }

    override fun onTick(millisUntilFinished: Long) {
        // Integer division truncates, so 4500 ms left shows 4S.
        textView.text = "待房主处理（" + (millisUntilFinished / 1000).toString() + "S）"
    }
}
