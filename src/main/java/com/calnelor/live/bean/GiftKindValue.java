/*
 * Five gift kinds; getEntries exposes them as Kotlin's EnumEntries list, built once from values().
 */
package com.calnelor.live.bean;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * 礼物枚举
 */
public enum GiftKindValue {

    NONE,
    FREE,
    TOLL,
    COIN,
    CARD;

    public static EnumEntries<GiftKindValue> getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
