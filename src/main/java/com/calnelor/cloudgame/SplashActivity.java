/*
 * Launch screen that gates entry on stored privacy consent. onCreate marks the splash as shown,
 * then either enters at once through initSdkAndEnter or shows PrivacyAgreeDialog; confirming saves
 * consent and enters, cancelling closes the screen. In both cases it stores the platform
 * preference and hands initThirdPartySdks to ThreadPools.
 */
package com.calnelor.cloudgame;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.calnelor.cloudgame.ad.AdManager;
import com.calnelor.cloudgame.application.CloudGameApplication;
import com.calnelor.cloudgame.dialog.BaseDialog;
import com.calnelor.cloudgame.dialog.PrivacyAgreeDialog;
import com.calnelor.yokaplayer.YokaCapturePlayer;

import logging.DateFormatter;
import logging.LogManager;
import logging.LogPaths;
import logging.LogUploader;
import app.platform.FlutterEngineWarmer;
import app.thread.ThreadPools;
import util.PreferenceUtils;

public class SplashActivity extends BaseActivity {

    public FrameLayout contentLayout;
    public PrivacyAgreeDialog privacyDialog;
    public AdManager adManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        contentLayout = findViewById(R.id.fl_content);
        App.Companion.setHasShowSplash(true);

        if (PreferenceUtils.getBoolean(this, "USER_ALSO_AGREE_PRIVACY", false)) {
            initSdkAndEnter();
        } else {
            showPrivacyDialog();
        }
        PreferenceUtils.putString(this, "FLAVOR_platform", "yytp");
        postInitSdks();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * True only when the stored version name differs from the installed one. The stored value is
     * overwritten at once, so a second call within the same version returns false; a lookup
     * failure also returns false.
     */
    public final Boolean isFirstInstall() {
        boolean isFirstInstall = false;
        PackageManager pm = getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(getPackageName(), 0);
            String versionName = info.versionName;
            String version = PreferenceUtils.getString(this, "guid_version", "");
            PreferenceUtils.putString(this, "guid_version", versionName);
            isFirstInstall = !versionName.equals(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isFirstInstall;
    }

    public final void showPrivacyDialog() {
        // Stops a second dialog from stacking on one that is showing.
        if (privacyDialog != null && privacyDialog.isShowing()) {
            return;
        }
        privacyDialog = new PrivacyAgreeDialog(this, new BaseDialog.DialogListener() {
            @Override
            public void onConfirm() {
                privacyDialog = null;
                // Saving the flag lets the next launch skip the dialog.
                PreferenceUtils.putBoolean(SplashActivity.this, "USER_ALSO_AGREE_PRIVACY", true);
                initSdkAndEnter();
            }

            @Override
            public void onCancel() {
                privacyDialog = null;
                finish();
            }
        });
        privacyDialog.show();
    }

    public final void postInitSdks() {
        ThreadPools.execute(this::initThirdPartySdks);
    }

    public final void initThirdPartySdks() {
        // initCapturePlayer is passed as the int-taking callback; the uploader is prepared before
        // it is started.
        LogManager.cleanIfExpired(SplashActivity::initCapturePlayer);
        LogUploader.getInstance(this).prepare();
        LogUploader.getInstance(this).start();
    }

    public static void initCapturePlayer(int logLevel) {
        // Reads from the application instance, so the static callback needs no activity. user_id
        // defaults to 000000, giving LOG_DIR + 1.1.4_ + today's yyyyMMdd + _000000_video +
        // TXT_SUFFIX.
        String userId = PreferenceUtils.getString(CloudGameApplication.getInstance(), "user_id", "000000");
        String videolog = LogPaths.LOG_DIR + "1.1.4_"
                + DateFormatter.formatNow("yyyyMMdd") + "_"
                + (userId + "_video" + LogPaths.TXT_SUFFIX);
        YokaCapturePlayer.init(videolog);
    }

    public final void goToMainPage() {
        // Both branches open the same page, but the call still records the current version.
        if (isFirstInstall()) {
            // 首次安装
            FlutterMainPageActivity.Companion.launch(this);
        } else {
            FlutterMainPageActivity.Companion.launch(this);
        }
        // Finishing removes the splash so that Back cannot return to it.
        finish();
    }

    public final void initSdkAndEnter() {
        FlutterEngineWarmer.INSTANCE.warmUp();
        goToMainPage();
    }
}
