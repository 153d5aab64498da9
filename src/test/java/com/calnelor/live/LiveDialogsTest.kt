/*
 * Tests the room's dialogs on their own in a bare AppCompatActivity, with no back end. Each test
 * shows a dialog, then presses a button, a list item or a slider. It then runs the queued
 * main-looper tasks with idle and checks the callback the dialog was given or the EventBus event
 * it posted.
 */
package com.calnelor.live

import android.app.AlertDialog
import android.os.Looper
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.calnelor.live.bean.LiveSummaryInfo
import com.calnelor.live.event.ShareEvent
import com.calnelor.live.view.DragProgressView
import dialog.BottomSelectDialog
import dialog.ButtonItem
import dialog.SummaryDialog
import dialogs.ConfirmDialog
import dialogs.MixerDialog
import dialogs.ShareDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The room's dialogs do what their buttons say. */
@RunWith(RobolectricTestRunner::class)
class LiveDialogsTest {
    /**
     * JUnit creates a new instance for each test, so each test gets a fresh activity that
     * Robolectric's setup has taken through its start-up callbacks.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * Runs the tasks queued on the main looper, so work posted by a click has finished before the
     * assertions.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun confirmRunsItsActionOnlyOnConfirmAndAClosedRoomCannotBeWavedAway() {
        var confirmed = 0
        val ask = ConfirmDialog(activity, "关闭房间？") { confirmed++ }
        ask.show()
        // Cancelling must not run the action; the same dialog is shown again to test confirming.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(0, confirmed)
        ask.show()
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(1, confirmed)
        assertFalse(ask.isShowing)

        val closed = ConfirmDialog(activity, "房间已关闭", onConfirm = { confirmed++ }, cancelable = false)
        closed.show()
        // With cancelable false, back is ignored and the dialog stays up.
        closed.onBackPressed()
        idle()
        assertTrue(closed.isShowing)
    }

    @Test
    fun listDialogsRunThePickedChoice() {
        var picked = ""
        val lock = BottomSelectDialog(activity, listOf(ButtonItem("锁麦") { picked = "one" }, ButtonItem("一键全锁") { picked = "all" }), "2号麦")
        lock.show()
        // Position 1 is the second item, so the action that locks every seat runs, not the
        // single-seat one.
        find<ListView>(lock.window!!.decorView).first().performItemClick(null, 1, 1)
        idle()
        assertEquals("all", picked)

        val shared = ArrayList<ShareEvent>()
        val subscriber = object {
            @Subscribe
            fun on(event: ShareEvent) {
                shared.add(event)
            }
        }
        // Unregistering in finally keeps the anonymous subscriber off the default bus for later
        // tests, even if showing the dialog throws.
        EventBus.getDefault().register(subscriber)
        try {
            val share = ShareDialog(activity, 12, "赛车")
            share.show()
            find<ListView>(share.window!!.decorView).first().performItemClick(null, 1, 1)
            idle()
        } finally {
            EventBus.getDefault().unregister(subscriber)
        }
        // Exactly one event is expected, of type PYQ, carrying the dialog's game name and game id.
        assertEquals(listOf(ShareEvent.PYQ to "赛车"), shared.map { it.type to it.gameName })
        assertEquals(12, shared[0].gameId)
    }

    @Test
    fun summaryShowsTheRoomsFiguresAndClosingRunsOnClose() {
        var closed = false
        // The first figure, 3725, is 1 h 2 min 5 s, which the message must show as 01:02:05.
        val summary = SummaryDialog(activity, LiveSummaryInfo(3725, 9, 2, 40, 3, 15)) { closed = true }
        summary.show()
        val text = summary.findViewById<TextView>(android.R.id.message).text.toString()
        assertTrue(text, text.contains("01:02:05") && text.contains("观看人数：9") && text.contains("收到星光：15"))
        summary.onBackPressed()
        assertTrue(summary.isShowing)
        summary.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(closed)
    }

    @Test
    fun mixerHandsOnEachSlidersLevel() {
        var voice = -1
        var game = -1
        val mixer = MixerDialog(activity, 30, 70, { voice = it }, { game = it })
        mixer.show()
        idle()
        val sliders = find<DragProgressView>(mixer.window!!.decorView)
        assertEquals(2, sliders.size)
        // Moving the second slider reports only to the game callback, leaving voice at -1; moving
        // the first then reports to the voice callback alone.
        sliders[1].setProgress(45)
        assertEquals(-1 to 45, voice to game)
        sliders[0].setProgress(80)
        assertEquals(80 to 45, voice to game)
    }
}
