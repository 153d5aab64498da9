/*
 * Plays one remote stream into a TextureView with the engine's default source choice and keeps its
 * volume in sync; unlike CdnStreamPlayer, it passes no player config and writes no log line.
 */
package com.calnelor.live.liveuser

import android.view.TextureView
import com.calnelor.live.bean.MicBean
import com.calnelor.live.util.ZegoEngineHelper
import im.zego.zegoexpress.entity.ZegoCanvas

// 普通拉流
class PlainStreamPlayer(private val textureView: TextureView, private val streamId: Long,
                                private var volume: Int) : LiveStateCallback {
    override fun start() {
        val canvas = ZegoCanvas(textureView)
        ZegoEngineHelper.getEngine()?.startPlayingStream(streamId.toString(), canvas)
        // The stored volume is doubled before it is sent, so 30 becomes 60.
        ZegoEngineHelper.getEngine()?.setPlayVolume(streamId.toString(), volume * 2)
    }

    override fun stop() {
        ZegoEngineHelper.getEngine()?.stopPlayingStream(streamId.toString())
    }

    override fun onStateChanged(newVolume: Int) {
        volume = newVolume
        ZegoEngineHelper.getEngine()?.setPlayVolume(streamId.toString(), volume * 2)
    }

    override fun onUserListChanged(micList: List<MicBean>) {
    }
}
