package com.calnelor.live

import android.content.pm.ActivityInfo
import android.view.TextureView
import android.view.View
import android.widget.RelativeLayout
import com.calnelor.cloudgame.live.R
import im.zego.zegoexpress.ZegoExpressEngine
import im.zego.zegoexpress.constants.ZegoStreamResourceMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration

/** Entering a room: its details, the Zego room joined with the server's token, what plays, the layouts. */
@RunWith(RobolectricTestRunner::class)
class LiveEnterTest : LiveRoomScreen() {

    @Test
    fun visitorWatchesTheHostsRoomUprightAndFullScreen() {
        val host = user("enter-host", "Host")
        backEnd.openRoom(71, "enter-host", 4).addProperty("room_name", "Racing night")
        // The host's peer joins first, so the visitor's join finds two users in the room.
        peer(71, host)
        val visitor = user("enter-visitor", "Vis")
        signIn("enter-visitor", visitor)
        visit(71)

        // logged in as the user the server's token names, next to the host
        val engine = ZegoExpressEngine.getEngine()
        // The Zego user ID comes from the visitor's server record.
        assertEquals(visitor.get("id").asString, engine.user.userID)
        assertEquals(2, im.zego.zegoexpress.ZegoRoomRegistry.getUsers("71").size)
        // without a seat the visitor watches the room's mixed stream from the CDN
        assertEquals(listOf("71901"), engine.playingStreamIDs)
        // The mixed stream renders into the room's texture view.
        assertEquals(view<TextureView>(R.id.texture_view), engine.getPlayCanvas("71901").view)
        assertEquals(ZegoStreamResourceMode.ONLY_CDN, engine.getPlayConfig("71901").resourceMode)
        assertEquals("Racing night", text(R.id.tv_room_name))
        assertEquals("1", text(R.id.tv_num_of_people))
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, room.requestedOrientation)

        click(R.id.iv_full_screen)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, room.requestedOrientation)
        assertEquals(View.GONE, view<View>(R.id.ll_portrait).visibility)
        assertEquals(View.VISIBLE, view<View>(R.id.rl_root_l).visibility)
        assertEquals("Racing night", text(R.id.tv_title_l))
        // In landscape the seat view list points at the landscape layout's views.
        assertEquals(view<View>(R.id.personnel_control_view_0_l), room.personnelControlViewList[0])

        // Back in full screen returns to upright and leaves the room open.
        room.onBackPressed()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, room.requestedOrientation)
        assertEquals(View.VISIBLE, view<View>(R.id.ll_portrait).visibility)
        assertTrue(!room.isFinishing)
    }

    @Test
    fun hostOpensItsRoomWithItsCloudPcGame() {
        val host = user("enter-owner", "Owner")
        backEnd.openRoom(72, "enter-owner", 4)
        signIn("enter-owner", host)
        hostWithGame(72)

        // the host speaks on seat 0
        assertEquals("72000", ZegoExpressEngine.getEngine().publishingStreamID)
        // its game plays in the room's player box: one play layer, streaming from the cloud PC
        val player = view<RelativeLayout>(R.id.rl_player)
        // Exactly one surface view: a second would mean a duplicate play layer.
        assertEquals(1, find<View>(player).count { it.id == R.id.surface_view })
        // Half a second of looper time lets the player start before its URL is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val url = room.capturePlayer.startedUrls.last()
        assertTrue(url, url.startsWith("udp://" + backEnd.url().substringAfter("//").substringBefore(":")))
    }
}
