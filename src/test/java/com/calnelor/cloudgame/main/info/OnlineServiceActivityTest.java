/*
 * Robolectric tests of how OnlineServiceActivity answers a web page's file input. Each test calls
 * the activity's WebChromeClient file chooser directly, then walks through the app's permission
 * guide, the system camera request, the camera-or-gallery source dialog, and the started picker or
 * capture activity. Results are fed back through the shadow activity. Every value the activity
 * passes to the page's callback is recorded in answers, so each test ends by checking how many
 * answers arrived and which Uris, or null, they carried.
 */
package com.calnelor.cloudgame.main.info;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.calnelor.cloudgame.dialog.PermissionGuideDialog;
import com.calnelor.cloudgame.gameplay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import util.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class OnlineServiceActivityTest {
    private static final String PAGE = "https://service.example/chat";

    /** What the page receives from its file chooser: one entry per answer, null for none. */
    private final List<Uri[]> answers = new ArrayList<>();
    /**
     * Appends each value the activity delivers, null included. The list size counts answers, and a
     * null entry is a "no file" answer.
     */
    private final ValueCallback<Uri[]> pageCallback = answers::add;

    private ActivityController<OnlineServiceActivity> open() {
        // setup() runs the activity through create, start and resume, so the web view has loaded
        // the page before any test step.
        return Robolectric.buildActivity(OnlineServiceActivity.class, new Intent().putExtra("params_url", PAGE)).setup();
    }

    /** The page's &lt;input type="file" accept="..."&gt; is tapped. */
    private void choose(OnlineServiceActivity activity, String accept) {
        // Calls the client the activity installed, in MODE_OPEN with a single accept type.
        // createIntent returns null, so every intent checked in the tests is built by the
        // activity. Idling the looper lets anything the chooser posts run before the test goes on.
        WebChromeClient chrome = shadowOf((WebView) activity.webView).getWebChromeClient();
        chrome.onShowFileChooser(activity.webView, pageCallback, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{accept}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        ShadowLooper.idleMainLooper();
    }

    /** The system permission dialog is answered. */
    private static void answerPermission(Activity activity, boolean grant) {
        // The last request must be for CAMERA alone. A grant is also applied to the shadow
        // application before the result is delivered, so later permission checks agree with the
        // answer; a denial leaves the permission as it was.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
    }

    private static Intent picked(String uri) {
        // A result Intent that carries only a data Uri, the shape returned by the gallery and
        // document pickers here.
        return new Intent().setData(Uri.parse(uri));
    }

    @Test
    public void withoutCameraPermissionTheGuideComesFirstThenTheGalleryImageGoesToThePage() {
        ActivityController<OnlineServiceActivity> controller = open();
        OnlineServiceActivity activity = controller.get();
        assertEquals(PAGE, shadowOf((WebView) activity.webView).getLastLoadedUrl());
        // The page is loaded with mixed content never allowed.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.webView.getSettings().getMixedContentMode());

        choose(activity, "image/*");
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof PermissionGuideDialog);
        assertTrue(guide.isShowing());
        // No system request has been made yet; the app's own guide dialog comes first.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        guide.findViewById(R.id.tv_confirm).performClick();
        // Lets 300 ms of posted main-looper work run before the guide and the popup are checked.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertFalse(guide.isShowing());
        // while the system asks, the reason shows at the top
        PopupWindow reason = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(reason.isShowing());
        answerPermission(activity, true);
        assertFalse(reason.isShowing());

        // the source dialog: camera, gallery
        AlertDialog source = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(source.isShowing());
        // The source dialog has two items; index 1 is the gallery.
        assertEquals(2, shadowOf(source).getItems().length);
        shadowOf(source).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // The gallery returns RESULT_OK with a content Uri in the data.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked("content://media/external/images/media/7"));

        // Exactly one answer reaches the page, holding only the picked Uri.
        assertEquals(1, answers.size());
        assertArrayEquals(new Uri[]{Uri.parse("content://media/external/images/media/7")}, answers.get(0));
        controller.pause().stop().destroy();
    }

    @Test
    public void cameraPhotoAndAnyFileGoToThePage() {
        // The camera is granted before the activity opens. A camera activity is registered for
        // ACTION_IMAGE_CAPTURE, so the capture intent resolves.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "CameraActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ActivityController<OnlineServiceActivity> controller = open();
        OnlineServiceActivity activity = controller.get();

        // with the permission the source dialog comes at once; the camera writes into a file of the app's
        choose(activity, "image/*");
        // With the permission already held there is no guide, and item 0 starts the photo capture.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The capture writes to a content Uri under the app's file provider authority. Its result
        // carries no data, so the page receives that output Uri instead.
        Uri photo = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("cn.lingwoyun.cpctv.fileProvider", photo.getAuthority());
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{photo}, answers.get(0));

        // any file: the system's document picker
        choose(activity, "*/*");
        ShadowActivity.IntentForResult any = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, any.intent.getAction());
        assertEquals("*/*", any.intent.getType());
        shadowOf(activity).receiveResult(any.intent, Activity.RESULT_OK, picked("content://downloads/doc/3"));
        // The second answer, at index 1, holds the document's Uri.
        assertArrayEquals(new Uri[]{Uri.parse("content://downloads/doc/3")}, answers.get(1));

        // another type goes to the same picker
        choose(activity, "application/pdf");
        // Any other type also goes to GET_CONTENT. No result is delivered, so no third answer is
        // added.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        controller.pause().stop().destroy();
    }

    @Test
    public void aVideoIsRecordedOrPickedOnceTheCameraIsAllowed() {
        // No camera grant is set up front, so the guide appears first.
        ActivityController<OnlineServiceActivity> controller = open();
        OnlineServiceActivity activity = controller.get();

        // allowed in the system dialog: the source dialog, and its first item records a video
        choose(activity, "video/*");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        ShadowLooper.idleMainLooper();
        answerPermission(activity, true);
        AlertDialog source = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(source.isShowing());
        // For video, item 0 starts a video capture. Unlike the photo capture, the page's Uri comes
        // from the result intent's data.
        shadowOf(source).clickOnItem(0);
        ShadowActivity.IntentForResult record = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.intent.getAction());
        shadowOf(activity).receiveResult(record.intent, Activity.RESULT_OK, picked("content://media/external/video/media/4"));
        assertArrayEquals(new Uri[]{Uri.parse("content://media/external/video/media/4")}, answers.get(0));

        // allowed in the settings, from which the user comes back: the source dialog waits for the pick
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        choose(activity, "video/*");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A cancelled result with no data for request code 208 stands for the return. With the
        // camera now granted, the source dialog opens and no answer is added, so the count stays
        // at 1.
        activity.onActivityResult(208, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertEquals(1, answers.size());
        // Item 1 picks from the video gallery, and its Uri becomes the second answer.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked("content://media/external/video/media/5"));
        assertArrayEquals(new Uri[]{Uri.parse("content://media/external/video/media/5")}, answers.get(1));
        controller.pause().stop().destroy();
    }

    @Test
    public void cancellingSendsNoFile() {
        ActivityController<OnlineServiceActivity> controller = open();
        OnlineServiceActivity activity = controller.get();

        // the permission guide is declined
        choose(activity, "image/*");
        Dialog guide = ShadowDialog.getLatestDialog();
        // Declining the guide answers the page at once with null, and no system request is made.
        guide.findViewById(R.id.tv_cancel).performClick();
        assertFalse(guide.isShowing());
        assertEquals(1, answers.size());
        assertNull(answers.get(0));

        // the source dialog is dismissed
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        choose(activity, "image/*");
        // Cancelling the source dialog sends a null answer as well.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertEquals(2, answers.size());
        assertNull(answers.get(1));

        // the picker comes back without a file
        choose(activity, "*/*");
        ShadowActivity.IntentForResult any = shadowOf(activity).getNextStartedActivityForResult();
        // A picker that returns RESULT_CANCELED with no data gives the third null answer.
        shadowOf(activity).receiveResult(any.intent, Activity.RESULT_CANCELED, null);
        assertEquals(3, answers.size());
        assertNull(answers.get(2));
        controller.pause().stop().destroy();
    }

    @Test
    public void aDeniedCameraIsAskedAgainUntilItIsDeniedForGood() {
        ActivityController<OnlineServiceActivity> controller = open();
        OnlineServiceActivity activity = controller.get();
        choose(activity, "image/*");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        ShadowLooper.idleMainLooper();

        // denied once: the system may ask again, so the app asks again and says why
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // Kept so the test can check that a new request follows the denial.
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        // With the rationale flag true, the denial brings a toast and a fresh request instead of
        // an answer to the page.
        answerPermission(activity, false);
        assertNotNull(ShadowToast.getLatestToast());
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
        assertTrue(answers.isEmpty());

        // denied for good: the page gets no file and the refusal is recorded
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        // With the rationale flag false, the denial ends the flow. The page gets a null answer,
        // and a positive long is stored under the preference key.
        answerPermission(activity, false);
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
        assertTrue(PreferenceUtils.getLong(activity, "LAST_REQUEST_SERVICE_PER_TIME", 0) > 0);
        controller.pause().stop().destroy();
    }
}
