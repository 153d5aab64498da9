/*
 * Checks a cloud-game stream session on GamePlayActivity started with PlayScreen's default udp
 * config. It covers the play URL the player gets and the restarts that simulated player statuses
 * trigger. It also covers quitting through the back dialog and the idle stop countdown. Ending the
 * session is observed as a CloudPcEvent with value 2 on the bus, together with the activity
 * finishing.
 */
package com.calnelor.cloudgame.gameplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.calnelor.yokaplayer.PlayerState;
import com.calnelor.yokaplayer.PlayerStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import events.CloudPcEvent;
import events.PlayStateChangeEvent;

/**
 * A cloud-game stream session: the play URL from the config, restarts after errors, quitting, and
 * the stop countdown after the idle reports.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest extends PlayScreen {

    @Test
    public void thePlayUrlIsBuiltFromTheConfigAndThePlayerPlaysIt() {
        start();
        // The host is the back end's, and the port is the game port plus 8 for udp. The query
        // values are those the default config yields.
        String url = "udp://" + host() + ":" + playPort("udp") + "?c=h264&token=" + TOKEN
                + "&pm=1&mic=0&visible=1&cursor=0&s=1920x1080&vb=0&r=60";
        // Only one start is expected before any error.
        assertEquals(Arrays.asList(url), player().getStartedUrls());
        // Two seconds of main-looper time let the player reach PLAYING and report a delay.
        idle(2000);
        assertEquals(PlayerState.PLAYING, player().getState());
        // the floating ball shows the delay the player reports
        assertTrue(((TextView) screen.findViewById(R.id.id_play_logo)).getText().toString().matches("\\d+ms"));
    }

    @Test
    public void aNetworkErrorRestartsTheSameStreamAndAnIceFailureFallsBackToTcp() {
        start();
        idle(2000);
        String url = player().getStartedUrls().get(0);
        // A network error must restart the very same URL, so the list holds it twice.
        player().simulateStatus(PlayerStatus.NETWORK_ERROR, "lost");
        idle(1000);
        assertEquals(Arrays.asList(url, url), player().getStartedUrls());
        assertTrue(postedOf(PlayStateChangeEvent.class).stream().anyMatch(e -> e.statusCode == PlayerStatus.NETWORK_ERROR.statusCode));

        player().simulateStatus(PlayerStatus.ICE_FAILURE, "ice");
        idle(1000);
        // An ICE failure makes the third start use the same URL with tcp in place of udp.
        assertEquals(url.replace("udp://", "tcp://"), player().getStartedUrls().get(2));
    }

    @Test
    public void backAsksToQuitAndQuittingEndsTheSession() {
        start();
        screen.onBackPressed();
        AlertDialog confirm = (AlertDialog) shownDialog();
        assertNotNull(confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // Value 2 is the event the screen posts when the session is quit.
        assertEquals(2, postedOf(CloudPcEvent.class).get(0).getValue());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anHourWithoutInputShowsTheStopCountdownWhichEndsTheSession() {
        start();
        // Exactly one hour after start nothing is shown yet.
        idle(60 * 60_000);
        assertEquals(null, shownDialog());
        // the first idle interval begins with the Caps tap the screen sends a second after start
        idle(1000);
        TextView stop = shownDialog().findViewById(R.id.id_confirm);
        // The countdown starts at 360 seconds and drops by one each second, as the 359 below
        // shows.
        assertEquals(screen.getString(R.string.stop_game, 360), stop.getText().toString());
        idle(1000);
        assertEquals(screen.getString(R.string.stop_game, 359), stop.getText().toString());
        assertFalse(screen.isFinishing());
        // 1 + 359 = 360 seconds takes the countdown to zero, which ends the session like quitting
        // does.
        idle(359_000);
        assertEquals(2, postedOf(CloudPcEvent.class).get(0).getValue());
        assertTrue(screen.isFinishing());
    }
}
