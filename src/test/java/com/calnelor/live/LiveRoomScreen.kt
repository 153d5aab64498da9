package com.calnelor.live

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.calnelor.cloudgame.bean.GamePlayConfigBean
import com.calnelor.cloudgame.gameplay.PlayScreen
import com.google.gson.JsonObject
import im.zego.zegoexpress.ZegoExpressEngine
import im.zego.zegoexpress.ZegoRoomRegistry
import im.zego.zegoexpress.callback.IZegoEventHandler
import im.zego.zegoexpress.entity.ZegoBroadcastMessageInfo
import im.zego.zegoexpress.entity.ZegoEngineProfile
import im.zego.zegoexpress.entity.ZegoRoomConfig
import im.zego.zegoexpress.entity.ZegoUser
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import server.BackEndServer
import util.PreferenceUtils
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The live room as MainChannelHandler opens it: LiveActivity with extra_room_id for a visitor, or
 * with the room's game_play_config for its host, against the back-end stand-in. The room's other
 * users are Zego peer engines; the server's pushes go through ZegoRoomRegistry. Records what the
 * screen posts on the bus, and leaves the bus, the rooms, the chat history and the play screen's
 * statics as it found them.
 */
abstract class LiveRoomScreen {
    protected val app = RuntimeEnvironment.getApplication()
    protected val backEnd: BackEndServer = BackEndServer.atSetting()
    protected lateinit var controller: ActivityController<LiveActivity>
    protected lateinit var room: LiveActivity
    protected val posted = CopyOnWriteArrayList<Any>()
    private val peers = ArrayList<ZegoExpressEngine>()

    /**
     * Typed Any, so with EventBus's default event inheritance this records every event posted
     * while registered.
     */
    @Subscribe
    fun onPosted(event: Any) {
        posted.add(event)
    }

    @Before
    fun setUpRoom() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        PlayScreen.bindUsbService(app)
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDownRoom() {
        // Dialogs are closed before their activity goes, so none is left showing into the next
        // test.
        ShadowDialog.getShownDialogs().forEach { if (it.isShowing) it.dismiss() }
        // answers still on their way reach the room before it closes (the roles let go of it on destroy)
        val settled = System.currentTimeMillis() + 200
        if (::controller.isInitialized) idleUntil { System.currentTimeMillis() > settled }
        // A test may have closed the room already, and its lifecycle can be ended only once.
        if (::controller.isInitialized && !room.isDestroyed) controller.pause().stop().destroy()
        idle()
        peers.forEach { it.destroyPeerEngine() }
        ZegoRoomRegistry.reset()
        // The chat history is static and would otherwise carry into the next test.
        ChatAdapter.messages.clear()
        EventBus.getDefault().unregister(this)
        // Sticky events outlive unregistering, so they are removed separately.
        EventBus.getDefault().removeAllStickyEvents()
        PlayScreen.resetPlayState()
        // commit, not apply, so the preferences are empty before the next test starts.
        PreferenceUtils.getPreferences(app).edit().clear().commit()
    }

    /**
     * Returns the back end's own account object, so later changes such as is_auth are made on that
     * object.
     */
    fun user(token: String, nickname: String): JsonObject =
        backEnd.account(token).apply { addProperty("nickname", nickname) }

    fun id(user: JsonObject): Long = user.get("id").asLong

    /** The app's signed-in user, as the main page leaves it in the preferences. */
    fun signIn(token: String, user: JsonObject) {
        PreferenceUtils.putString(app, "user_flutter_token", token)
        PreferenceUtils.putString(app, "user_id", user.get("id").asString)
    }

    fun seat(roomId: Int, position: Int): JsonObject =
        backEnd.store.rooms[roomId]!!.getAsJsonArray("mic_sets")[position].asJsonObject

    /** Another user sits on a seat, as the server keeps it. */
    fun sit(roomId: Int, position: Int, user: JsonObject) {
        seat(roomId, position).apply {
            addProperty("uid", id(user))
            add("nickname", user.get("nickname"))
            addProperty("status", 2)
            // Room 76, seat 2 gives stream 76002.
            addProperty("audio_stream_id", roomId * 1000L + position)
        }
    }

    /** A visitor enters, as the main page's "to_live" opens the room. */
    fun visit(roomId: Int): LiveActivity = open(Intent(app, LiveActivity::class.java).putExtra("extra_room_id", roomId))

