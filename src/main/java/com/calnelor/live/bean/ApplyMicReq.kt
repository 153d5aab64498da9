package com.calnelor.live.bean

/**
 * 抢麦
 */
data class ApplyMicReq(
    val room_id: Int, val mic_num: Int
)
