/*
 * Pairs a flag that locks all seats with the list of MicBean seat entries.
 */
package com.calnelor.live.bean

data class MicListRes(val lock_all_mic: Boolean, val mic_sets: List<MicBean>)
