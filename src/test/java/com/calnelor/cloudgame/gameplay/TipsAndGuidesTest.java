/*
 * Checks what GamePlayActivity shows on entering: a tip that the back end serves, the first-run
 * guide, and the mouse guide once the guide has been seen. It also checks adjust-screen mode,
 * where a drag of the picture is either kept or undone. The "isGuide" preference chooses between
 * the two guides: the first-run guide sets it on its last page, and when it is already true the
 * mouse guide dialog shows instead.
 */
package com.calnelor.cloudgame.gameplay;

import static app.network.HttpManagerTest.runMainLooperUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import util.PreferenceUtils;

/**
 * What the screen tells the user on entering: the server's tip, the first-run guide, the mouse
 * guide; and framing the picture (adjust-screen mode).
 */
@RunWith(RobolectricTestRunner.class)
public class TipsAndGuidesTest extends PlayScreen {

    @Test
    public void theServersTipIsShownOnEntering() throws Exception {
        // The screen shows the tip's title and content as an AlertDialog's title and message.
        JsonObject tip = new JsonObject();
        tip.addProperty("id", 3);
        tip.addProperty("title", "Maintenance");
        tip.addProperty("content", "The servers restart at 2:00.");
        backEnd.store.tips.add(tip);
        // The finally block takes the tip back out of the store even if an assertion fails, so
        // later screens do not show it.
        try {
            start();
            // The tip arrives by a network call, so the main looper is polled until the dialog
            // appears.
            runMainLooperUntil(() -> shownDialog() instanceof AlertDialog);
            AlertDialog dialog = (AlertDialog) shownDialog();
            assertEquals("Maintenance", shadowOf(dialog).getTitle().toString());
            assertEquals("The servers restart at 2:00.", shadowOf(dialog).getMessage().toString());
        } finally {
            backEnd.store.tips.remove(tip);
        }
    }

    @Test
    public void theFirstRunGuideStepsThroughSixPagesOnce() {
        start();
        // The mask stays up through the first five pages, and each click moves to the next page.
        for (int step : new int[]{R.id.id_use_guide_1, R.id.id_use_guide_2, R.id.id_use_guide_3,
                R.id.id_use_guide_4, R.id.id_use_guide_5}) {
            assertEquals(View.VISIBLE, screen.findViewById(R.id.id_mask).getVisibility());
            click(step);
        }
        // The sixth page closes the mask, expands the ball and records that the guide was seen.
        click(R.id.id_use_guide_6);
        assertEquals(View.GONE, screen.findViewById(R.id.id_mask).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_ball_expand).getVisibility());
        assertTrue(PreferenceUtils.getBoolean(app, "isGuide", false));
    }

    @Test
    public void laterTheMouseGuideShowsTheModeForFourSeconds() {
        // With the guide already seen, the screen skips it and shows the mouse guide, whose title
        // ends with the mode's name.
        PreferenceUtils.putBoolean(app, "isGuide", true);
        start();
        Dialog guide = shownDialog();
        assertTrue(((TextView) guide.findViewById(R.id.dialog_mouse_title)).getText().toString().endsWith("指针模式"));
        assertEquals(View.GONE, screen.findViewById(R.id.id_mask).getVisibility());
        // The mouse guide is still up after two seconds and gone after four.
        idle(2000);
        assertTrue(guide.isShowing());
        idle(2000);
        assertFalse(guide.isShowing());
    }

    @Test
    public void adjustScreenModeKeepsOrUndoesTheFraming() {
        start();
        idle(1000);
        click(R.id.layout_picture);
        shownDialog().findViewById(R.id.tv_adjust_pict).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.id_adjust_screen_layout).getVisibility());
        // Moves the picture as a user's drag would.
        player().translate(0.1f, 0f);   // the user drags the picture
        // Selecting keeps the drag's 0.1 offset and leaves adjust mode.
        click(R.id.id_adjust_screen_select);
        assertEquals(View.GONE, screen.findViewById(R.id.id_adjust_screen_layout).getVisibility());
        assertEquals(0.1f, player().getRenderData().offsetX, 0.001f);

        click(R.id.layout_picture);
        shownDialog().findViewById(R.id.tv_adjust_pict).performClick();
        // A second drag of 0.2, which the delete button then discards, back to the kept 0.1.
        player().translate(0.2f, 0f);
        click(R.id.id_adjust_screen_delete);
        assertEquals(0.1f, player().getRenderData().offsetX, 0.001f);
    }
}
