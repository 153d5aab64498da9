/*
 * Bundles a token string with a user id string and a nickname.
 */
package com.calnelor.live.bean

data class ZegoTokenRes(val zego_token: String, val zego_user_id: String, val nickname: String)
