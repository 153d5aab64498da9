/*
 * Runs the host's close flow: after confirming, the server marks the room status 5, and the
 * summary dialog counts the follow seeded beforehand as one new fan. The screen finishes only when
 * that summary is confirmed.
 */
package com.calnelor.live

import com.calnelor.cloudgame.live.R
import dialog.SummaryDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The host closes its room: confirm, the server closes it, the summary shows, the screen finishes. */
@RunWith(RobolectricTestRunner::class)
class LiveCloseTest : LiveRoomScreen() {

    @Test
    fun hostClosesTheRoomAndSeesItsSummary() {
        val host = user("close-host", "Host")
        backEnd.openRoom(94, "close-host", 4)
        // Seeds one follow of the host, which is removed on the test's last line.
        backEnd.store.follows.add("1:${id(host)}")
        signIn("close-host", host)
        hostWithGame(94)

        click(R.id.tv_stop_room)
        assertTrue(dialogText(), dialogText().contains("确定关闭吗"))
        confirm()
        idleUntil { dialog() is SummaryDialog }
        assertEquals(5, backEnd.store.rooms[94]!!.get("status").asInt)
        assertTrue(dialogText(), dialogText().contains("新增粉丝：1"))
        assertFalse(room.isFinishing)

        confirm()
        assertTrue(room.isFinishing)
        backEnd.store.follows.remove("1:${id(host)}")
    }
}
