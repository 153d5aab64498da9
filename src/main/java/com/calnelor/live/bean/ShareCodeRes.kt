/*
 * Holds one share code string as an immutable data value.
 */
package com.calnelor.live.bean

data class ShareCodeRes(val share_code: String)
