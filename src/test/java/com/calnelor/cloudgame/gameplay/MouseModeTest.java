/*
 * Picks a mouse mode in the floating ball's mouse dialog and checks the player, the toast and the
 * stored preference. Touch mode is 4 and pointer mode is 1, both in the player and in
 * mouse_mode_new.
 */
package com.calnelor.cloudgame.gameplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import util.PreferenceUtils;

/**
 * Choosing how the touch screen drives the cloud PC's mouse (floating ball, mouse).
 */
@RunWith(RobolectricTestRunner.class)
public class MouseModeTest extends PlayScreen {

    @Test
    public void touchModeIsChosenAndKeptAndPointerModeIsBack() {
        start();
        click(R.id.layout_mouse);
        Dialog dialog = shownDialog();
        dialog.findViewById(R.id.id_mouse_mode_touch).performClick();
        // A choice closes the dialog at once.
        assertFalse(dialog.isShowing());
        assertEquals(4, player().getMouseMode());
        assertEquals("切换鼠标模式成功！", ShadowToast.getTextOfLatestToast());
        // Reading with a default of 1 shows that the 4 was really stored.
        assertEquals(4, PreferenceUtils.getInt(app, "mouse_mode_new", 1));

        // Reopening the dialog and choosing pointer sets the player back to 1.
        click(R.id.layout_mouse);
        shownDialog().findViewById(R.id.id_mouse_mode_pointer).performClick();
        assertEquals(1, player().getMouseMode());
    }
}
