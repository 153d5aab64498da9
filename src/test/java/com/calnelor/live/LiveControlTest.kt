/*
 * Tests the control handover in a play-mode room from both sides. playRoom opens a room with
 * play_mode 1 for a per-room host and seats the guest on seat 1, and applies reads the server's
 * pending control requests. In the first test a visitor asks and is granted control; the player
 * starts and the screen turns landscape. The visitor then loses control and asks again from the
 * full-screen bar. The other tests cover a request withdrawn after its countdown, and the host
 * granting and retrieving control from a seat's personnel view.
 */
package com.calnelor.live

import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.View
import com.calnelor.cloudgame.live.R
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Who drives the room's game: a visitor asks, the host grants and takes it back. */
@RunWith(RobolectricTestRunner::class)
class LiveControlTest : LiveRoomScreen() {

    private fun applies(roomId: Int): JsonArray = backEnd.store.rooms[roomId]!!.getAsJsonArray("applies")

    /**
     * The host's account name is built from roomId, so each test's room has its own host; the host
     * is returned for callers that need its id.
     */
    private fun playRoom(roomId: Int, guest: JsonObject): JsonObject {
        val host = user("ctl-host-$roomId", "Host")
        backEnd.openRoom(roomId, "ctl-host-$roomId", 4).addProperty("play_mode", 1)
        sit(roomId, 1, guest)
        return host
    }

    /** The play layer's visitor bar, once per play layer. */
    private fun visitorBars() = find<View>(view(R.id.rl_player)).count { it.id == R.id.ll_visitor }

    @Test
    fun visitorAsksPlaysTheRoomsGameAndLosesControl() {
        val visitor = user("ctl-visitor", "Vis")
        val host = playRoom(81, visitor)
        // the host's layout for the room's game
        backEnd.store.bindings["${id(host)}:1"] = JsonObject().apply { addProperty("file_id", 3); addProperty("file_type", 1) }
        signIn("ctl-visitor", visitor)
        visit(81)

        assertEquals("申请控制权" to View.VISIBLE, text(R.id.tv_room_control) to view<View>(R.id.tv_room_control).visibility)
        click(R.id.tv_room_control)
        idleUntil { text(R.id.tv_room_control).startsWith("待房主处理") }
        assertEquals(id(visitor), applies(81)[0].asJsonObject.get("uid").asLong)

        // the host grants it: the server hands over the room's play session
        request("ctl-host-81", "PUT", "user/v1/room/control/apply/grant", """{"room_id":81,"apply_id":${applies(81)[0].asJsonObject.get("apply_id")}}""")
        idleUntil { room.capturePlayer != null }
        assertEquals("你已获得控制权", ShadowToast.getTextOfLatestToast())
        val url = room.capturePlayer.startedUrls.last()
        // The play URL must use the back end's port plus 2: the back end's URL is cut after its
        // last colon and stripped of trailing slashes, so one ending in :8080/ gives 8080 and the
        // URL must contain :8082.
        assertTrue(url, url.startsWith("tcp://") && url.contains(":" + (backEnd.url().substringAfterLast(":").trimEnd('/').toInt() + 2)))
        // The bars are counted over the whole play layer, so a duplicated visitor bar fails the
        // test as well as a missing one.
        assertEquals(1, visitorBars())
        assertEquals(View.VISIBLE, view<View>(R.id.ll_visitor).visibility)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, room.requestedOrientation)
        assertEquals(3, room.gamePlayConfig!!.keyboard)

        // the host takes it back
        request("ctl-host-81", "PUT", "user/v1/room/control/retrieve", """{"room_id":81,"visitor_uid":${id(visitor)}}""")
        idleUntil { room.capturePlayer == null }
        assertEquals("控制权已收回", ShadowToast.getTextOfLatestToast())
        assertEquals(0, visitorBars())
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, room.requestedOrientation)

        // full screen, the bar's button asks again
        click(R.id.iv_full_screen)
        assertEquals("申请控制权" to View.VISIBLE, text(R.id.tv_control_l) to view<View>(R.id.tv_control_l).visibility)
        click(R.id.tv_control_l)
        // The second request is added to the server's list alongside the first, so the size
        // becomes 2.
        idleUntil { applies(81).size() == 2 }
        assertEquals(2, applies(81).size())
    }

    @Test
    fun anUnansweredRequestIsCancelledWhenItsCountdownEnds() {
        val visitor = user("ctl-waiter", "Vis")
        playRoom(82, visitor)
        signIn("ctl-waiter", visitor)
        visit(82)
        click(R.id.tv_room_control)
        idleUntil { text(R.id.tv_room_control).startsWith("待房主处理") }
        assertEquals(1, applies(82).size())

        // Moves the main looper's clock on 61 seconds, so the request's countdown runs out without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        idleUntil { applies(82).size() == 0 }
        assertEquals(0, applies(82).size())
        idleUntil { text(R.id.tv_room_control) == "申请控制权" }
        assertEquals("申请控制权", text(R.id.tv_room_control))
    }

    @Test
    fun hostGrantsARequestAndTakesControlBack() {
        val host = user("ctl-owner", "Owner")
        backEnd.openRoom(83, "ctl-owner", 4).addProperty("play_mode", 1)
        val guest = user("ctl-guest", "Guest")
        sit(83, 2, guest)
        signIn("ctl-owner", host)
        hostWithGame(83)

        request("ctl-guest", "PUT", "user/v1/room/control/apply", """{"room_id":83}""")
        idleUntil { ChatAdapter.messages.isNotEmpty() }
        // Type 7 is the chat line the request produces, named after the guest who asked.
        assertEquals(7 to "Guest", ChatAdapter.messages.last().let { it.type to it.name })
        idleUntil { room.micList!![2].applyControlBean != null }
        click(R.id.personnel_control_view_2)
        assertEquals("授予控制权", text(R.id.tv_room_control))
        click(R.id.tv_room_control)
        // the server's answer reaches the host: the request in the chat shows as granted
        idleUntil { text(R.id.tv_empower_mc) == "已授权" }
        assertTrue(seat(83, 2).get("grant_control_priv").asBoolean)

        // The test waits until the screen's seat list shows the grant before reopening the seat,
        // so the button offers taking control back instead of granting it.
        idleUntil { room.micList!![2].grant_control_priv }
        click(R.id.personnel_control_view_2)
        assertEquals("收回控制权", text(R.id.tv_room_control))
        click(R.id.tv_room_control)
        idleUntil { !seat(83, 2).get("grant_control_priv").asBoolean }
        assertTrue(!seat(83, 2).get("grant_control_priv").asBoolean)
    }
}
