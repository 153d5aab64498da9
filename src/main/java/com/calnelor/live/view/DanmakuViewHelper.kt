/*
 * Builds one white danmaku per call and adds it to the view, which draws it.
 */
package com.calnelor.live.view

import android.app.Activity
import android.graphics.Color
import master.flame.danmaku.danmaku.model.BaseDanmaku
import master.flame.danmaku.ui.widget.DanmakuView

/** Puts the room's chat lines over the player as danmaku. */
class DanmakuViewHelper(private val danmakuView: DanmakuView, private val activity: Activity) {

    fun show(text: String) {
        val danmaku = BaseDanmaku()
        danmaku.text = text
        danmaku.textColor = Color.WHITE
        // 16 sp turned into px with the user's font scale.
        danmaku.textSize = 16 * activity.resources.displayMetrics.scaledDensity
        danmakuView.addDanmaku(danmaku)
    }
}
