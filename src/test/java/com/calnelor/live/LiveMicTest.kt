package com.calnelor.live

import com.calnelor.cloudgame.live.R
import com.calnelor.live.view.DragProgressView
import im.zego.zegoexpress.ZegoExpressEngine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The mic seats: taking one, stepping down, locking, the host taking one back, and the mixer. */
@RunWith(RobolectricTestRunner::class)
class LiveMicTest : LiveRoomScreen() {

    /**
     * The server's seat status: here 1 when free, 2 when taken, 3 when locked.
     */
    private fun status(roomId: Int, position: Int) = seat(roomId, position).get("status").asInt

    @Test
    fun visitorTakesASeatAfterTheRealNameCheckMixesTheSoundAndStepsDown() {
        user("mic-host", "Host")
        backEnd.openRoom(75, "mic-host", 4)
        val visitor = user("mic-visitor", "Vis")
        signIn("mic-visitor", visitor)
        visit(75)
        val engine = ZegoExpressEngine.getEngine()

        click(R.id.personnel_control_view_1)
        idleUntil { dialog() != null }
        assertTrue(dialogText(), dialogText().contains("实名认证"))
        assertEquals(1, status(75, 1))
        dialog()!!.dismiss()

        visitor.addProperty("is_auth", true)
        click(R.id.personnel_control_view_1)
        idleUntil { status(75, 1) == 2 }
        idleUntil { engine.publishingStreamID != null }
        // on the seat: its own voice out, the host's seat and the host's game in
        assertEquals("75001", engine.publishingStreamID)
        // 75001 is room id times 1000 plus position, the rule sit uses, here for seat 1.
        assertEquals(listOf("75900", "75000"), engine.playingStreamIDs)

        click(R.id.tv_menu)
        pick(0)
        val sliders = find<DragProgressView>(dialog()!!.window!!.decorView)
        sliders[0].setProgress(30)
        sliders[1].setProgress(40)
        // The mixer doubles slider progress into play volume: 30 gives 60 for the first stream, 40
        // gives 80 for the second.
        assertEquals(60, engine.getPlayVolume("75000"))
        assertEquals(80, engine.getPlayVolume("75900"))
        confirm()

        click(R.id.personnel_control_view_1)
        assertTrue(dialogText().contains("是否确认下麦"))
        confirm()
        idleUntil { status(75, 1) == 1 }
        idleUntil { engine.publishingStreamID == null }
        assertNull(engine.publishingStreamID)
        assertEquals(listOf("75901"), engine.playingStreamIDs)
        assertEquals(60, engine.getPlayVolume("75901"))
    }

    @Test
    fun hostLocksAndUnlocksASeatAndTakesOneBack() {
        val host = user("mic-owner", "Owner")
        backEnd.openRoom(76, "mic-owner", 4)
        sit(76, 2, user("mic-guest", "Guest"))
        signIn("mic-owner", host)
        hostWithGame(76)

        click(R.id.personnel_control_view_1)
        assertTrue(dialogText().contains("1号麦"))
        pick(0)
        idleUntil { status(76, 1) == 3 }
        // Waits until the activity's own seat list, indexed by position, shows the lock before the
        // next click reads it.
        idleUntil { room.micList!![1].status == 3 }
        click(R.id.personnel_control_view_1)
        assertTrue(dialogText().contains("解锁麦位"))
        pick(0)
        idleUntil { status(76, 1) == 1 }
        assertEquals(1, status(76, 1))

        click(R.id.personnel_control_view_2)
        assertEquals("下麦", text(R.id.tv_room_control))
        click(R.id.tv_room_control)
        idleUntil { status(76, 2) == 1 }
        // Stepping a guest down also clears the seat's uid to 0 on the server.
        assertEquals(0, seat(76, 2).get("uid").asInt)
    }
}
