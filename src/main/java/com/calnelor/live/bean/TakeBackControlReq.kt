/*
 * Carries a visitor uid and room id, compared by value.
 */
package com.calnelor.live.bean

data class TakeBackControlReq(val visitor_uid: Long, val room_id: Int)
