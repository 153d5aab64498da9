/*
 * Checks that setting up the anti-fraud SDK sends its device id to Dart once, as a non-empty
 * string. A fresh engine's executor backs the method channel set on the shared channel manager, so
 * calls sent through the manager are recorded there and read back by channel name after the main
 * looper has run its queued work.
 */
package gameplay.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.calnelor.cloudgame.FlutterHostCase;
import com.calnelor.cloudgame.FlutterChannelManager;
import com.calnelor.cloudgame.application.CloudGameApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** The anti-fraud device id, once the SDK gives it, goes to Dart. */
@RunWith(RobolectricTestRunner.class)
public class AntiFraudInitializerTest extends FlutterHostCase {

    @Test
    public void deviceIdReachesDart() {
        FlutterEngine engine = new FlutterEngine(CloudGameApplication.getInstance());
        // The channel must be set before init, or the device id would have no channel to reach.
        FlutterChannelManager.INSTANCE.setMethodChannel(new MethodChannel(engine.getDartExecutor(), CHANNEL));
        AntiFraudInitializer.init(CloudGameApplication.getInstance());
        ShadowLooper.idleMainLooper();
        List<MethodCall> calls = engine.getDartExecutor().getInvokedMethods(CHANNEL);
        assertEquals(1, calls.size());
        assertEquals("to_flutter_sm_device_id", calls.get(0).method);
        assertFalse(((String) calls.get(0).arguments).isEmpty());
    }
}
