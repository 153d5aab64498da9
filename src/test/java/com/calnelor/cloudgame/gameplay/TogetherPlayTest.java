/*
 * Checks casting to a screen and playing together on GamePlayActivity, chosen by the config's
 * togetherPlayMode and screening flag. The tests read which floating-ball entries are visible and
 * which URLs the player started with. They also poll the back end's device map for the online
 * heartbeat that the screen sends while it is open and clears when it is destroyed.
 */
package com.calnelor.cloudgame.gameplay;

import static app.network.HttpManagerTest.runMainLooperUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.calnelor.cloudgame.bean.GamePlayConfigBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * Casting the cloud PC to a screen and playing together: what the floating ball offers, what the
 * stream carries, and the online heartbeat the server gets.
 */
@RunWith(RobolectricTestRunner.class)
public class TogetherPlayTest extends PlayScreen {

    /**
     * The visibility of a view on the play screen, which the tests use for the floating ball's
     * entries.
     */
    int visibility(int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void castingSendsNoPictureUntilItIsStopped() {
        // togetherPlayMode 1 with screening true starts in casting, where hang-up is hidden and
        // stopping is offered.
        start(config("udp", 1, 1, true));
        assertEquals(View.VISIBLE, visibility(R.id.ll_stop_projection_screen));
        assertEquals(View.GONE, visibility(R.id.ll_continue_screen_casting));
        assertEquals(View.GONE, visibility(R.id.ll_hang_up));
        String url = player().getStartedUrls().get(0);
        // While casting, the stream goes over tcp with no picture (visible=0) and with the cursor
        // (cursor=1).
        assertTrue(url, url.startsWith("tcp://") && url.contains("&visible=0&cursor=1"));

        click(R.id.ll_stop_projection_screen);
        idle(500);
        // Stopping restarts over udp with the picture back. cursor stays 1 and continuing the cast
        // becomes possible.
        assertTrue(player().getStartedUrls().toString(), lastUrl().startsWith("udp://") && lastUrl().contains("&visible=1&cursor=1"));
        assertEquals(View.VISIBLE, visibility(R.id.ll_continue_screen_casting));
    }

    @Test
    public void playingTogetherReportsTheDeviceOnlineUntilTheScreenCloses() throws Exception {
        GamePlayConfigBean config = config("udp", 1, 3, false);
        // Mode 3 with a connect code is the mode that reports itself online under that code.
        config.setConnectCode("code-42");
        start(config);
        assertEquals(View.VISIBLE, visibility(R.id.ll_back_app));
        assertEquals(View.GONE, visibility(R.id.ll_landlord));
        // The heartbeat stores 1 for the code while the screen is open.
        runMainLooperUntil(() -> Integer.valueOf(1).equals(backEnd.store.devices.get("code-42")));

        controller.pause().stop().destroy();
        // Destroying the screen reports 0. The entry is then removed so that it does not carry
        // into other tests.
        runMainLooperUntil(() -> Integer.valueOf(0).equals(backEnd.store.devices.get("code-42")));
        backEnd.store.devices.remove("code-42");
    }
}
