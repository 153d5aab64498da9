/*
 * Pairs a mutable isPlay flag with a fixed isSelf flag.
 */
package com.calnelor.live.bean

data class SoundBean(var isPlay: Boolean, val isSelf: Boolean)
