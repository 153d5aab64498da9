/*
 * Carries the stream id returned when a mic request succeeds.
 */
package com.calnelor.live.bean

data class ApplyMicRes(
    val stream_id: Long
)
