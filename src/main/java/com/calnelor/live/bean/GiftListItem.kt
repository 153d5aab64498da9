package com.calnelor.live.bean

/**
 * A gift on offer; kind 1 is the free gift, whose limits and cooling are in kind1.
 */
data class GiftListItem(
    val id: Int,
    val version: Int,
    val kind: Int,
    val kind1: GiftKind,
    val name: String,
    val desc: String,
    val img_s: String,
    val price: Int
) {
    val isFreeGift: Boolean
        get() = kind == 1

    /** Picked in the gift list. */
    var isCheck: Boolean = false

    /** The free gift's countdown to the next one, as shown ("mm:ss"), and in seconds. */
    var timerStr: String = ""
    /**
     * Declared outside the constructor, so the data class's equals and copy ignore it and
     * timerStr.
     */
    var curTimerSeconds: Int = 0
}
