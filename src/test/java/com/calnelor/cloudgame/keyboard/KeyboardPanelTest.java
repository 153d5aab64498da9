package com.calnelor.cloudgame.keyboard;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.config.input.StreamStateListener;

/**
 * The soft PC keyboard as the play screen hosts it: its context is the key sink, and each key sends
 * key down and up with the modifiers its Shift, Caps and Ctrl states call for.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardPanelTest {

    /**
     * The play screen's part here: the context the panel sends its keys to ("+30" = key 30 down).
     */
    static class Sink extends ContextWrapper implements StreamStateListener {
        final List<String> sent = new ArrayList<>();

        Sink(Context base) {
            super(base);
        }

        @Override
        public void onModeChanged(boolean down, int scanCode) {
            // Keys are recorded in arrival order, and the tests compare whole sequences.
            sent.add((down ? "+" : "-") + scanCode);
        }

        @Override
        public void onSizeChanged(int width, int height) {
        }

        @Override
        public void onDisconnected() {
        }
    }

    private Sink sink;
    private KeyboardPanel panel;

    @Before
    public void setUp() {
        sink = new Sink(RuntimeEnvironment.getApplication());
        panel = new KeyboardPanel(sink, new FrameLayout(sink), null);
        panel.setPanelVisible(true);
    }

    private void touch(String key, int action) {
        // The touch lands at (1, 1) inside the key. Down time and event time are equal.
        panel.findKeyView(key).dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
    }

    private void tap(String key) {
        touch(key, MotionEvent.ACTION_DOWN);
        touch(key, MotionEvent.ACTION_UP);
    }

    private List<String> takeSent() {
        // The list is copied before clearing, so the caller's result is unaffected by the clear.
        List<String> sent = new ArrayList<>(sink.sent);
        sink.sent.clear();
        return sent;
    }

    @Test
    public void shiftLatchesUntilPressedAgainAndCapsCancelsItOnTheLabels() {
        tap("a");
        // A bare key sends only its own code: 4 down, then 4 up.
        assertEquals(Arrays.asList("+4", "-4"), takeSent());

        tap("Shift");
        tap("a");
        assertEquals("A", panel.findKeyView("a").getText().toString());
        assertEquals("!", panel.findKeyView("1").getText().toString());
        tap("1");
        // the latched Shift wraps each key, and stays for the next one
        assertEquals(Arrays.asList("+225", "-225", "+225", "+4", "-4", "-225", "+225", "+30", "-30", "-225"), takeSent());

        tap("Caps");
        // Under the latched Shift, Caps is wrapped in 225 like any other key, and Caps itself
        // sends 57.
        assertEquals(Arrays.asList("+225", "+57", "-57", "-225"), takeSent());
        // With Shift and Caps both on, the label shows lowercase.
        assertEquals("a", panel.findKeyView("a").getText().toString());

        // pressed again, Shift lets go: Caps alone is left
        tap("Shift");
        assertEquals("A", panel.findKeyView("a").getText().toString());
        assertEquals("1", panel.findKeyView("1").getText().toString());
        tap("a");
        // Shift pressed again sends 225 down and up at once. After that, a goes out with no wrap.
        assertEquals(Arrays.asList("+225", "-225", "+4", "-4"), takeSent());
    }

    @Test
    public void ctrlWrapsOnlyTheNextKey() {
        tap("Ctrl");
        tap("c");
        tap("v");
        // Ctrl (224) wraps c (6) only. v (25) goes out bare.
        assertEquals(Arrays.asList("+224", "-224", "+224", "+6", "-6", "-224", "+25", "-25"), takeSent());
    }

    @Test
    public void aHeldKeyRepeatsAndALayoutSwitchUndoesCaps() {
        touch("w", MotionEvent.ACTION_DOWN);
        // A 1000 ms hold covers the repeats at 700 ms and 900 ms. The next one, at 1100 ms, falls
        // outside.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        touch("w", MotionEvent.ACTION_UP);
        // down at once, repeated from 700 ms every 200 ms, up on release
        assertEquals(Arrays.asList("+26", "+26", "+26", "-26"), takeSent());

        tap("Caps");
        // This drops the Caps tap itself, so only what the layout switch sends is checked.
        takeSent();
        panel.onChangeKeyboardClicked(null);
        assertEquals(KeyboardLayout.BOTH_HAND_ABC, panel.currentLayout);
        // Switching layout with Caps on sends another Caps tap (57) and resets capsState to
        // NORMAL.
        assertEquals(Arrays.asList("+57", "-57"), takeSent());
        assertEquals(KeyState.NORMAL, panel.capsState);
    }
}
