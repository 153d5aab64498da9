package com.calnelor.live.bean

/**
 * Gives gift id (at its version) to each of users.
 */
data class GiveGiftInfo(val id: Int, val version: Int, val users: List<GiftUserInfo>)
