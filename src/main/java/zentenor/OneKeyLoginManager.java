/*
 * Wraps the phone-number gateway auth SDK for one-key login as a lazily created singleton.
 * initAuthHelper must run first. It creates authHelper with tokenListener and starts an
 * environment check: a failure clears enabled, and success code 600024 triggers a page preload.
 * configureLoginPage then styles the auth page, installs pageListener and requests a login token.
 * A token with code 600000 goes to Flutter and the page closes. A failure closes the page and,
 * after a delay, asks Flutter to switch to another login method.
 */
package zentenor;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.calnelor.cloudgame.R;
import com.calnelor.cloudgame.application.CloudGameApplication;
import com.calnelor.cloudgame.FlutterChannelManager;

import app.thread.ThreadPools;

import app.platform.ResourceHelper;

import log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**快捷登录*/
public class OneKeyLoginManager {
    /**
     * Being volatile lets getInstance's double-checked locking publish a fully built instance.
     */
    public static volatile OneKeyLoginManager instance;
    /**
     * This is null until initAuthHelper runs, and every other method that uses it dereferences it,
     * so calling them first throws NullPointerException.
     */
    public PhoneNumberAuthHelper authHelper;
    /**
     * Starts true and turns false only when tokenListener reports a failure; nothing here sets it
     * back.
     */
    public boolean enabled;
    public TokenResultListener pageListener;
    public TokenResultListener tokenListener;

    /**
     * This and the next field are passed as the first and second privacy-protocol links in
     * configureLoginPage.
     */
    public final String userAgreementUrl = "https://portal.example/user_agreement?rules=ua";
    public final String privacyUrl = "https://portal.example/user_agreement?rules=pri";

    public boolean isEnabled() {
        return this.enabled;
    }

    public OneKeyLoginManager() {
        enabled = true;
    }

    public static OneKeyLoginManager getInstance() {
        if (null == OneKeyLoginManager.instance) {
            synchronized (OneKeyLoginManager.class) {
                if (null == OneKeyLoginManager.instance) {
                    OneKeyLoginManager.instance = new OneKeyLoginManager();
                }
            }
        }
        return OneKeyLoginManager.instance;
    }

