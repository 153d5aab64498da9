package game;

/**
 * Tells a session on the cloud PC's desktop from one started for a game.
 */
public class GameKindUtils {

    /**
     * The desktop has game id 1 (the controller library treats game 1 as the desktop too); a session
     * with no game id (-1, see GamePlayConfigBean.create) is the desktop as well.
     */
    public static boolean isPcGame(int gameId) {
        // 1, -1 and every other negative id count as the desktop; 0 and ids from 2 up are games.
        return gameId == 1 || gameId < 0;
    }
}
