/*
 * Names the room that a request is about by its id.
 */
package com.calnelor.live.bean

data class RoomReq(val room_id: Int)
