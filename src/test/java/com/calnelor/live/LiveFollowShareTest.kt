/*
 * Checks visitor actions that leave the room screen or change its display, and the host's account
 * choice for a queued game. The tests check the back end's follow set, the chat, the danmaku view
 * and the routes posted to the main app. routes keeps only the route strings of RouteEvents in
 * posted, in order, so navigation can be asserted by index.
 */
package com.calnelor.live

import android.view.View
import android.widget.CheckBox
import com.calnelor.cloudgame.live.R
import com.calnelor.live.event.ShareEvent
import com.calnelor.live.event.SteamAccountChangeEvent
import events.RouteEvent
import master.flame.danmaku.ui.widget.DanmakuView
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Following the host, sharing the room, the danmaku switch, recharging, and the host's queue and account choice. */
@RunWith(RobolectricTestRunner::class)
class LiveFollowShareTest : LiveRoomScreen() {

    private fun routes() = posted.filterIsInstance<RouteEvent>().map { it.route }

    @Test
    fun visitorFollowsAndUnfollowsTheHost() {
        val host = user("follow-host", "Host")
        backEnd.openRoom(91, "follow-host", 4)
        val visitor = user("follow-visitor", "Vis")
        signIn("follow-visitor", visitor)
        visit(91)
        // A follow is stored as the follower's id, a colon, then the followed user's id.
        val follow = "${id(visitor)}:${id(host)}"
        assertEquals("关注", text(R.id.tv_follow_control))

        click(R.id.tv_follow_control)
        idleUntil { text(R.id.tv_follow_control) == "已关注" }
        assertEquals("已关注", text(R.id.tv_follow_control))
        assertTrue(backEnd.store.follows.contains(follow))
        // the server tells the room: the chat's follow line
        idleUntil { ChatAdapter.messages.any { it.type == 4 } }
        assertEquals("Vis", ChatAdapter.messages.last { it.type == 4 }.name)

        click(R.id.tv_follow_control)
        idleUntil { text(R.id.tv_follow_control) == "关注" }
        assertEquals("关注", text(R.id.tv_follow_control))
        assertFalse(backEnd.store.follows.contains(follow))
    }

    @Test
    fun visitorSharesTheRoomSwitchesTheDanmakuAndRecharges() {
        val host = user("share-host", "Host")
        backEnd.openRoom(92, "share-host", 4).apply {
            addProperty("room_name", "Racing night")
            addProperty("game_id", 12)
            addProperty("game_name", "Racer")
        }
        val hostEngine = peer(92, host)
        signIn("share-visitor", user("share-visitor", "Vis"))
        visit(92)

        // the room's share page of the main app, and the game's share to the moments
        click(R.id.tv_share_room)
        // The room name is percent-encoded in the route, so its space becomes %20.
        assertTrue(routes()[0], routes()[0].startsWith("/live_share_room?room_id=92&room_name=Racing%20night"))
        click(R.id.tv_game_detail)
        // Item 1 of the game detail's list is the moments share, which posts one ShareEvent with
        // the room's game name and id.
        pick(1)
        assertEquals(listOf(Triple(ShareEvent.PYQ, "Racer", 12)), posted.filterIsInstance<ShareEvent>().map { Triple(it.type, it.gameName, it.gameId) })

        // full screen: the host's lines cross the player until the switch turns them off
        click(R.id.iv_full_screen)
        val danmaku = view<DanmakuView>(R.id.danmaku_view)
        // Sends a type 5 line in action 100 from the host's peer engine, then idles so the line
        // reaches the visitor's screen.
        fun say(line: String) {
            hostEngine.sendBroadcastMessage("92", """{"action":100,"data":{"type":5,"name":"Host","content":"$line"}}""", null)
            idle()
        }
        say("go")
        click(R.id.iv_bullet_screens_l)
        assertEquals(View.GONE, danmaku.visibility)
        say("faster")
        click(R.id.iv_bullet_screens_l)
        assertEquals(View.VISIBLE, danmaku.visibility)
        // Only the line sent while the switch was on is shown; "faster" arrived while it was off
        // and does not appear after turning it back on.
        assertEquals(listOf("Host:go"), danmaku.currentVisibleDanmakus.map { it.text.toString() })

        // recharge, from the full-screen bar and upright: the main app's recharge page
        click(R.id.ll_recharge_flower_l)
        room.onBackPressed()
        click(R.id.tv_charge)
        // Both recharge buttons post /buy; drop(1) skips the share route posted first.
        assertEquals(listOf("/buy", "/buy"), routes().drop(1))
    }

    @Test
    fun hostPicksTheAccountItsQueuedGameStartsOn() {
        user("queue-host", "Host")
        backEnd.openRoom(93, "queue-host", 4).apply {
            addProperty("status", 1)
            addProperty("on_steam", true)
            addProperty("act_free", true)
            addProperty("game_id", 15)
        }
        // Sets gameAccounts for game 15 to 2; it is removed again on the test's last line.
        backEnd.store.gameAccounts[15] = 2
        signIn("queue-host", backEnd.account("queue-host"))
        hostWithGame(93)
        // The queue checks start only once the first account checkbox has appeared.
        idleUntil { view<View>(R.id.checkbox1).visibility == View.VISIBLE }

        // official accounts remain and are picked; no Steam account yet
        assertEquals(View.VISIBLE, view<View>(R.id.queue_view).visibility)
        assertTrue(view<CheckBox>(R.id.checkbox1).isChecked)
        assertEquals(View.GONE, view<View>(R.id.checkbox2).visibility)
        click(R.id.tv_select_area)
        click(R.id.tv_add_steam_accout)
        // With the official account checked, the area route carries type=1; with the Steam box
        // picked, it carries type=3.
        assertTrue(routes()[0], routes()[0].startsWith("/select_area?type=1&game_id=15"))
        assertEquals("/steam_account", routes()[1])

        // the main page reports a Steam account: it is offered and can be picked instead
        EventBus.getDefault().post(SteamAccountChangeEvent(true))
        idleUntil { view<View>(R.id.checkbox2).visibility == View.VISIBLE }
        assertEquals(View.GONE, view<View>(R.id.tv_add_steam_accout).visibility)
        // Checking the second box must uncheck the first, leaving one account chosen.
        view<CheckBox>(R.id.checkbox2).isChecked = true
        assertFalse(view<CheckBox>(R.id.checkbox1).isChecked)
        click(R.id.tv_select_area)
        assertTrue(routes().last(), routes().last().startsWith("/select_area?type=3&game_id=15"))
        backEnd.store.gameAccounts.remove(15)
    }
}
