/*
 * Checks seat handling below the screen: MicSoundManager plays the streams of occupied seats other
 * than the user's own at twice the given level, follows seat-list changes and stops them on stop,
 * and the room detail request numbers seats by position and marks only the signed-in host's seat 0
 * as self.
 */
package com.calnelor.live

import app.live.room.RequestHelper
import app.network.ToastCallback
import com.calnelor.live.bean.MicBean
import com.calnelor.live.bean.RoomDetailRes
import com.calnelor.live.liveuser.MicSoundManager
import com.calnelor.live.util.ZegoEngineHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The seats of a room: whose seat is whose, and whose voices the app plays. */
@RunWith(RobolectricTestRunner::class)
class LiveSeatsTest : LiveRoomScreen() {

    /**
     * A seat whose stream id is 9000 plus its position, so seat 3 plays as 9003.
     */
    private fun seat(position: Int, status: Int, uid: Long, self: Boolean = false) =
        MicBean(0, false, "", "user$uid", 0, 9000L + position, status, uid, position, self, null, 0)

    @Test
    fun seatVoicesFollowTheOccupiedSeatsButNotOnesOwn() {
        // the engine as the room creates it: the app id comes from the registered provider
        val engine = ZegoEngineHelper.createEngine()
        assertEquals(1L, engine.profile.appID)
        val player = MicSoundManager(listOf(seat(0, 2, 1), seat(1, 2, 2, self = true), seat(2, 1, 0), seat(3, 2, 3)), 40)
        player.start()
        // Seat 1 is the user's own and seat 2 is free (status 1), so only 9000 and 9003 play.
        assertEquals(listOf("9000", "9003"), engine.playingStreamIDs)
        assertEquals(80, engine.getPlayVolume("9000"))

        // seat 3 left, seat 2 was taken
        player.onUserListChanged(listOf(seat(0, 2, 1), seat(1, 2, 2, self = true), seat(2, 2, 4), seat(3, 1, 0)))
        // On the new list 9003 stops because its seat is free, and 9002 starts because uid 4 took
        // it.
        assertEquals(listOf("9000", "9002"), engine.playingStreamIDs)
        player.onStateChanged(30)
        // The new level 30 becomes volume 60 for the stream started after the change as well.
        assertEquals(60, engine.getPlayVolume("9002"))
        player.stop()
        assertTrue(engine.playingStreamIDs.isEmpty())
    }

    @Test
    fun roomDetailMarksTheUsersOwnSeatAndEachSeatsPosition() {
        val host = backEnd.account("seats-host")
        backEnd.openRoom(31, "seats-host", 4)
        signIn("seats-host", host)

        var detail: RoomDetailRes? = null
        RequestHelper().getRoomDetail(31, object : ToastCallback<RoomDetailRes>() {
            override fun onSuccess(result: RoomDetailRes?) {
                detail = result
            }
        })
        idleUntil { detail != null }
        val seats = detail!!.mic_sets!!
        assertEquals(listOf(0, 1, 2, 3), seats.map { it.position })
        assertTrue(seats[0].isSelf)
        assertFalse(seats.drop(1).any { it.isSelf })
    }
}
