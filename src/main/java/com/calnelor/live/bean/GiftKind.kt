package com.calnelor.live.bean

/**
 * 礼物类型
 * @param cnt 已送出数量
 * @param cooling 1表示送礼物冷却中（冷却1s，冷却不可再送），0表示可以送礼物
 * @param max 连击的最大个数限制
 * @param clt 连击识别次数，表示 每隔 1秒 需要连击消耗的，送出多少次
 * @param price 以整数展示在客户端上
 */
data class GiftKind(
    /**
     *  1表示送礼物冷却中（冷却1s，冷却不可再送），0表示可以送礼物
     */
    var cooling: Int,

    /**
     * 连击的最大个数限制
     */
    var max: Int,

    /**
     * 已送出数量
     */
    var cnt: Int,

    var price: Int,
    var coin: Int,
    var duration: Int,
    var expire: Int,
    /**
     * 连击识别次数，表示 每隔 1秒 需要连击消耗的，送出多少次
     */
    var clt: Int
) {
    /**
     * Only cooling, max, cnt and clt are printed; price, coin, duration and expire are left out of
     * logs.
     */
    override fun toString(): String {
        return "GiftKind(cooling=$cooling, max=$max, cnt=$cnt, clt=$clt)"
    }

}
