/*
 * Wraps a GamePlayConfigListener and forwards each of its calls, unchanged and with the same
 * arguments, to the wrapped controller, adding no logic of its own.
 */
package com.calnelor.live.liveuser

import android.view.KeyEvent
import app.config.input.GamePlayConfigListener
import com.calnelor.cloudgame.bean.GamePlayConfigBean

// 中转类
internal class ControllerDelegate(private val controller: GamePlayConfigListener) : GamePlayConfigListener {
    override fun onResume2() {
        controller.onResume2()
    }

    override fun onPause2() {
        controller.onPause2()
    }

    /**
     * The wrapped controller's answer is returned as is, so it alone decides whether the key event
     * is consumed.
     */
    override fun onKeyDown(event: KeyEvent?): Boolean {
        return controller.onKeyDown(event)
    }

    override fun applyConfig(bean: GamePlayConfigBean) {
        controller.applyConfig(bean)
    }

    override fun saveConfig(bean: GamePlayConfigBean) {
        controller.saveConfig(bean)
    }

    override fun showSettings() {
        controller.showSettings()
    }

    override fun hideSettings() {
        controller.hideSettings()
    }

    override fun resetConfig() {
        controller.resetConfig()
    }
}
