package events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {
    private final List<Object> received = new ArrayList<>();

    /**
     * Sticky: the last ConnectTimeEvent posted is kept and delivered when this instance registers,
     * even if the post came first.
     */
    @Subscribe(sticky = true)
    public void onConnectTime(ConnectTimeEvent event) {
        received.add(event);
    }

    @Subscribe
    public void onSteamLogin(SteamLoginEvent event) {
        received.add(event);
    }

    @Subscribe
    public void onCloudPc(CloudPcEvent event) {
        received.add(event);
    }

    @Subscribe
    public void onToast(ToastEvent event) {
        received.add(event);
    }

    @After
    public void leaveBusAsFound() {
        // The default bus is shared by every test, so this instance must not stay registered after
        // the test ends.
        EventBus.getDefault().unregister(this);
        // Without this, the next test's register would replay this test's connect time.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void stickyConnectTimeReachesAScreenOpenedLater() {
        // the main page posts the connect time before the play screen or the monitor dialog exists
        EventBus.getDefault().postSticky(new ConnectTimeEvent(3725));
        // Nothing is registered yet, so the sticky post is only held, not delivered.
        assertTrue(received.isEmpty());
        EventBus.getDefault().register(this);
        // The held event arrives during register itself, with no further post.
        assertEquals(1, received.size());
        assertEquals(3725, ((ConnectTimeEvent) received.get(0)).seconds);
    }

    @Test
    public void valueSetUnderOneNameIsReadUnderTheOther() {
        EventBus.getDefault().register(this);
        // the socket posts the action code; the main page reads status, the play screen getValue()
        EventBus.getDefault().post(new SteamLoginEvent(1003));
        // the play screen sets 2 to quit; the main page reads type
        CloudPcEvent quit = new CloudPcEvent();
        quit.setValue(2);
        EventBus.getDefault().post(quit);
        // the main page sets the message; the play screen shows getValue()
        ToastEvent toast = new ToastEvent();
        toast.setMessage("hello");
        EventBus.getDefault().post(toast);

        // Default delivery runs on the posting thread in post order, so indexes 0, 1 and 2 match
        // the three posts above.
        SteamLoginEvent steam = (SteamLoginEvent) received.get(0);
        assertEquals(1003, steam.status);
        assertEquals(1003, steam.getValue());
        assertEquals(2, ((CloudPcEvent) received.get(1)).type);
        assertEquals("hello", ((ToastEvent) received.get(2)).getValue());
    }
}
