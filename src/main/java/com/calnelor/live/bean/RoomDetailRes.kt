package com.calnelor.live.bean

/**
 * A live room as GET user/v1/room returns it. status: 1 queued, 2 waiting, 3 playing, 5 closed.
 */
data class RoomDetailRes(
    var room_id: Int,
    var room_name: String,
    var status: Int,
    var play_mode: Int,
    var host_id: Long,
    var host_name: String,
    var welcome_text: String?,
    var game_id: Int,
    var game_name: String,
    var hot_score: Int,
    var friendship_id: Int,
    var conn_tips: String?,
    var on_steam: Boolean,
    var act_free: Boolean,
    var all_text_forbidden: Boolean,
    var all_text_forbidden_deadline: Long,
    var visitor_text_forbidden: Boolean,
    var all_mix_stream_id: Long,
    var host_video_stream_id: Long,
    var mic_sets: MutableList<MicBean>?,
    var host: HostBean?,
    var visitor: VisitorBean?
) {
    /** Whether this user may talk now: see canNotSpeakHint. */
    val isCanSpeak: Boolean
        get() = canNotSpeakHint.isEmpty()

    /**
     * Why this user may not talk, or "" when they may: everyone is muted (until the deadline, in
     * seconds, when one is set), or, for a visitor, all visitors or this visitor are muted.
     */
    val canNotSpeakHint: String
        get() = when {
            // The deadline is in seconds, so it is scaled to ms before comparing with the clock. A
            // deadline of 0 or less means no end.
            all_text_forbidden && (all_text_forbidden_deadline <= 0 || all_text_forbidden_deadline * 1000 > System.currentTimeMillis()) -> "房主已开启全员禁言"
            // Visitor muting applies only to a user with a visitor part. The whole-room mute is
            // checked first, so its hint wins.
            visitor != null && visitor_text_forbidden -> "房主已开启游客禁言"
            visitor?.is_text_forbidden == true -> "你已被房主禁言"
            else -> ""
        }
}
