package com.calnelor.live

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calnelor.cloudgame.live.R
import com.google.gson.JsonParser
import events.RouteEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Gifts: the list and the balance, a gift to a seat, its banner in the room, too low a balance and the charge button. */
@RunWith(RobolectricTestRunner::class)
class LiveGiftsTest : LiveRoomScreen() {
    /**
     * A paid rose at 10 and a free star at 0. Both are added to the shared store per test and
     * taken off after.
     */
    private val offered = listOf(
        """{"id":61,"version":1,"kind":2,"name":"Rose","desc":"A rose","img_s":"","price":10,
            "kind1":{"cooling":0,"max":0,"cnt":0,"price":10,"coin":0,"duration":0,"expire":0,"clt":0}}""",
        """{"id":62,"version":1,"kind":1,"name":"Star","desc":"Free","img_s":"","price":0,
            "kind1":{"cooling":60,"max":5,"cnt":2,"price":0,"coin":0,"duration":0,"expire":0,"clt":60}}""",
    ).map { JsonParser.parseString(it) }

    @After
    fun takeGiftsOff() {
        offered.forEach { backEnd.store.gifts.remove(it) }
    }

    /**
     * Measures and lays out the list by hand, 1080 wide and at most 600 high, so getChildAt(0) has
     * a child.
     */
    private fun list(id: Int): RecyclerView = dialog()!!.findViewById<RecyclerView>(id).apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
    }

    /** Opens the gift list, waits for the server's balance (the layout shows "0" until it comes), picks the first gift and the first seat, and gives. */
    private fun give(balance: String) {
        click(R.id.tv_gift_list)
        // Both the balance and a non-empty list must have arrived before a gift can be picked.
        idleUntil { dialog()!!.findViewById<TextView>(R.id.tv_yd_value).text.toString() == balance && (list(R.id.recycler_view).adapter?.itemCount ?: 0) > 0 }
        assertEquals(balance, dialog()!!.findViewById<TextView>(R.id.tv_yd_value).text.toString())
        list(R.id.recycler_view).getChildAt(0).findViewById<View>(R.id.layout_content).performClick()
        // The first seat is the host's, seat 0, which the record's "to" confirms.
        list(R.id.list_mic).getChildAt(0).performClick()
        dialog()!!.findViewById<View>(R.id.layout_give).performClick()
    }

    @Test
    fun aGiftGoesToTheHostsSeatAndItsBannerShows() {
        offered.forEach { backEnd.store.gifts.add(it) }
        val host = user("gift-host", "Host")
        backEnd.openRoom(85, "gift-host", 4)
        // A balance of 15: one Rose at 10 leaves 5, too little for a second.
        val visitor = user("gift-visitor", "Vis").apply { addProperty("yun", 15) }
        signIn("gift-visitor", visitor)
        visit(85)
        // The free gift's red dot is awaited before the list opens.
        idleUntil { room.binding.giftRedDot.visibility == View.VISIBLE }

        give("15")
        assertEquals(2, list(R.id.recycler_view).adapter!!.itemCount)
        // a free gift is waiting
        assertEquals(View.VISIBLE, room.binding.freeGiftLayout.visibility)
        val records = backEnd.store.giftRecords
        idleUntil { dialog() == null }
        val record = records.last().asJsonObject
        // One Rose from the visitor to the host, count 1.
        assertEquals(listOf(61L, id(visitor), id(host), 1L), listOf("gift_id", "from", "to", "count").map { record.get(it).asLong })
        // 15 - 10 = 5, read from the same object the back end charged.
        assertEquals(5, visitor.get("yun").asInt)

        // the server tells the room: the banner plays, and the chat's line names the host
        idleUntil { room.binding.giftView.childCount > 0 }
        val line = ChatAdapter.messages.last()
        // Type 8 is the gift line. The flag is true because the recipient is the host.
        assertEquals(8 to true, line.type to line.toNameIsLandlord)
        val banner = room.binding.giftView.getChildAt(0)
        assertEquals("Vis 送给", banner.findViewById<TextView>(R.id.tv_user_name).text.toString())
        assertTrue(banner.findViewById<TextView>(R.id.tv_gift_name).text.startsWith("Rose"))

        // too little left for another: the server's word, and the list stays open
        val given = records.size()
        give("5")
        idleUntil { ShadowToast.getTextOfLatestToast() == "balance too low" }
        assertEquals("balance too low", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog() != null)
        assertEquals(given, records.size())
        // its charge button opens the main app's recharge page
        dialog()!!.findViewById<View>(R.id.layout_charge).performClick()
        assertEquals(listOf("/buy"), posted.filterIsInstance<RouteEvent>().map { it.route })
    }
}
