/*
 * Builds a MessageControlView in a plain AppCompatActivity instead of the room screen. It drives
 * the view with a control request created directly on the test back end. The visitor takes seat 1
 * and applies, and the returned apply_id goes into a type 7 chat message. Clicking that message's
 * grant button must set grant_control_priv on seat 1 on the server. The members tab title is then
 * checked against a hand-built seat list.
 */
package com.calnelor.live

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.calnelor.cloudgame.live.R
import com.calnelor.cloudgame.thridlibrary.SlidingTabLayout
import com.calnelor.live.bean.ChatBean
import com.calnelor.live.bean.MicBean
import com.calnelor.live.view.MessageControlView
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import util.PreferenceUtils

/** The host's chat and members panel: a visitor's control request is granted from it. */
@RunWith(RobolectricTestRunner::class)
class LiveControlPanelTest : LiveRoomScreen() {

    @Test
    fun hostGrantsAVisitorsControlRequestFromThePanel() {
        backEnd.openRoom(41, "panel-host", 3)
        PreferenceUtils.putString(app, "user_flutter_token", "panel-host")
        request("panel-visitor", "POST", "user/v1/room/mic/upper", """{"room_id":41,"mic_num":1}""")
        // apply_id is read from the reply's data object; the same id goes into the chat message,
        // so the grant targets this request.
        val applyId = JsonParser.parseString(request("panel-visitor", "PUT", "user/v1/room/control/apply", """{"room_id":41}"""))
            .asJsonObject.getAsJsonObject("data").get("apply_id").asInt

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val panel = MessageControlView(activity, null)
        activity.setContentView(panel)
        panel.setupTabs(activity.supportFragmentManager, true)
        // the request, as room message 2 puts it in the chat
        panel.showChatMessage(ChatBean(7, "visitor", "", apply_id = applyId), false)
        val empower = panel.findViewById<TextView>(R.id.tv_empower_mc)
        assertEquals(View.VISIBLE, empower.visibility)
        assertEquals("授权", empower.text.toString())

        empower.performClick()
        // The label changes only after the server answers, so the test waits instead of asserting
        // straight after the click.
        idleUntil { empower.text.toString() == "已授权" }
        assertEquals("已授权", empower.text.toString())
        // Index 1 of mic_sets is the seat the visitor took with mic_num 1.
        val seat = backEnd.store.rooms[41]!!.getAsJsonArray("mic_sets")[1].asJsonObject
        assertTrue(seat.get("grant_control_priv").asBoolean)

        // the members tab counts the others on the seats
        val seats = listOf(
            MicBean(0, false, "", "host", 0, 1L, 2, 1L, 0, true, null, 0),
            MicBean(0, true, "", "visitor", 0, 2L, 2, 2L, 1, false, null, 0),
            MicBean(0, false, "", "", 0, 0L, 1, 0L, 2, false, null, 0),
        )
        // Besides the host's entry, only the visitor's seat is occupied, so the expected count in
        // the tab title is 1.
        panel.refreshMemberTab(seats, 1)
        assertEquals("成员(1)", panel.findViewById<SlidingTabLayout>(R.id.tab_layout).getTitleView(1).text.toString())
    }
}
