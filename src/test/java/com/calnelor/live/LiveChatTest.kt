/*
 * Checks chat and room messages end to end: a signed-in visitor opens a room on the test back end,
 * and each test asserts on the server's stored room, the lines a peer engine hears, the chat
 * adapter's messages and the latest toast. The first test covers a visitor's line, the host's
 * reply and a room that forbids visitor text. The second covers a seat lock, mute and unmute, a
 * forced seat release, a rename and closing.
 */
package com.calnelor.live

import android.widget.EditText
import android.widget.TextView
import com.calnelor.cloudgame.live.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Chat between the room's users through the server's filter, and the server's room messages. */
@RunWith(RobolectricTestRunner::class)
class LiveChatTest : LiveRoomScreen() {

    /**
     * Opens the input dialog from the hint, types into its first EditText and clicks the first
     * TextView whose text is exactly the send label; first throws if no TextView has that text.
     */
    private fun say(line: String) {
        click(R.id.tv_input_hint)
        val input = dialog()!!.window!!.decorView
        find<EditText>(input).first().setText(line)
        find<TextView>(input).first { it.text == "发送" }.performClick()
        idle()
    }

    /**
     * A message with an empty name comes out as ":" plus its content, which is the form the unmute
     * check below looks for.
     */
    private fun lines() = ChatAdapter.messages.map { it.name + ":" + it.content }

    @Test
    fun chatPassesTheServersFilterAndReachesTheOtherUser() {
        val host = user("chat-host", "Host")
        backEnd.openRoom(73, "chat-host", 4)
        val heard = ArrayList<String>()
        val hostEngine = peer(73, host, heard)
        val visitor = user("chat-visitor", "Vis")
        signIn("chat-visitor", visitor)
        visit(73)

        say("hi host")
        // The relay to the host's peer happens after the send, so the test waits for it before
        // reading heard.
        idleUntil { heard.isNotEmpty() }
        assertEquals("hi host", backEnd.store.rooms[73]!!.getAsJsonArray("messages")[0].asJsonObject.get("text").asString)
        // The raw broadcast is the failure message, so a mismatch shows exactly what the host's
        // peer received.
        assertTrue(heard[0], heard[0].contains("\"action\":100") && heard[0].contains("\"name\":\"Vis\"") && heard[0].contains("hi host"))
        assertTrue(lines().contains("Vis:hi host"))

        // Sent from the host's engine directly, so the visitor's display of an incoming action 100
        // line is tested apart from its own send path.
        hostEngine.sendBroadcastMessage("73", """{"action":100,"data":{"type":5,"name":"Host","content":"welcome"}}""", null)
        idle()
        assertTrue(lines().contains("Host:welcome"))

        // visitors muted on the server: the line goes nowhere
        backEnd.store.rooms[73]!!.addProperty("visitor_text_forbidden", true)
        say("anyone?")
        idleUntil { ShadowToast.getTextOfLatestToast() == "speaking is off in this room" }
        // Still one heard broadcast: the muted line never reached the host, and the next assertion
        // shows it was not added to the local chat either.
        assertEquals(1, heard.size)
        assertFalse(lines().contains("Vis:anyone?"))
    }

    @Test
    fun roomMessagesChangeTheRoom() {
        user("msg-host", "Host")
        backEnd.openRoom(74, "msg-host", 4)
        val visitor = user("msg-visitor", "Vis")
        signIn("msg-visitor", visitor)
        visit(74)

        // the host locks seat 2: the list is fetched again
        request("msg-host", "PUT", "user/v1/room/mic/lock_or_unlock", """{"room_id":74,"mic_num":2,"lock_unlock":1}""")
        // Seat 2 shows status 3 only once the screen has read the list again after the host's
        // lock.
        idleUntil { room.micList!![2].status == 3 }
        assertEquals(3, room.micList!![2].status)

        // 8, 9: everyone muted, then allowed again
        push(74, 8, """{"deadline":"0","msg":"全员禁言"}""")
        // Room message 8 clears isCanSpeak and toasts its msg field; message 9 sets it back and
        // puts its msg into the chat.
        assertFalse(room.roomDetail!!.isCanSpeak)
        assertEquals("全员禁言", ShadowToast.getTextOfLatestToast())
        push(74, 9, """{"msg":"解除禁言"}""")
        assertTrue(room.roomDetail!!.isCanSpeak)
        assertTrue(lines().contains(":解除禁言"))

        // the host takes this user off its seat, with the server's word for it
        sit(74, 1, visitor)
        request("msg-host", "PUT", "user/v1/room/mic/forcibly_giveup", """{"room_id":74,"mic_num":1}""")
        idleUntil { ShadowToast.getTextOfLatestToast() == "The host took you off your seat" }
        assertEquals("The host took you off your seat", ShadowToast.getTextOfLatestToast())

        // 16 and 1: the host renamed the room, then closed it
        push(74, 16, """{"room_name":"Night two","play_mode":"1","game_id":"5","game_name":"Kart","welcome_text":""}""")
        assertEquals("Night two", text(R.id.tv_room_name))
        assertEquals("Kart", text(R.id.tv_game_name_detail))
        request("msg-host", "DELETE", "user/v1/room/summary")
        // Deleting the room summary on the server closes the room, and the control label then
        // shows the closed text.
        idleUntil { text(R.id.tv_room_control) == "房间已关闭" }
        assertEquals("房间已关闭", text(R.id.tv_room_control))
    }
}
