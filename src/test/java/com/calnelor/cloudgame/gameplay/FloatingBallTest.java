/*
 * Clicks the floating ball's menu items on a started play screen and checks what they post and
 * whether the screen finishes. Restart and exit each need a confirm dialog, then post a
 * CloudPcEvent, 1 for restart and 2 for exit, before finishing. The other items open the keyboard,
 * the picture and mouse dialogs and the key/handle popup, or route to the buy page.
 */
package com.calnelor.cloudgame.gameplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import events.CloudPcEvent;
import events.RouteEvent;

/**
 * The floating ball's menu: each item does what its click handler says.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingBallTest extends PlayScreen {

    /**
     * Presses the sure button of the dialog now showing and lets the looper run what it starts.
     */
    void confirm() {
        shownDialog().findViewById(R.id.tv_sure).performClick();
        idle(0);
    }

    @Test
    public void restartAsksThenHandsTheRestartToTheMainPage() {
        start();
        // The ball is tapped, then restart; until the dialog is confirmed, the screen keeps
        // running.
        click(R.id.id_play_logo);
        click(R.id.layout_restart);
        assertFalse(screen.isFinishing());
        confirm();
        // Confirming posts value 1 and a route to /buy that must not start an activity by itself,
        // then finishes the screen.
        assertEquals(1, postedOf(CloudPcEvent.class).get(0).getValue());
        RouteEvent route = postedOf(RouteEvent.class).get(0);
        assertEquals("/buy", route.route);
        assertFalse(route.startActivityIfNeeded);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void exitAsksThenQuitsTheCloudPc() {
        start();
        click(R.id.layout_exit);
        confirm();
        // Exit posts value 2 where restart posts 1.
        assertEquals(2, postedOf(CloudPcEvent.class).get(0).getValue());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theOtherItemsOpenTheirPanels() {
        start();
        // The keyboard item toggles from whatever state start() left, so that state is read first.
        boolean keyboard = screen.keyboardPanel.keyboardVisible;
        click(R.id.layout_keyboard);
        assertEquals(!keyboard, screen.keyboardPanel.keyboardVisible);

        // The picture and mouse items each open their own dialog, which is dismissed before the
        // next item is clicked.
        click(R.id.layout_picture);
        assertNotNull(shownDialog().findViewById(R.id.id_auto_quality));
        shownDialog().dismiss();
        click(R.id.layout_mouse);
        assertNotNull(shownDialog().findViewById(R.id.id_mouse_mode_touch));
        shownDialog().dismiss();

        click(R.id.layout_key_handle);
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        assertNotNull(menu.getContentView().findViewById(R.id.tv_create_key));
        menu.dismiss();

        // Recharge routes to /buy without posting any CloudPcEvent, unlike restart.
        click(R.id.tv_recharge);
        assertEquals("/buy", postedOf(RouteEvent.class).get(0).route);
        assertTrue(postedOf(CloudPcEvent.class).isEmpty());
        click(R.id.layout_return);
        // Return finishes the screen without a confirm dialog.
        assertTrue(screen.isFinishing());
    }
}
