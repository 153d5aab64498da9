/*
 * Holds one immutable response flag, is_switch.
 */
package com.calnelor.cloudgame.bean

data class AdSwitchRes(
    val is_switch: Boolean,
)