    public void initAuthHelper() {
        this.tokenListener = new TokenResultListener() {
            @Override
            public void onTokenFailed(String data) {
                // Any failure delivered here, including one from the environment check, makes
                // isEnabled return false from then on.
                OneKeyLoginManager.this.enabled = false;
            }

            @Override
            public void onTokenSuccess(String data) {
                // Only code 600024 acts, by preloading the login page with a 5000 timeout. Other
                // codes are ignored, and a parse failure is printed rather than thrown.
                try {
                    TokenRet ret = TokenRet.fromJson(data);
                    if ("600024".equals(ret.getCode())) {
                        OneKeyLoginManager.this.preLoginPage(5000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // tokenListener is built first because getInstance receives it as the listener for results
        // such as the checkEnvAvailable call below.
        this.authHelper = PhoneNumberAuthHelper.getInstance(CloudGameApplication.getInstance(), this.tokenListener);
        this.authHelper.getReporter().setLoggerEnable(false);
        this.authHelper.setAuthSDKInfo("");
        this.authHelper.checkEnvAvailable(2);
    }

    /**
     * Requires authHelper from initAuthHelper; millis is passed unchanged to accelerateLoginPage.
     */
    public final void preLoginPage(int millis) {
        PreLoginResultListener listener = new PreLoginResultListener() {
            @Override
            public void onTokenFailed(String code, String url) {
            }

            @Override
            public void onTokenSuccess(String msg) {
            }
        };
        this.authHelper.accelerateLoginPage(millis, listener);
    }

    public final void handleUiClick(String code, Context ctx, String redirectUrl) {
        try {
            if(!TextUtils.isEmpty(redirectUrl)){
                new JSONObject(redirectUrl);
            }
        } catch (JSONException ignored) {
            new JSONObject();
        }
        // Each known click code is first mapped to a small case number that the second switch acts
        // on, and unknown codes map to -1.
        int hash;
        Logger.d("OneKeyLogin", "receive ui click code-->" + code + "--ObjStr-->" + redirectUrl);
        switch (code) {
            case "700000":
                hash= 2;
                break;
            case "700001":
                hash= 3;
                break;
            case "700002":
                hash= 4;
                break;
            case "700004":
                hash= 5;
                break;
            case "700010":
                hash= 1;
                break;
            case "700011":
                hash= 0;
                break;
            default:
                hash= -1;
        }
        // Only cases 0, 1 and 2 (codes 700011, 700010 and 700000) quit the login page. Codes
        // 700001, 700002 and 700004, and unknown ones, leave it open; for example, 700004 maps to
        // 5, which matches no case.
        switch (hash) {
            case 0:
                this.authHelper.quitLoginPage();
                break;
            case 1:
                this.authHelper.quitLoginPage();
                break;
            case 2:
                this.authHelper.quitLoginPage();
                break;
        }
    }

    public void configureLoginPage() {
        // Routes clicks on the auth page to handleUiClick.
        this.authHelper.setUIClickListener((code, ctx, redirectUrl) -> this.handleUiClick(code, ctx, redirectUrl));
        // Earlier XML and view registrations are cleared before the new UI config is set.
        this.authHelper.removeAuthRegisterXmlConfig();
        this.authHelper.removeAuthRegisterViewConfig();
        // The chosen value is passed to setScreenOrientation below, and only API level 26 gets 3.
        int orientation=Build.VERSION.SDK_INT == 26 ? 3 : 7;
        // One builder chain sets the privacy links, logo, number, login button, navigation bar,
        // web view pages and privacy alert dialog, and create() produces the config handed to the
        // helper.
        this.authHelper.setAuthUIConfig(new AuthUIConfig.Builder()
            .setAppPrivacyOne("\u300a用户协议\u300b", this.userAgreementUrl)
            .setAppPrivacyTwo("\u300a隐私协议\u300b", this.privacyUrl)
            .setAppPrivacyColor(ResourceHelper.getColor(R.color.color_FF666666), ResourceHelper.getColor(R.color.color_style))
            .setUncheckedImgPath("ic_check_off")
            .setCheckedImgPath("ic_check_on")
            .setSwitchAccHidden(false)
            .setSwitchAccText(ResourceHelper.getString(R.string.switch_other_login))
            .setSwitchAccTextColor(ResourceHelper.getColor(R.color.color_style))
            .setSwitchAccTextSizeDp(16)
            .setLogBtnToastHidden(true)
            .setNavColor(ResourceHelper.getColor(R.color.color_white))
            .setStatusBarColor(ResourceHelper.getColor(R.color.color_white))
            .setWebViewStatusBarColor(ResourceHelper.getColor(R.color.color_white))
            .setLightColor(false)
            .setBottomNavColor(0)
            .setWebNavTextSizeDp(16)
            .setProtocolShakePath("protocol_shake")
            .setVendorPrivacyPrefix("\u300a")
            .setVendorPrivacySuffix("\u300b")
            .setLogoImgPath("ico_login_logo")
            .setLogoHidden(false)
            .setLogoScaleType(ImageView.ScaleType.FIT_XY)
            .setLogoWidth(70)
            .setLogoHeight(70)
            .setNumberColor(ResourceHelper.getColor(R.color.color_FF333333))
            .setNumberSizeDp(24)
            .setLogBtnBackgroundPath("login_btn_bg")
            .setLogBtnTextColor(ResourceHelper.getColor(R.color.color_white))
            .setLogBtnHeight(50)
            .setLogBtnWidth(300)
            .setLogBtnTextSizeDp(16)
            .setSloganTextColor(ResourceHelper.getColor(R.color.color_FF999999))
            .setSloganTextSizeDp(12)
            .setScreenOrientation(orientation)
            .setNavReturnImgPath("ic_back")
            .setNavReturnImgWidth(20)
            .setNavReturnImgHeight(20)
            .setNavReturnScaleType(ImageView.ScaleType.FIT_XY)
            //隐私协议弹窗
            .setPrivacyAlertIsNeedShow(true)
            .setPrivacyAlertIsNeedAutoLogin(true)
            .setPrivacyAlertAlignment(17)
            .setPrivacyAlertBackgroundColor(-1)
            .setPrivacyAlertCloseImgWidth(20)
            .setPrivacyAlertCloseImgHeight(20)
            .setPrivacyAlertCloseScaleType(ImageView.ScaleType.FIT_XY)
            .setPrivacyAlertCloseImagDrawable(ResourceHelper.getDrawable(R.drawable.dialog_close))
            .setPrivacyAlertMaskAlpha(0.1f)
            .setPrivacyAlertWidth(300)
            .setPrivacyAlertHeight(180)
            .setPrivacyAlertCornerRadiusArray(new int[]{10, 10, 10, 10})
            .setPrivacyAlertTitleTextSize(15)
            .setPrivacyAlertTitleColor(-16777216)
            .setPrivacyAlertContentTextSize(12)
            .setPrivacyAlertContentColor(ResourceHelper.getColor(R.color.color_style))
            .setPrivacyAlertContentBaseColor(ResourceHelper.getColor(R.color.color_FF999999))
            .setPrivacyAlertContentHorizontalMargin(40)
            .setPrivacyAlertContentVerticalMargin(30)
            .setPrivacyAlertBtnTextColor(-1)
            .setPrivacyAlertBtnBackgroundImgPath("login_btn_bg")
            .setPrivacyAlertBtnHeigth(50)
            .setPrivacyAlertContentVerticalMargin(10)
            .setWebHiddeProgress(true)
            .setWebNavReturnImgDrawable(ResourceHelper.getDrawable(R.drawable.ic_back))
            .setWebNavColor(ResourceHelper.getColor(R.color.color_white))
            .setWebNavTextColor(ResourceHelper.getColor(R.color.color_white))
            .create());
        // These settings are applied after the UI config and before the listener is set and
        // getLoginToken is called.
        this.authHelper.userControlAuthPageCancel();
        this.authHelper.prohibitUseUtdid();
        this.authHelper.setAuthPageUseDayLight(true);
        this.authHelper.keepAuthPageLandscapeFullSreen(true);
        // Built anew on each configureLoginPage call and installed just before getLoginToken, so
        // that request's results arrive here.
        this.pageListener = new TokenResultListener() {
            @Override
            public void onTokenFailed(String data) {
                // Detaching the listener before quitLoginPage keeps later callbacks from reaching
                // pageListener. The switch to another login method runs through ThreadPools after
                // the 500L delay.
                OneKeyLoginManager.this.authHelper.setAuthListener(null);
                OneKeyLoginManager.this.authHelper.quitLoginPage();

                ThreadPools.postDelayed(500L, new Runnable(){
                    @Override
                    public void run() {
                        FlutterChannelManager.INSTANCE.switchOtherLogin();
                    }
                });
            }

            @Override
            public void onTokenSuccess(String data) {
                // The loading indicator is hidden on every successful callback before the code is
                // checked.
                OneKeyLoginManager.this.authHelper.hideLoginLoading();
                try {
                    TokenRet ret = TokenRet.fromJson(data);
                    // Code 600001 is only logged. Code 600000 carries the token, which goes to
                    // Flutter through oneKeyPreLogin before the listener is detached and the page
                    // quit. Other codes and parse failures leave the page open.
                    if ("600001".equals(ret.getCode())) {
                        Logger.d("OneKeyLogin", "show oneKeyLoginPage");
                    }
                    if ("600000".equals(ret.getCode())) {
                        String token = ret.getToken();
                        Logger.d("OneKeyLogin", "getTokenSuccess");
                        FlutterChannelManager.INSTANCE.oneKeyPreLogin(token);
                        OneKeyLoginManager.this.authHelper.setAuthListener(null);
                        OneKeyLoginManager.this.authHelper.quitLoginPage();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        this.authHelper.setAuthListener(this.pageListener);
        // Requests the token with a 5000 timeout, and its results arrive on the pageListener set
        // on the previous line.
        this.authHelper.getLoginToken(CloudGameApplication.getInstance(), 5000);
    }
}
