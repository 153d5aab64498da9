package plugin

import android.app.Activity
import android.net.Uri
import events.RouteEvent
import gameservice.GameService
import org.greenrobot.eventbus.EventBus

/**
 * The main app's side of the live room (registered for RoomPlugin and GameService): each page is a
 * route of the Flutter page, opened through RouteEvent like the app's other routes; recharge is its
 * "/buy".
 */
class FlutterRoomPlugin : RoomPlugin, GameService {

    override fun openGameDetail(activity: Activity, gameId: Int?) =
        open("/game_detail", "game_id" to gameId)

    override fun openShareRoomDialog(
        activity: Activity,
        room_id: Int?,
        room_name: String?,
        welcome_text: String?,
        play_mode: Int?,
        game_id: Int?,
        visitor_text_forbidden: Boolean?,
    ) = open(
        "/live_share_room", "room_id" to room_id, "room_name" to room_name, "welcome_text" to welcome_text,
        "play_mode" to play_mode, "game_id" to game_id, "visitor_text_forbidden" to visitor_text_forbidden,
    )

    override fun openCharge(activity: Activity) = open("/buy")

    /**
     * selectAccount and openAccount come from GameService, since RoomPlugin does not declare them.
     */
    override fun selectAccount(activity: Activity, type: Int, gameId: Int?, gameName: String?, connTips: String?) =
        open("/select_area", "type" to type, "game_id" to gameId, "game_name" to gameName, "conn_tips" to connTips)

    override fun openAccount(activity: Activity) = open("/steam_account")

    /**
     * Null arguments are dropped, so the page sees them as absent rather than as "null". For
     * example, "/game_detail" with game_id 5 becomes "/game_detail?game_id=5". Uri.Builder encodes
     * the values.
     */
    private fun open(path: String, vararg args: Pair<String, Any?>) {
        val route = Uri.Builder().path(path)
        args.filter { it.second != null }.forEach { route.appendQueryParameter(it.first, it.second.toString()) }
        EventBus.getDefault().post(RouteEvent(route.build().toString()))
    }
}
