/*
 * Carries the request id and expiry deadline returned for a control request.
 */
package com.calnelor.live.bean

data class ApplyControlRes(
    val apply_id: Int,
    val apply_expire_deadline: Long //申请过期时间戳
)
