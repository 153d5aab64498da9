package gameservice

import android.app.Activity

/** The main app's game accounts, for the host's queue: loaded with ServiceLoader. */
interface GameService {
    /** Starts the game on the account type picked (1 official, 3 Steam). */
    fun selectAccount(activity: Activity, type: Int, gameId: Int?, gameName: String?, connTips: String?)

    /** Opens the Steam account page. */
    fun openAccount(activity: Activity)
}
