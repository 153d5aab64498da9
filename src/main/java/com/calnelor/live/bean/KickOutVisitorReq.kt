/*
 * Request data pairing an Int room id with the Long id of the user.
 */
package com.calnelor.live.bean

data class KickOutVisitorReq(val room_id: Int, val user_id: Long)
