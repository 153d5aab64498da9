/*
 * Starts a Flutter engine, points FlutterChannelManager's method channel at it, and runs
 * OneKeyLoginManager where the carrier service is unavailable. The engine's Dart executor lists
 * the calls made on CHANNEL, so the test can see which methods the native side invoked on Dart,
 * and when.
 */
package zentenor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calnelor.cloudgame.FlutterHostCase;
import com.calnelor.cloudgame.FlutterChannelManager;
import com.calnelor.cloudgame.R;
import com.calnelor.cloudgame.application.CloudGameApplication;
import com.mobile.auth.gatewayauth.AuthUIConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

/**
 * One-key login where the carrier service is not available: the environment check turns it off
 * (can_one_key_login), and the login page (to_one_key_login) hands over to the other login in Dart.
 */
@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginTest extends FlutterHostCase {

    @Test
    public void unavailableServiceTurnsItOffAndTheLoginPageSwitchesToTheOtherLogin() {
        FlutterEngine engine = new FlutterEngine(CloudGameApplication.getInstance());
        // The manager's calls to Dart go out through the channel held by FlutterChannelManager, so
        // that channel is set before the manager runs.
        FlutterChannelManager.INSTANCE.setMethodChannel(new MethodChannel(engine.getDartExecutor(), CHANNEL));
        OneKeyLoginManager manager = OneKeyLoginManager.getInstance();
        assertTrue(manager.isEnabled());
        manager.initAuthHelper();
        // The environment check answers on the main looper; isEnabled turns false only after that
        // looper has been idled.
        ShadowLooper.idleMainLooper();
        assertFalse(manager.isEnabled());

        manager.configureLoginPage();
        AuthUIConfig page = manager.authHelper.getAuthUIConfig();
        // Each privacy entry is stored as an Object array that pairs a bracketed title with the
        // matching URL field of the manager.
        assertArrayEquals(new Object[]{"\u300a用户协议\u300b", manager.userAgreementUrl}, (Object[]) page.get("appPrivacyOne"));
        assertArrayEquals(new Object[]{"\u300a隐私协议\u300b", manager.privacyUrl}, (Object[]) page.get("appPrivacyTwo"));
        assertEquals(CloudGameApplication.getInstance().getString(R.string.switch_other_login), page.get("switchAccText"));
        ShadowLooper.idleMainLooper();
        // Idling runs only the tasks that are already due, so at this point nothing has been sent
        // to Dart yet.
        assertTrue(invoked(engine).isEmpty());
        // Advancing the looper by 500 ms runs the delayed handover, which invokes
        // switch_other_login exactly once; the delay is therefore at most 500 ms.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(List.of("switch_other_login"), invoked(engine));
    }

    private static List<String> invoked(FlutterEngine engine) {
        // Reduces each recorded call to its method name, keeping the order of the calls.
        return engine.getDartExecutor().getInvokedMethods(CHANNEL).stream().map(call -> call.method).collect(Collectors.toList());
    }
}
