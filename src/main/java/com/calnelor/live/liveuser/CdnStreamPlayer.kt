/*
 * Plays one remote stream into a TextureView, forcing the Zego engine to fetch it only from CDN,
 * and keeps its playback volume in sync. Each engine call is skipped when ZegoEngineHelper returns
 * no engine.
 */
package com.calnelor.live.liveuser

import android.view.TextureView
import com.calnelor.live.bean.MicBean
import com.calnelor.live.util.ZegoEngineHelper
import im.zego.zegoexpress.constants.ZegoStreamResourceMode
import im.zego.zegoexpress.entity.ZegoCanvas
import im.zego.zegoexpress.entity.ZegoPlayerConfig
import log.Logger

// CDN拉流
class CdnStreamPlayer(private val textureView: TextureView, private val streamId: Long,
                              private var volume: Int) : LiveStateCallback {
    override fun start() {
        val canvas = ZegoCanvas(textureView)
        val config = ZegoPlayerConfig()
        // 只从CDN拉流
        config.resourceMode = ZegoStreamResourceMode.ONLY_CDN
        ZegoEngineHelper.getEngine()?.startPlayingStream(streamId.toString(), canvas, config)
        // Volume is set after playing starts and is doubled on the way in, so a stored 40 is sent
        // as 80.
        ZegoEngineHelper.getEngine()?.setPlayVolume(streamId.toString(), volume * 2)
        Logger.i("拉流的状态", "去拉" + streamId)
    }

    override fun stop() {
        ZegoEngineHelper.getEngine()?.stopPlayingStream(streamId.toString())
    }

    override fun onStateChanged(newVolume: Int) {
        volume = newVolume
        ZegoEngineHelper.getEngine()?.setPlayVolume(streamId.toString(), volume * 2)
    }

    /**
     * Holds one fixed stream, so mic list changes need no action.
     */
    override fun onUserListChanged(micList: List<MicBean>) {
    }
}
