package com.calnelor.live.bean

/**
 * Grants the control request apply_id.
 */
data class GiveControlReq(val apply_id: Int)
