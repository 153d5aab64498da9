/*
 * A plain class, not a data class, so equality compares references, not user_id and msg.
 */
package com.calnelor.live.bean

class ZegoMsgRes(val user_id: Long, val msg: String)
