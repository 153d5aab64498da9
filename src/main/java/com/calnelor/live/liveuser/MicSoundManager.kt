/*
 * Tracks the audio streams of users whose mic status is 2 in a map keyed by stream id. It plays
 * every tracked stream except the local user's own and applies one shared volume to entries
 * flagged as playing. onUserListChanged reconciles the map against a fresh mic list by marking and
 * then sweeping.
 */
package com.calnelor.live.liveuser

import com.calnelor.live.bean.MicBean
import com.calnelor.live.bean.SoundBean
import com.calnelor.live.util.ZegoEngineHelper

// 管理麦上用户的声音
class MicSoundManager(micList: List<MicBean>, volume: Int) : LiveStateCallback {
    /**
     * Insertion order follows the mic list, so every loop visits streams in that order; isPlay
     * marks which entries are live.
     */
    val soundMap: MutableMap<Long, SoundBean> = LinkedHashMap()

    var volume: Int = volume

    /**
     * Entries start with isPlay false, so nothing plays until start() runs.
     */
    init {
        for (bean in micList) {
            if (bean.status == 2) {
                soundMap[bean.audio_stream_id] = SoundBean(false, bean.isSelf)
            }
        }
    }

    override fun start() {
        for ((key, value) in soundMap) {
            // streamId
            val streamId = key as Long
            val sound = value as SoundBean
            if (!sound.isSelf) {
                // 自己的不用拉流
                ZegoEngineHelper.getEngine()?.startPlayingStream(
                    streamId.toString())
                ZegoEngineHelper.getEngine()?.setPlayVolume(streamId.toString(), volume * 2)
            }
            sound.isPlay = true
        }
    }

    override fun stop() {
        for ((key, value) in soundMap) {
            // streamId
            val streamId = key as Long
            val sound = value as SoundBean
            // Unlike start(), this also calls stopPlayingStream for the local user's own stream
            // id.
            ZegoEngineHelper.getEngine()?.stopPlayingStream(streamId.toString())
            sound.isPlay = false
        }
    }

    override fun onStateChanged(newVolume: Int) {
        volume = newVolume
        for ((key, value) in soundMap) {
            // streamId
            val streamId = key as Long
            val sound = value as SoundBean
            // After stop() every flag is false, so a volume change then only stores the value.
            if (sound.isPlay) {
                ZegoEngineHelper.getEngine()?.setPlayVolume(streamId.toString(), volume * 2)
            }
        }
    }

    override fun onUserListChanged(micList: List<MicBean>) {
        // Clear all flags first; entries still false after the next loop belong to users who left
        // the mic.
        for ((key, value) in soundMap) {
            // streamId
            val streamId = key as Long
            val sound = value as SoundBean
            sound.isPlay = false
        }
        for (bean in micList) {
            if (bean.status != 2) continue
            if (soundMap[bean.audio_stream_id] == null) {
                // A new seat starts playing at once and is flagged true; for example, list B,C
                // against map A,B adds C, keeps B and later removes A.
                soundMap[bean.audio_stream_id] = SoundBean(true, bean.isSelf)
                if (!bean.isSelf) {
                    ZegoEngineHelper.getEngine()?.startPlayingStream(
                        bean.audio_stream_id.toString())
                    ZegoEngineHelper.getEngine()?.setPlayVolume(
                        bean.audio_stream_id.toString(), volume * 2)
                }
            } else {
                soundMap[bean.audio_stream_id]?.isPlay = true
            }
        }
        // An explicit iterator lets entries be removed during the loop without a
        // ConcurrentModificationException.
        val iterator: MutableIterator<MutableMap.MutableEntry<Long, SoundBean>> =
            soundMap.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (!next.value.isPlay) {
                // 下麦要取消拉流
                ZegoEngineHelper.getEngine()?.stopPlayingStream( next.key.toString())
                iterator.remove()
            }
        }
    }
}
