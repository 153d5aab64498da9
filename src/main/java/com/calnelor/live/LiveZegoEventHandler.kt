/*
 * Receives the Zego engine's callbacks for the current room and passes them to LiveActivity. Every
 * broadcast message and custom command goes through the one RoomMessageHandler with the room's
 * current detail. Sound levels are matched to seats in micList, and each match updates that seat's
 * view, seat state and message control.
 */
package com.calnelor.live

import im.zego.zegoexpress.callback.IZegoEventHandler
import im.zego.zegoexpress.constants.ZegoRoomState
import im.zego.zegoexpress.entity.ZegoBroadcastMessageInfo
import im.zego.zegoexpress.entity.ZegoSoundLevelInfo
import im.zego.zegoexpress.entity.ZegoUser
import org.json.JSONObject

/**
 * The room's events from the Zego engine: once logged in the room's streams start; the server's
 * pushes and the users' chat go to RoomMessageHandler; the online count and who on the seats is
 * talking go to the screen.
 */
class LiveZegoEventHandler(private val activity: LiveActivity) : IZegoEventHandler() {
    private val messageHandler = RoomMessageHandler()

    override fun onRoomStateUpdate(roomID: String, state: ZegoRoomState, errorCode: Int, extendedData: JSONObject) {
        // Other states are ignored, and startLive runs each time the room reaches CONNECTED.
        if (state == ZegoRoomState.CONNECTED) activity.startLive()
    }

    override fun onIMRecvBroadcastMessage(roomID: String, messageList: ArrayList<ZegoBroadcastMessageInfo>) {
        for (info in messageList) {
            messageHandler.handleRoomMessage(activity, info.message, activity.roomDetail)
        }
    }

    override fun onIMRecvCustomCommand(roomID: String, fromUser: ZegoUser, command: String) {
        messageHandler.handleRoomMessage(activity, command, activity.roomDetail)
    }

    override fun onRoomOnlineUserCountUpdate(roomID: String, count: Int) {
        activity.updateOnlineCount(count)
    }

    override fun onCapturedSoundLevelInfoUpdate(soundLevelInfo: ZegoSoundLevelInfo) {
        // The local capture's level goes to the seat marked isSelf; with no such seat or no
        // micList, nothing is shown.
        activity.micList?.firstOrNull { it.isSelf }?.let { showLevel(it.position, soundLevelInfo) }
    }

    override fun onRemoteSoundLevelInfoUpdate(soundLevelInfos: HashMap<String, ZegoSoundLevelInfo>) {
        for ((streamId, info) in soundLevelInfos) {
            // Keys are stream IDs, compared with each seat's audio_stream_id as a string; a stream
            // that belongs to no seat is skipped.
            activity.micList?.firstOrNull { it.audio_stream_id.toString() == streamId }?.let { showLevel(it.position, info) }
        }
    }

    private fun showLevel(position: Int, info: ZegoSoundLevelInfo) {
        // vad 1 means the engine detects voice. A position with no view skips only the view
        // update; the seat state and message control are still updated.
        activity.personnelControlViewList.getOrNull(position)?.setVoice(info.vad == 1)
        activity.updateSeatState(position, info.soundLevel.toInt())
        activity.updateMessageControl(position, info.vad == 1)
    }
}
