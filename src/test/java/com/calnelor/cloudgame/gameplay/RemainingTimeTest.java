/*
 * Checks the play screen's remaining-time reminders and its hang-up setting through the PlayScreen
 * helpers. Each test stores the session id under the "t_id" preference, starts GamePlayActivity,
 * and then either posts sticky SocketRechargerRemindModel reminders on the EventBus or clicks the
 * floating ball's hang-up entry. The first two tests check the confirm dialog's title and which
 * events reach PlayScreen's posted list. The third reads what the back end recorded and then
 * follows the dialog's countdown. After each test the back end's recorded hang-ups are cleared.
 */
package com.calnelor.cloudgame.gameplay;

import static app.network.HttpManagerTest.runMainLooperUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.cloudgame.socket.response.SocketRechargerRemindModel;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import events.CancelSwitchPayTypeEvent;
import events.RouteEvent;
import util.PreferenceUtils;

/**
 * The remaining-time reminders of this session, and keeping the cloud PC running (hang-up) for a
 * chosen time.
 */
@RunWith(RobolectricTestRunner.class)
public class RemainingTimeTest extends PlayScreen {

    /**
     * Fills only the reminder fields these tests vary: tid picks the session, seconds is the time
     * left, and canSwitch picks which question is asked. configId and payType are fixed at 1. For
     * example, 300 seconds is shown as 5 in the top-up question.
     */
    static SocketRechargerRemindModel reminder(String tid, long seconds, boolean canSwitch) {
        SocketRechargerRemindModel model = new SocketRechargerRemindModel();
        SocketRechargerRemindModel.SocketRechargerRemindBean data = new SocketRechargerRemindModel.SocketRechargerRemindBean();
        data.tid = tid;
        data.setRemainTime(seconds);
        data.configId = 1;
        data.canSwitch = canSwitch;
        data.payType = 1;
        model.setmData(data);
        return model;
    }

    /** The confirm dialogs of the screen carry their question as the title. */
    static String question(Dialog dialog) {
        // The question is read from the title, not the message, so a dialog that is not an
        // AlertDialog fails the cast here.
        return shadowOf((AlertDialog) dialog).getTitle().toString();
    }

    @Test
    public void aReminderForThisSessionOffersToTopUp() {
        // "77" is the session the screen compares each reminder's tid against. A reminder for any
        // other tid is ignored.
        PreferenceUtils.putString(app, "t_id", "77");
        start();
        // Posted sticky, so a subscriber that registers after the post still gets it. idle(0) then
        // runs the main-looper work that is due now.
        EventBus.getDefault().postSticky(reminder("78", 300, false));
        idle(0);
        // Tid "78" does not match the stored "77", so no dialog may appear.
        assertNull("another session's reminder", shownDialog());

        EventBus.getDefault().postSticky(reminder("77", 300, false));
        idle(0);
        AlertDialog dialog = (AlertDialog) shownDialog();
        // The 300 seconds of the reminder appear as 5 in the question.
        assertEquals(screen.getString(R.string.remain_time_tip_recharge, 5), question(dialog));
        // The positive button routes to the top-up page. The RouteEvent is caught by PlayScreen's
        // catch-all subscriber.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("/buy", postedOf(RouteEvent.class).get(0).route);
    }

    @Test
    public void cancellingTheSwitchOfPayTypeIsPosted() {
        PreferenceUtils.putString(app, "t_id", "77");
        start();
        // canSwitch true asks the pay-type switch question instead of the top-up one.
        EventBus.getDefault().postSticky(reminder("77", 300, true));
        idle(0);
        AlertDialog dialog = (AlertDialog) shownDialog();
        assertEquals(screen.getString(R.string.remain_time_switch_paytype, screen.getString(R.string.money_name)), question(dialog));
        // Declining posts a cancel event and must not route anywhere.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(postedOf(CancelSwitchPayTypeEvent.class).get(0).isCancel);
        assertTrue(postedOf(RouteEvent.class).isEmpty());
    }

    @After
    public void hangUpCleared() {
        // The check below reads whichever recorded hang-up iterates first. Emptying the map after
        // every test keeps that entry this test's own.
        backEnd.store.hangUps.clear();
    }

    @Test
    public void theChosenHangUpTimeIsSentToTheServerAndCountsDown() throws Exception {
        PreferenceUtils.putString(app, "t_id", "77");
        start();
        // Opens the hang-up time dialog.
        click(R.id.ll_hang_up);
        Dialog dialog = shownDialog();
        RecyclerView times = dialog.findViewById(R.id.recyclerView);
        // Lets pending main-looper work run before the list's rows are read by position.
        idle(0);
        times.getChildAt(1).findViewById(R.id.tv_hang_up_setting).performClick();   // 2 hours
        dialog.findViewById(R.id.tv_confirm).performClick();
        runMainLooperUntil(() -> !dialog.isShowing());
        // The tid is sent as the number 77, parsed from the "t_id" string. 7200 is 2 × 3600, the
        // two-hour row in seconds.
        JsonObject sent = backEnd.store.hangUps.values().iterator().next();
        assertEquals(77, sent.get("tid").getAsInt());
        assertEquals(7200, sent.get("time").getAsInt());

        // the ball shows it, and the dialog counts the time down
        TextView state = screen.findViewById(R.id.tv_hang_up);
        // Waits until the ball's hang-up state switches to the on-hang-up text, which follows the
        // server's reply.
        runMainLooperUntil(() -> state.getText().toString().equals(screen.getString(R.string.on_hang_up)));
        click(R.id.ll_hang_up);
        TextView countdown = shownDialog().findViewById(R.id.tv_countdown);
        // The countdown may still show the full two hours or up to nine seconds less, depending on
        // how much time has run. The startsWith prefix covers 01:59:50 to 01:59:59.
        runMainLooperUntil(() -> countdown.getText().toString().startsWith("倒计时:01:59:5")
                || countdown.getText().toString().equals("倒计时:02:00:00"));
        String before = countdown.getText().toString();
        idle(1000);
        // The hh:mm:ss text has a fixed width, so its string order matches time order. After one
        // second the text compares smaller.
        assertTrue(before + " then " + countdown.getText(), countdown.getText().toString().compareTo(before) < 0);
    }
}
