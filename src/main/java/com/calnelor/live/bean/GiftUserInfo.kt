package com.calnelor.live.bean

/**
 * Receiver of a gift and how many of it.
 */
data class GiftUserInfo(val uid: Int, val count: Int)