    /** The host opens its room with its cloud PC's session, as startGamePlay does for a room id. */
    fun hostWithGame(roomId: Int): LiveActivity =
        open(Intent(app, LiveActivity::class.java).putExtra("game_play_config",
            GamePlayConfigBean.create(cloudPc(), true, 1, roomId, 1, false, 0, false)))

    private fun open(intent: Intent): LiveActivity {
        controller = Robolectric.buildActivity(LiveActivity::class.java, intent).setup()
        room = controller.get()
        // Returns even if the room has not loaded within idleUntil's 10 s. The test's next checks
        // then fail.
        idleUntil { room.roomDetail != null && room.started }
        return room
    }

    /** The cloud PC's session JSON, its game port 6 below the stand-in's. */
    fun cloudPc(): String {
        val url = backEnd.url().toHttpUrl()
        // A back end on port 8086 gives the game port 8080.
        return """{"ip":"${url.host}","port":"${url.port - 6}","token":"0123456789abcdef","transmitMode":"udp",""" +
            """"area_name":"Area 1","mid":"pc-7","game_info":"Desktop","connect_time":"2026-01-01 10:00","gameid":"1"}"""
    }

    /** Another user's engine in the room; what it hears is kept in [heard]. */
    fun peer(roomId: Int, user: JsonObject, heard: MutableList<String> = ArrayList()): ZegoExpressEngine {
        val peer = ZegoExpressEngine.createPeerEngine(ZegoEngineProfile(), object : IZegoEventHandler() {
            override fun onIMRecvBroadcastMessage(roomID: String, messageList: ArrayList<ZegoBroadcastMessageInfo>) {
                messageList.forEach { heard.add(it.message) }
            }
        })
        // With user status notify on, the room's users are told when this peer joins or leaves.
        peer.loginRoom(roomId.toString(), ZegoUser(user.get("id").asString, user.get("nickname").asString),
            ZegoRoomConfig().apply { token = "peer"; isUserStatusNotify = true })
        // Kept so that tearDown can end every peer's engine.
        peers.add(peer)
        idle()
        return peer
    }

    /** Another user's request to the back end, as that user's phone sends it; the server's answer. */
    fun request(token: String, method: String, path: String, body: String = "{}"): String {
        val request = Request.Builder().url(backEnd.url() + path).header("x-token", token)
            .method(method, body.toRequestBody("application/json".toMediaType())).build()
        // The main looper runs once the answer is back, so the room handles whatever the request
        // caused.
        return OkHttpClient().newCall(request).execute().use { it.body!!.string() }.also { idle() }
    }

    /** A console's push into the room: {action, data}. */
    fun push(roomId: Int, action: Int, data: String) {
        // data is spliced in as raw JSON, so a string value needs its own quotes.
        ZegoRoomRegistry.sendServerBroadcast(roomId.toString(), """{"action":$action,"data":$data}""")
        idle()
    }

    /**
     * Runs only what is due now on the paused main looper. Work from other threads needs
     * idleUntil.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until done (answers from the stand-in come on other threads first). */
    fun idleUntil(done: () -> Boolean) {
        // Gives up after 10 s without failing, and the caller's next assertion reports it.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            idle()
        }
    }

    fun <T : View> view(id: Int): T = room.findViewById(id)

    fun text(id: Int): String = view<TextView>(id).text.toString()

    fun click(id: Int) {
        view<View>(id).performClick()
        idle()
    }

    /**
     * Null when the latest dialog has closed, even if an earlier one still shows.
     */
    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** Confirms the showing AlertDialog. */
    fun confirm() {
        (dialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** Picks an entry of the showing list dialog. */
    fun pick(position: Int) {
        // Uses the first list in the dialog. No item view is passed.
        find<ListView>(dialog()!!.window!!.decorView).first().performItemClick(null, position, position.toLong())
        idle()
    }

    /**
     * All the dialog's texts joined with "|", so one contains() covers the title, the message and
     * the buttons.
     */
    fun dialogText(): String = find<TextView>(dialog()!!.window!!.decorView).joinToString("|") { it.text }
}

/** The views of type T under root, breadth first. */
inline fun <reified T : View> find(root: View): List<T> {
    val found = ArrayList<T>()
    // Breadth first from root, which is itself included when it is a T.
    val views = ArrayDeque(listOf(root))
    while (views.isNotEmpty()) {
        val view = views.removeFirst()
        if (view is T) found.add(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) views.add(view.getChildAt(i))
    }
    return found
}
