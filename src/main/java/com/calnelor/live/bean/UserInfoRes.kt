/*
 * Holds profile fields in one immutable data class; id is Long, while coin, duration, counts, role
 * and auth_type are Int.
 */
package com.calnelor.live.bean

data class UserInfoRes(val auth_type: Int, val channel: String,
                       val coin: Int, val duration: Int,
                       val fans_count: Int, val followers_count: Int,
                       val head_img_url: String, val id: Long,
                       val is_auth: Boolean, val nickname: String,
                       val phone: String, val role: Int)
