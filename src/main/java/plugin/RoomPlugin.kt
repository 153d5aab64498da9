package plugin

import android.app.Activity

/** The pages of the main app that the live room opens; loaded with ServiceLoader. */
interface RoomPlugin {
    fun openGameDetail(activity: Activity, gameId: Int?)

    /**
     * Any argument may be null; FlutterRoomPlugin leaves null ones out of the route.
     */
    fun openShareRoomDialog(
        activity: Activity,
        room_id: Int?,
        room_name: String?,
        welcome_text: String?,
        play_mode: Int?,
        game_id: Int?,
        visitor_text_forbidden: Boolean?,
    )

    fun openCharge(activity: Activity)
}
