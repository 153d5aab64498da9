/*
 * Every gift is copied, then either merged into a showing banner that the adapter calls the same
 * item, or queued. showWaiting moves queued items into banners while there are fewer than
 * MAX_BANNERS children. Each banner gets a timer that closes it with the adapter's out animation;
 * after that it is removed and the queue is served again. closers holds the open banners with
 * their timers.
 */
package com.calnelor.live.view.gift

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.LinearLayout
import com.calnelor.cloudgame.live.R
import gift.GiftMessage

/**
 * The gift banners over the player: at most two at a time, each for its gift's duration; a gift
 * that matches a banner on show adds to its count and keeps it up longer, the others wait their
 * turn. The adapter fills, updates and animates the banners.
 */
class RewardLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    interface GiftAdapter<T> {
        fun isSameItem(newItem: T?, oldItem: T?): Boolean
        /** A combo: newItem joins the banner that shows cacheItem. */
        fun createView(parent: View?, newItem: T?, cacheItem: T?): View
        fun onItemClosed(item: T?)
        fun createAnimationSet(): android.view.animation.AnimationSet
        fun renderItem(parent: View?, item: T?): View
        fun copyItem(item: T?): T?
        fun onAnimateIn(parent: View)
        fun onItemSent(item: T?)
    }

    private var adapter: GiftAdapter<Any?>? = null
    private val waiting = ArrayDeque<Any?>()
    /**
     * Only banners not yet closing are keys, so a closing banner is never picked for a combo.
     */
    private val closers = HashMap<View, Runnable>()

    init {
        orientation = VERTICAL
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> setGiftAdapter(adapter: GiftAdapter<T>) {
        this.adapter = adapter as GiftAdapter<Any?>
    }

    fun <T> showGift(gift: T) {
        val adapter = adapter ?: return
        // A copy, so later changes to the caller's object leave the banner's item alone.
        val item = adapter.copyItem(gift)
        for (i in 0 until childCount) {
            val banner = getChildAt(i)
            if (closers.containsKey(banner) && adapter.isSameItem(item, banner.tag)) {
                adapter.createView(banner, item, banner.tag)
                // The tag moves to the newest item, and closeLater restarts the timer with that
                // item's duration.
                banner.tag = item
                closeLater(banner, item)
                return
            }
        }
        waiting.addLast(item)
        showWaiting()
    }

    private fun showWaiting() {
        val adapter = adapter ?: return
        // Children include banners still animating out, so a queued gift waits for that removal.
        while (childCount < MAX_BANNERS && waiting.isNotEmpty()) {
            val item = waiting.removeFirst()
            val banner = adapter.renderItem(LayoutInflater.from(context).inflate(R.layout.item_reward_gift, this, false), item)
            banner.tag = item
            addView(banner)
            adapter.onAnimateIn(banner)
            adapter.onItemSent(item)
            closeLater(banner, item)
        }
    }

    private fun closeLater(banner: View, item: Any?) {
        // Cancels the banner's earlier timer first, so a combo makes the banner last from now
        // rather than from its first show.
        closers[banner]?.let { removeCallbacks(it) }
        val close = Runnable { close(banner) }
        closers[banner] = close
        postDelayed(close, durationOf(item))
    }

    private fun close(banner: View) {
        val adapter = adapter ?: return
        // A closing banner takes no more combos.
        closers.remove(banner)
        val out = adapter.createAnimationSet()
        out.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                // Posted, so the view leaves the layout after the animation's callback returns.
                post {
                    removeView(banner)
                    adapter.onItemClosed(banner.tag)
                    showWaiting()
                }
            }
        })
        banner.startAnimation(out)
    }

    /**
     * In milliseconds, as postDelayed takes them: a GiftMessage's duration, or 3000 ms for other
     * items or a missing duration.
     */
    private fun durationOf(item: Any?): Long = (item as? GiftMessage)?.duration?.toLong() ?: 3000L

    companion object {
        private const val MAX_BANNERS = 2
    }
}
