/*
 * Request data naming a mic slot, an Int lock_unlock code and an is_all flag.
 */
package com.calnelor.live.bean

data class MicLockStateReq(val mic_num: Int, val lock_unlock: Int, val is_all: Boolean)
