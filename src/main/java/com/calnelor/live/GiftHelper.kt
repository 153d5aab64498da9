/*
 * Fetches the gift list and runs a per-second countdown for gifts that still have room to refill.
 * Each time a cooldown ends, a gift's count rises by one until it reaches its max. loadGifts leads
 * to handleGifts, which resets both collections, updates the red dot and starts or restarts a
 * shared CountDownTimer. Each tick calls tickGifts, which updates the timed gifts and tells the
 * listener. stopTimer cancels the timer and empties the lists, and notifyGiveSuccess simply
 * reloads.
 */
package com.calnelor.live

import android.os.CountDownTimer
import android.view.View
import app.live.room.RequestHelper
import app.network.ToastCallback
import utils.TimeFormatUtils
import com.calnelor.live.bean.GiftListItem
import com.calnelor.live.bean.HttpRowsList

class GiftHelper(val activity: LiveActivity) {
    private val tag = "gift_helper"
    lateinit var mCountTimer: CountDownTimer
    private val gifts = mutableListOf<GiftListItem>()
    /**
     * Keyed by each gift's position in gifts, not by any gift id, and this index is what the
     * listener receives.
     */
    private val timedGifts = mutableMapOf<Int, GiftListItem>()
    private val requestHelper = RequestHelper()
    private var listener:OnGiftTickListener? = null


    fun loadGifts() {
        requestHelper.getGiftList(0, object : ToastCallback<HttpRowsList<GiftListItem>>() {
            override fun onSuccess(d: HttpRowsList<GiftListItem>?) {
                handleGifts(d)
            }
        })
    }

    private fun handleGifts(giftRes: HttpRowsList<GiftListItem>?) {
        gifts.clear()
        timedGifts.clear()
        giftRes?.let {
            giftRes.rows?.let { gifts.addAll(it) }
        }
        var index = 0
        var count = 0
        gifts.forEach {
            // Gifts below their max enter the countdown from kind1.cooling seconds. For example, a
            // cooling of 90 is formatted from 90000 milliseconds.
            if (it.kind1.cnt < it.kind1.max){
                it.timerStr = TimeFormatUtils.formatMMSS(it.kind1.cooling*1000)
                it.curTimerSeconds = it.kind1.cooling
                timedGifts[index] = it
            }
            // The red dot shows when at least one kind 1 gift has a count above zero.
            if (it.kind == 1 && it.kind1.cnt > 0){
                count ++
            }
            index ++
        }
        if (count > 0)
            activity.binding.giftRedDot.visibility = View.VISIBLE
        else activity.binding.giftRedDot.visibility = View.GONE
        if (timedGifts.size > 0){
            // The timer is created once; a later reload reuses it and starts it again.
            if (!::mCountTimer.isInitialized){
                // Lasts one hour and ticks every second. onFinish starts it again while any timed
                // gift remains.
                mCountTimer = object: CountDownTimer(60*60*1000,1000){
                    override fun onFinish() {
                        if (timedGifts.size > 0)
                            mCountTimer.start()
                        else mCountTimer.cancel()
                    }

                    override fun onTick(p0: Long) {
                        tickGifts()
                    }
                }
                mCountTimer.start()
            } else {
                // Cancel then start restarts the hour-long countdown from its beginning for the
                // freshly loaded gifts.
                mCountTimer.cancel()
                mCountTimer.start()
            }
        }
    }

    /**
     * A gift was given: the list is fetched again, so the free gifts' counts and the red dot follow.
     */
    fun notifyGiveSuccess() {
        loadGifts()
    }

    fun stopTimer(){
        // Does nothing when no timer was ever created, and in that case the lists are also left
        // untouched.
        if (::mCountTimer.isInitialized) {
            mCountTimer.cancel()
            gifts.clear()
            timedGifts.clear()
        }
    }

    fun tickGifts(){
        val removes = ArrayList<Int>()
        timedGifts.forEach {
            val giftId = it.key
            val gift = it.value
            // Example: curTimerSeconds 1 falls to 0. It then reloads from kind1.clt, not cooling,
            // and cnt rises by one. The gift is dropped once cnt reaches max.
            gift.curTimerSeconds --
            if (gift.curTimerSeconds<=0){
                gift.curTimerSeconds = gift.kind1.clt
                gift.kind1.cnt++
                activity.binding.giftRedDot.visibility = View.VISIBLE
                if (gift.kind1.cnt>=gift.kind1.max){
                    removes.add(giftId)
                }
            }
            gift.timerStr = TimeFormatUtils.formatMMSS(gift.curTimerSeconds*1000)
            listener?.onGiftTick(giftId, gift)
        }
        // Removal waits until after the loop, so the map is not changed while it is being
        // iterated.
        removes.forEach {
            timedGifts.remove(it)
        }
        // With nothing left to count the timer stops, and a later handleGifts with timed gifts
        // starts it again.
        if (timedGifts.size == 0) mCountTimer.cancel()
    }

    fun setOnGiftTickListener(listener:OnGiftTickListener) {
        this.listener = listener
    }

/**
 * Called for every timed gift on each tick, with its index key and its updated counts and timer
 * text.
 */
interface OnGiftTickListener{
    fun onGiftTick(key: Int, item: GiftListItem)
}
}
