/*
 * Request data carrying only one Int microphone slot number, mic_num.
 */
package com.calnelor.live.bean

data class LandlordTakeBackMicReq(val mic_num: Int)
