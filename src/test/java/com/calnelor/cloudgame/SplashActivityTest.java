/*
 * Tests of SplashActivity started through FlutterHostCase. Without the stored agreement flag, the
 * screen shows PrivacyAgreeDialog and warms no engine. Agreeing stores the flag, warms the engine,
 * starts the main page and finishes the splash. Declining finishes the splash with nothing stored,
 * nothing started and no engine.
 */
package com.calnelor.cloudgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.widget.TextView;

import com.calnelor.cloudgame.dialog.PrivacyAgreeDialog;
import com.calnelor.cloudgame.main.info.InfoDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.flutter.embedding.engine.FlutterEngineCache;
import util.PreferenceUtils;

/** The launcher screen: privacy consent on first start, then the warmed engine and the main page. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends FlutterHostCase {
    /**
     * The preference key read through PreferenceUtils with a default of false, so a missing key
     * counts as not agreed.
     */
    private static final String AGREED = "USER_ALSO_AGREE_PRIVACY";

    private SplashActivity launch() throws ClassNotFoundException {
        // Launches the splash the way a launcher would: an ACTION_MAIN intent aimed explicitly at
        // SplashActivity.
        return start(new Intent(Intent.ACTION_MAIN).setClass(app, SplashActivity.class));
    }

    @Test
    public void firstStartAsksForConsentAndAgreeingOpensTheMainPage() throws Exception {
        SplashActivity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyAgreeDialog && dialog.isShowing());
        // No engine is warmed before the user has agreed.
        assertFalse(FlutterEngineCache.getInstance().contains(ENGINE));
        // a key press reaches the framework, the dialog stays
        assertFalse(splash.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.layout_ok).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(PreferenceUtils.getBoolean(app, AGREED, false));
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(FlutterMainPageActivity.class.getName(), main.getComponent().getClassName());
        // The engine id carried by the launch intent names an engine that is already cached, so
        // warming happens before the main page starts.
        assertTrue(FlutterEngineCache.getInstance().contains(main.getStringExtra("cached_engine_id")));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void decliningClosesTheSplashAndTheDialogComesBackNextStart() throws Exception {
        SplashActivity splash = launch();
        Dialog first = ShadowDialog.getLatestDialog();
        // Declining finishes the splash, leaves the flag false, starts no activity and warms no
        // engine.
        first.findViewById(R.id.layout_no).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(PreferenceUtils.getBoolean(app, AGREED, false));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(FlutterEngineCache.getInstance().contains(ENGINE));

        // Since nothing was stored, the next launch shows a new PrivacyAgreeDialog instance
        // instead of reusing the first one.
        launch();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(first, again);
        assertTrue(again instanceof PrivacyAgreeDialog && again.isShowing());
    }

    @Test
    public void theAgreementLinksOpenTheInfoPage() throws Exception {
        launch();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        Spanned content = (Spanned) text.getText();
        ClickableSpan[] links = content.getSpans(0, content.length(), ClickableSpan.class);
        // The dialog text holds exactly two clickable links.
        assertEquals(2, links.length);
        String[] words = {"Notice", "Policy"};
        String[] urls = {"https://agreement.example/user_agreement?rules=ua", "https://agreement.example/user_agreement?rules=pri"};
        // links[0] must cover "Notice" and open the url ending in rules=ua, and links[1] must
        // cover "Policy" and open the one ending in rules=pri. Each click queues an
        // InfoDetailActivity intent that carries the url in params_url.
        for (int i = 0; i < 2; i++) {
            assertEquals(words[i], content.subSequence(content.getSpanStart(links[i]), content.getSpanEnd(links[i])).toString());
            links[i].onClick(text);
            Intent info = shadowOf(app).getNextStartedActivity();
            assertEquals(InfoDetailActivity.class.getName(), info.getComponent().getClassName());
            assertEquals(urls[i], info.getStringExtra("params_url"));
        }
    }

    @Test
    public void aStoredAgreementGoesStraightOn() throws Exception {
        // With the agreement stored before launch, no dialog is shown. The engine is warmed, the
        // main page starts at once, and the splash finishes.
        PreferenceUtils.putBoolean(app, AGREED, true);
        SplashActivity splash = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(FlutterMainPageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(FlutterEngineCache.getInstance().contains(ENGINE));
        assertTrue(splash.isFinishing());
    }
}
