/*
 * Opens the picture dialog on a started screen and checks where each choice lands: the player's
 * input log and scale type, the frames the fake back end received on the control socket, the last
 * stream URL, and posted ConnectTypeEvents. The refresh-rate switch walks through a chain of
 * dialogs and a loading dialog that stays up after the label changes and is gone two seconds
 * later.
 */
package com.calnelor.cloudgame.gameplay;

import static app.cloud.net.WebSocketManagerTest.lastFrame;
import static app.network.HttpManagerTest.runMainLooperUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.cloudgame.dialog.LoadingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import events.ConnectTypeEvent;
import util.PreferenceUtils;

/**
 * The picture settings: quality, resolution and refresh rate (asked of the cloud PC on the control
 * socket), tile or stretch, and the connection mode.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureSettingsTest extends PlayScreen {

    @Before
    public void signedIn() {
        // the control socket is opened with the user's token, which is also its frames' key
        PreferenceUtils.putString(app, "user_flutter_token", TOKEN);
    }

    Dialog openPicture() {
        click(R.id.layout_picture);
        return shownDialog();
    }

    @Test
    public void aHigherQualityIsAskedOfTheStreamAndTheCloudPc() throws Exception {
        start();
        idle(1000);
        // High quality asks the stream for 1920x1080 at 60, with 5.0 as the first value.
        openPicture().findViewById(R.id.id_high_quality).performClick();
        assertTrue(player().getInputLog().contains("sendUpdateVideoProp(5.0, 1920, 1080, 60)"));
        // The frame count is taken first, so only a frame sent after the click can end the wait;
        // the last frame from lastFrame(backEnd, 3) then carries refresh_rate 60.
        int frames = backEnd.socketFrames().size();
        runMainLooperUntil(() -> backEnd.socketFrames().size() > frames && lastFrame(backEnd, 3) != null);
        assertEquals(60, lastFrame(backEnd, 3).getAsJsonObject("data").get("refresh_rate").getAsInt());
    }

    @Test
    public void aNewRefreshRateIsSwitchedOnTheControlSocketBehindTheLoadingDialog() throws Exception {
        start();
        idle(1000);
        Dialog settings = openPicture();
        settings.findViewById(R.id.ll_resolution_refresh).performClick();
        // The choices popup is a RecyclerView whose rows exist only after measure and layout; its
        // third row is the 90 Hz option.
        RecyclerView choices = (RecyclerView) shadowOf(app).getLatestPopupWindow().getContentView();
        choices.measure(0, 0);
        choices.layout(0, 0, 400, 400);
        choices.getChildAt(2).performClick();   // 1920*1080@90Hz
        idle(0);
        // The first sure confirms the chosen option.
        shownDialog().findViewById(R.id.tv_sure).performClick();
        // the phone shows 60 Hz: it is told how to raise it, and may switch anyway
        shownDialog().findViewById(R.id.tv_to_switch).performClick();
        // The last sure starts the switch and shows the loading dialog.
        shownDialog().findViewById(R.id.tv_sure).performClick();
        LoadingDialog loading = (LoadingDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        TextView current = settings.findViewById(R.id.tv_resolution_refresh);
        // The label changes once the switch goes through on the control socket, with fps 90 in the
        // last frame from lastFrame(backEnd, 4), while the loading dialog is still showing.
        runMainLooperUntil(() -> current.getText().toString().equals("1920*1080@90Hz"));
        assertEquals(90, lastFrame(backEnd, 4).getAsJsonObject("data").get("fps").getAsInt());
        assertTrue(loading.isShowing());
        // Two more seconds close it with the success toast, and the new stream URL ends with
        // &r=90.
        idle(2000);
        assertFalse(loading.isShowing());
        assertEquals("切换成功", toastText());
        assertTrue(lastUrl(), lastUrl().endsWith("&r=90"));
    }

    @Test
    public void stretchAndTheConnectionModeApplyToTheStream() {
        start();
        Dialog settings = openPicture();
        settings.findViewById(R.id.tv_stretch).performClick();
        // Stretch maps to FIT_XY on the player.
        assertEquals(ImageView.ScaleType.FIT_XY, player().getScaleType());

        settings.findViewById(R.id.tv_picture_connect).performClick();
        assertEquals(2, postedOf(ConnectTypeEvent.class).get(0).connectType);
        idle(500);
        assertTrue(lastUrl(), lastUrl().startsWith("tcp://"));
    }
}
