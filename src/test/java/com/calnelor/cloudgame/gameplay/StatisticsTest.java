package com.calnelor.cloudgame.gameplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnelor.cloudgame.bean.StreamMonitoringBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import events.StreamStatsEvent;

/**
 * The player's periodic reports feed the stream monitor (the sticky StreamStatsEvent that the
 * system monitor shows) and, when the connection jitters, the tip about the connection mode.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest extends PlayScreen {

    /**
     * This returns the text of one cell in a stream-info row. The row must be a ViewGroup and that
     * child a TextView, or the cast throws.
     */
    static String rowText(View row, int column) {
        View cell = ((ViewGroup) row).getChildAt(column);
        return ((TextView) cell).getText().toString();
    }

    @Test
    public void theSystemMonitorShowsTheLagThePlayerReports() {
        start();
        idle(5000);
        StreamMonitoringBean stats = EventBus.getDefault().getStickyEvent(StreamStatsEvent.class).getBean();
        // One report a second, so five seconds give a count of 5 and one more second gives 6.
        assertEquals(5, stats.getCount());
        // a 60 fps stream played on time: the delay is one frame
        assertEquals(17, stats.getCurLag());

        click(R.id.layout_sys);
        ViewGroup rows = shownDialog().findViewById(R.id.ll_stream_info);
        assertEquals("Area 1", ((TextView) shownDialog().findViewById(R.id.tv_area)).getText().toString());
        // Each report adds a row while the dialog is open: row 1 when it opens, row 2 one second
        // later.
        assertEquals("17ms", rowText(rows.getChildAt(1), 1));
        idle(1000);
        assertEquals(6, EventBus.getDefault().getStickyEvent(StreamStatsEvent.class).getBean().getCount());
        assertEquals("17ms", rowText(rows.getChildAt(2), 1));
    }

    @Test
    public void reportsThatJitterShowTheConnectionTip() {
        // the session's connect type asks for network tips
        start(config("udp", 2, 0, false));
        idle(2000);
        // No tip shows while reports arrive on time.
        assertNull(screen.findViewById(R.id.layout_no_reminder));
        // one report comes half a second late: the average jitter stays high for the next ones
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        // advanceBy moves the clock without running due tasks. Idling the looper then runs them,
        // so this report comes 1.5 s after the last one instead of 1 s.
        shadowOf(Looper.getMainLooper()).idle();
        idle(3000);
        View tip = screen.findViewById(R.id.layout_no_reminder);
        assertNotNull(tip);
        tip.performClick();
        assertNull(screen.findViewById(R.id.layout_no_reminder));
    }
}
