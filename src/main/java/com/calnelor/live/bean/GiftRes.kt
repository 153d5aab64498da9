package com.calnelor.live.bean

/**
 * One gift record of the income or expense pages; id is the paging cursor (pre_id).
 */
data class GiftRes(
    val id: Int,
    val gift_id: Int,
    val gift_name: String,
    val img_s: String,
    val count: Int,
    val price: Int,
    val uid: Long,
    val nickname: String,
    val create_time: Long
)
