/*
 * Hosts a web page in the bridge web view and answers the page's file-upload requests.
 * onShowFileChooser stores the WebView's callback and picks a mode from the first accepted type:
 * mode 1 for images, mode 2 for video, mode 3 for anything else. Images and video go through a
 * camera-permission check, then a two-item source dialog. Other types go straight to the system
 * content picker. Results return to onActivityResult under request codes 1 to 4, and each delivers
 * one Uri to the stored callback and then clears it. Cancels, non-OK results and denials deliver
 * null instead, so the page's chooser is released. Permission outcomes arrive through
 * NotifyPermissionUtil.dispatchResult into the three listener methods.
 */
package com.calnelor.cloudgame.main.info;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.calnelor.cloudgame.BaseActivity;
import com.calnelor.cloudgame.R;
import com.calnelor.cloudgame.dialog.PermissionGuideDialog;
import com.calnelor.cloudgame.dialog.BaseDialog;
import com.calnelor.cloudgame.main.info.jsBridge.InfoBridgeWebView;

import util.JsBridgeUtils;
import util.PreferenceUtils;
import util.ScreenUtils;

import gameplay.device.PermissionDescriptions;

import app.platform.ResourceHelper;

import app.permission.NotifyPermissionUtil;

import bridge.JsCallback;
import bridge.JsMessageListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import permission.MediaSelectCallback;

public class OnlineServiceActivity extends BaseActivity implements NotifyPermissionUtil.PermissionResultListener, View.OnClickListener {
    private static final String TAG = "OnlineServiceActivity";
    public InfoBridgeWebView webView;
    public String url;
    public TextView pageText;
    /**
     * The WebView's pending chooser callback. Each path answers it once, with a Uri array or with
     * null, and then drops it. A WebView chooser whose callback is never answered cannot be opened
     * again.
     */
    public ValueCallback filePathCallback;
    /**
     * The FileProvider Uri that captureImage hands to the camera. It is delivered under request
     * code 1 because, with EXTRA_OUTPUT set, the photo is written to this Uri rather than returned
     * as data.
     */
    public Uri cameraImageUri;
    public PermissionGuideDialog permissionDialog;
    /**
     * 1 means image, 2 means video and 3 means any other type. The value is read again after a
     * permission grant to reopen the matching source dialog.
     */
    public int fileChooserMode;
    public static final String DCIM_PATH = Environment.getExternalStorageDirectory() + "/DCIM";
    /**
     * When this is true, a denial ends the upload instead of retrying the request.
     */
    public boolean waitingPermission;
    //最后一次在线客服拒绝权限的记录
    private static final String LAST_REQUEST_SERVICE_PER_TIME = "LAST_REQUEST_SERVICE_PER_TIME";
    //7天的毫秒数
    public final long requestIntervalMillis = 7 * 24 * 60 * 60 * 1000L;

    /**
     * Static helpers that let the anonymous dialog and WebView callbacks reach the activity's
     * methods and fields through an explicit reference.
     */
    public static void launchCaptureImage(OnlineServiceActivity activity) {
        activity.captureImage();
    }

    public static void launchCancelFileChooser(OnlineServiceActivity activity) {
        activity.cancelFileChooser();
    }

    public static void launchImagePick(OnlineServiceActivity activity) {
        activity.pickImageFromGallery();
    }

    public static void launchVideoPick(OnlineServiceActivity activity) {
        activity.pickVideoFromGallery();
    }

    public static void launchAnyFileChooser(OnlineServiceActivity activity) {
        activity.showAnyFileChooser();
    }

    public static void launchImageChooser(OnlineServiceActivity activity) {
        activity.showImageChooser();
    }

    public static void setFilePathCallback(OnlineServiceActivity activity, ValueCallback filePathCallback) {
        activity.filePathCallback = filePathCallback;
    }

    public static void setFileChooserMode(OnlineServiceActivity activity, int mode) {
        activity.fileChooserMode = mode;
    }

    public static ValueCallback getFilePathCallback(OnlineServiceActivity activity) {
        return activity.filePathCallback;
    }


