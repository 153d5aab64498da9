/*
 * Feeds clipboard text through the fake player in both directions and checks the phone's
 * ClipboardManager, the latest toast and the player's input log. Remote text is written to the
 * phone's clipboard and must not be sent back as sendClipboardText, while text copied on the phone
 * is sent. Text over the length limit gets a refusal toast and leaves the clipboard with no clip
 * at all.
 */
package com.calnelor.cloudgame.gameplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The clipboard shared with the cloud PC: its copies land on the phone with a toast, the phone's go
 * to it, and neither comes back as an echo.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipboardTest extends PlayScreen {

    @Test
    public void textCopiedOnEitherSideReachesTheOther() {
        start();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);

        player().simulateRemoteClipboard("from the cloud PC");
        idle(0);
        assertEquals("from the cloud PC", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The reminder toast marks the remote copy, and the log check shows the phone's clipboard
        // listener did not send the same text back.
        assertEquals(screen.getString(R.string.copy_reminder), ShadowToast.getTextOfLatestToast());
        assertFalse(player().getInputLog().contains("sendClipboardText(from the cloud PC)"));

        // A local copy goes out after one looper pass, through the clipboard change listener and
        // not through any call the test makes.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "from the phone"));
        idle(0);
        assertTrue(player().getInputLog().contains("sendClipboardText(from the phone)"));
    }

    @Test
    public void aCopyOver5000CharactersIsRefused() {
        start();
        // Builds 5001 'x' characters by replacing the zeros of a fresh char array, one past 5000.
        player().simulateRemoteClipboard(new String(new char[5001]).replace('\0', 'x'));
        idle(0);
        assertEquals(screen.getString(R.string.copy_text_limit), ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The refused text never reaches the phone: no primary clip was set.
        assertFalse(clipboard.hasPrimaryClip());
    }
}
