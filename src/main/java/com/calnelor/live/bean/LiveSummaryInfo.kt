/*
 * Mutable record of six Int counters, such as duration and new_fans, for one live session.
 */
package com.calnelor.live.bean

data class LiveSummaryInfo(
    var duration: Int,
    var user_view: Int,
    var new_fans: Int,
    var gift_receive: Int,
    var pay_members: Int,
    var star_light_receive: Int
)