    private void initView() {
        url = getIntent().getStringExtra("params_url");

        findViewById(R.id.id_back).setOnClickListener(this);
        pageText = findViewById(R.id.id_page_text);
        pageText.setText("");

        webView = findViewById(R.id.web_view);

        OnlineJsMessageHandler jsMessageHandler = new OnlineJsMessageHandler();
        webView.setDefaultHandler(jsMessageHandler);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // When the page lists no accept types, cancelFileChooser runs on the stored
                // callback and the request is reported as handled.
                if (fileChooserParams.getAcceptTypes() == null || fileChooserParams.getAcceptTypes().length <= 0) {
                    launchCancelFileChooser(OnlineServiceActivity.this);
                    return true;
                }
                if (getFilePathCallback(OnlineServiceActivity.this) != null) {
                    // An earlier request that is still open is answered with null before the new
                    // callback replaces it.
                    getFilePathCallback(OnlineServiceActivity.this).onReceiveValue(null);
                }
                setFilePathCallback(OnlineServiceActivity.this, filePathCallback);
                if (fileChooserParams.getAcceptTypes()[0].equals("image/*")) {
                    //本地相册、摄像头
                    setFileChooserMode(OnlineServiceActivity.this, 1);
                    launchImageChooser(OnlineServiceActivity.this);
                } else if (fileChooserParams.getAcceptTypes()[0].equals("video/*")) {
                    //手机文件
                    setFileChooserMode(OnlineServiceActivity.this, 2);
                    launchAnyFileChooser(OnlineServiceActivity.this);
                } else {
                    //手机所有文件
                    setFileChooserMode(OnlineServiceActivity.this, 3);
                    // Any other first type, such as a PDF type, opens the system picker for
                    // openable content of any type under request code 4. This path needs no camera
                    // permission.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(intent, 4);
                }
                return true;
            }
        });

        // Every link the page follows loads inside this same web view.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setDomStorageEnabled(true);
        // With mixed content never allowed, an https page cannot load http subresources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        JsBridgeUtils.attach(webView, url);
        // 加载地址
        webView.loadPage(url);

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    // Same back-key handling as the info page, but without any pending-flag
                    // bookkeeping.
                    if (webView.canGoBack()) {
                        //点击返回按钮的时候，判断有没有上一页
                        webView.goBack(); // goBack()表示返回webView的上一页面
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * 选择本地照片
     */
    public final void pickImageFromGallery() {
        // Image and video picks share request code 2, so onActivityResult handles both the same
        // way and takes data.getData().
        Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhotoIntent, 2);
    }

    /**
     * 选择本地视频
     */
    public final void pickVideoFromGallery() {
        Intent pickVideoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickVideoIntent, 2);
    }

    /**
     * 调用系统相机拍照
     */
    public final void captureImage() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no camera app resolves, or the image file cannot be created, no activity starts and
        // the stored callback is left unanswered here.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File imageFile = null;
            try {
                imageFile = createImageFile();
            } catch (IOException ex) {
            }
            if (imageFile != null) {
                // The authority must match a FileProvider declared for the app; otherwise
                // getUriForFile throws IllegalArgumentException.
                cameraImageUri = FileProvider.getUriForFile(this, "cn.lingwoyun.cpctv.fileProvider", imageFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                startActivityForResult(takePictureIntent, 1);
            }
        }
    }

    /**
     * 拍摄图片使用
     */
    public final File createImageFile() throws IOException {
        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("").format(new Date());
        // createTempFile inserts a generated unique part between the prefix and ".jpg", so
        // repeated captures do not overwrite each other. The prefix must be at least three
        // characters long.
        String imageFileName = "JPEG_" + timeStamp + "_";
        // This is the app-specific pictures directory. If it is null, createTempFile falls back to
        // the default temporary-file directory.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    /**
     * 检查相机权限后显示视频来源对话框
     */
    public final void showAnyFileChooser() {
        // Mode 2 (video) arrives here and opens the source dialog as mode 3, which offers video
        // capture or video pick.
        if (NotifyPermissionUtil.hasPermission(this, Manifest.permission.CAMERA)) {
            showSourceDialog(3);
        } else {
            showPermissionDialog();
        }
    }

    /**
     * 检查相机权限后显示图片来源对话框
     */
    public final void showImageChooser() {
        if (NotifyPermissionUtil.hasPermission(this, Manifest.permission.CAMERA)) {
            showSourceDialog(1);
        } else {
            showPermissionDialog();
        }
    }

    public final void cancelFileChooser() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    public final void showSourceDialog(int mode) {
        // Items are positional: index 0 captures with the camera and index 1 picks from the
        // gallery.
        String[] sourceTitles = new String[]{"", ""};

        // Dismissing the dialog with back or an outside tap releases the page's chooser with null.
        new AlertDialog.Builder(this).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                launchCancelFileChooser(OnlineServiceActivity.this);
            }
        }).setItems(sourceTitles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // In mode 1, item 0 takes a photo (code 1) and item 1 picks an image (code 2). In
                // mode 3, item 0 records video (code 3) and item 1 picks a video (code 2). Any
                // other mode does nothing.
                if (which == 0) {
                    //拍摄照片
                    if (mode == 1) {
                        launchCaptureImage(OnlineServiceActivity.this);
                    } else if (mode == 3) {
                        startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), 3);
                    }
                } else if (which == 1) {
                    //从相册选择
                    if (mode == 1) {
                        launchImagePick(OnlineServiceActivity.this);
                    } else if (mode == 3) {
                        launchVideoPick(OnlineServiceActivity.this);
                    }
                }
            }
        }).show();
    }

    public final void showPermissionDialog() {
        // The dialog is built once and reused, but its listener is set again on every show.
        if (permissionDialog == null) {
            permissionDialog = new PermissionGuideDialog(this, 3);
        }
        permissionDialog.setCallback(new BaseDialog.DialogListener() {
            @Override
            public void onConfirm() {
                permissionDialog.dismiss();
                // the outcome comes back through onRequestPermissionsResult
                PermissionDescriptions.requestPermission(OnlineServiceActivity.this, 3, new MediaSelectCallback() {
                    @Override
                    public void onGranted(List<String> list, boolean all) {
                    }

                    @Override
                    public void onDenied(List<String> list, boolean never) {
                    }
                });
            }

            @Override
            public void onCancel() {
                // Declining the guide ends the upload by answering the stored callback with null.
                permissionDialog.dismiss();
                cancelFileChooser();
            }
        });
        permissionDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 208 is checked before the result code, so its outcome depends only on the current
        // camera permission. Without permission the chooser is cancelled. With permission, modes 1
        // and 2 reopen the dialog, with 2 mapped to 3, while mode 3 does nothing.
        if (requestCode == 208) {
            if (!NotifyPermissionUtil.hasPermission(this, Manifest.permission.CAMERA)) {
                cancelFileChooser();
            } else {
                if (fileChooserMode == 1 || fileChooserMode == 2) {
                    showSourceDialog(fileChooserMode == 1 ? 1 : 3);
                }
            }
            return;
        }
        // A cancelled or failed camera or picker activity answers the page with null, so the page
        // can open its chooser again.
        if (resultCode != RESULT_OK) {
            cancelFileChooser();
            return;
        }
        switch (requestCode) {
            case 1:
                // The camera result carries no data Uri here, so the Uri prepared in captureImage
                // is delivered instead.
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(new Uri[]{cameraImageUri});
                    filePathCallback = null;
                }
                break;
            case 2:
            case 3:
            case 4:
                if (filePathCallback != null) {
                    // Picks, video capture and the generic picker all return their single item as
                    // the intent's data Uri.
                    filePathCallback.onReceiveValue(new Uri[]{data.getData()});
                    filePathCallback = null;
                }
                break;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        url = intent.getStringExtra("params_url");
        // The existing web view is reused for the new address.
        webView.loadPage(url);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_back) {
            // The title-bar back button walks the web history first and finishes only from the
            // first page.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBar(this, true, R.color.c_ffffff);
        setContentView(R.layout.activity_info_delail_view);

        initView();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Same teardown order as the info page: blank, clear history, detach, destroy, then
            // null the field.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * java 接收js发送消息
     */
    public static class OnlineJsMessageHandler implements JsMessageListener {

        @Override
        public void handleMessage(String data, JsCallback callback) {
            //此方法可接收到Html发送过来的消息
            Log.i(TAG, "接收html发送给Java的消息（通过data的值区分是哪个消息）：" + data);
            // Replies only to the two known message names, and only when a callback is present.
            if (data.equals("onPageFinished")) {
                if (callback != null) {
                    callback.respond("这个是onPageFinished方法执行后js发送给java消息后，java回调给js的初始值");
                }
            } else if (data.equals("getNewData")) {
                if (callback != null) {
                    callback.respond("这个是js发送给java消息后返回的数据");
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to NotifyPermissionUtil, which calls back into this activity's
        // granted, denied or permanently-denied method.
        NotifyPermissionUtil.dispatchResult(this, requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // After a grant, the source dialog reopens for the stored mode, with 2 mapped to dialog
        // mode 3. Mode 3 never asks for the permission.
        if (fileChooserMode == 1 || fileChooserMode == 2) {
            showSourceDialog(fileChooserMode == 1 ? 1 : 3);
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, NotifyPermissionUtil.PermissionRetryCallback retryCallback) {
        // When waitingPermission is set, the flag is cleared and the upload ends. Otherwise, if a
        // retry callback is given, the request is repeated with the same code and a toast explains
        // why the camera is needed.
        if (waitingPermission) {
            waitingPermission = false;
            cancelFileChooser();
        } else if (retryCallback != null) {
            retryCallback.retry(requestCode);
            Toast.makeText(this, ResourceHelper.getString(R.string.setting_request_camera), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPermissionDeniedPermanently(int requestCode) {
        // Records the moment of the permanent denial, then releases the page's chooser with null.
        PreferenceUtils.putLong(this, LAST_REQUEST_SERVICE_PER_TIME, System.currentTimeMillis());
        cancelFileChooser();
    }
}
