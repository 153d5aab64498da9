/*
 * Runs the WeChat and QQ paths on a Robolectric device where neither app is installed. Login and
 * pay requests reach the WeChat SDK, which refuses them. Answers of the kind WeChat sends are
 * replayed through the SDK's own message channel into the two entry activities, and the test
 * subscribes itself to the EventBus to collect the events those activities post. Sharing is
 * checked first for the not-installed toasts; then QQ is made resolvable so the outgoing share
 * intent can be inspected.
 */
package wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.calnelor.cloudgame.CloudUtils;
import com.calnelor.cloudgame.R;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.lingwoyun.cpctv.wxapi.WXEntryActivity;
import cn.lingwoyun.cpctv.wxapi.WXPayEntryActivity;
import events.WeChatLoginEvent;
import events.WeChatPayResultEvent;
import utils.ShareUtil;

/** WeChat login and pay, and sharing to WeChat and QQ, on a device without WeChat or QQ. */
@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
    /**
     * Collects events from both subscriber methods in posting order; the assertions index into
     * this list, so the login event must arrive before the pay event.
     */
    private final List<Object> events = new ArrayList<>();
    /**
     * Holds every controller opened through open, so that tearDown can pause, stop and destroy
     * each one and no activity outlives its test.
     */
    private final List<ActivityController<? extends Activity>> pages = new ArrayList<>();
    private Activity activity;

    @Subscribe
    public void onLogin(WeChatLoginEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onPay(WeChatPayResultEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        // Registering before any activity is built means that events posted while an entry
        // activity starts up are already captured.
        EventBus.getDefault().register(this);
        activity = open(Robolectric.buildActivity(Activity.class)).get();
    }

    @After
    public void tearDown() {
        // Unregistering stops the default bus, which is shared across tests, from keeping this
        // test instance as a subscriber.
        EventBus.getDefault().unregister(this);
        for (ActivityController<? extends Activity> page : pages) {
            page.pause().stop().destroy();
        }
    }

    private <T extends Activity> ActivityController<T> open(ActivityController<T> page) {
        pages.add(page);
        // setup() takes the activity through create, start and resume, so it has already handled
        // its launch intent by the time open returns.
        return page.setup();
    }

    @Test
    public void loginAndPayReachTheSdkWhichFindsNoWeChat() {
        // openLogin first asks whether WeChat is there (the app id from the registered provider)
        assertFalse(CloudUtils.INSTANCE.isWxAppInstalled(activity));
        new WeChatApi(activity).openWeChat();
        // weChatPay: the request MainChannelHandler builds, sent through WeChatApi's api
        PayReq req = new PayReq();
        req.appId = "wx1";
        req.partnerId = "p1";
        req.prepayId = "prepay-1";
        req.nonceStr = "n1";
        req.timeStamp = "1700000000";
        req.packageValue = "Sign=WXPay";
        req.sign = "s1";
        // Sends the pay request straight through a fresh WeChatApi's api field; the false result
        // means the SDK declined it.
        assertFalse(new WeChatApi(activity).api.sendReq(req));
        long refused = ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .filter(log -> log.msg.contains("sendReq failed for wechat app signature check failed")).count();
        // Two refusals are expected, one from the login request of openWeChat and one from the pay
        // request, and each is logged as a failed signature check.
        assertEquals(2, refused);
        // Neither refused request produced a login event or a pay event.
        assertTrue(events.isEmpty());
    }

    @Test
    public void weChatsAnswersGoOnAsBusEvents() {
        SendAuth.Resp login = new SendAuth.Resp();
        login.errCode = BaseResp.ErrCode.ERR_OK;
        login.code = "auth-code-1";
        // The entry activity is built with the intent that the SDK itself produced, so it handles
        // a genuine SDK message; a successful login comes out as a WeChatLoginEvent carrying the
        // code.
        open(Robolectric.buildActivity(WXEntryActivity.class, fromWeChat("WXEntryActivity", login)));
        PayResp pay = new PayResp();
        // A cancelled payment is still passed on as a WeChatPayResultEvent, but with success set
        // to false.
        pay.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        open(Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat("WXPayEntryActivity", pay)));
        // a refused login is not passed on
        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        open(Robolectric.buildActivity(WXEntryActivity.class, fromWeChat("WXEntryActivity", denied)));

        // Three answers went in but only two events came out: the ERR_AUTH_DENIED login was
        // dropped, which leaves the login event at index 0 and the pay event at index 1.
        assertEquals(2, events.size());
        assertEquals("auth-code-1", ((WeChatLoginEvent) events.get(0)).code);
        assertFalse(((WeChatPayResultEvent) events.get(1)).success);
    }

    @Test
    public void sharingWithoutTheAppSaysSoAndQqGetsTheTextWhenThere() {
        Map<String, String> page = new HashMap<>();
        page.put("title", "Cloud game");
        page.put("description", "Play it now");
        page.put("url", "https://example.com/g/1");
        page.put("type", "qq");
        ShareUtil.shareWeChat(page, activity);
        // With no WeChat installed, shareWeChat answers with the no_wechat toast.
        assertEquals(activity.getString(R.string.no_wechat), ShadowToast.getTextOfLatestToast());
        ShareUtil.shareQQ(page, activity);
        assertEquals(activity.getString(R.string.no_qq), ShadowToast.getTextOfLatestToast());

        // Registering a QQ activity for a plain-text ACTION_SEND aimed at QQ's package makes that
        // intent resolvable, and from then on shareQQ starts an activity instead of showing the
        // no_qq toast.
        Intent toQq = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.tencent.mobileqq");
        ResolveInfo qq = new ResolveInfo();
        qq.activityInfo = new ActivityInfo();
        qq.activityInfo.packageName = "com.tencent.mobileqq";
        qq.activityInfo.name = "com.tencent.mobileqq.activity.JumpActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(toQq, qq);
        ShareUtil.shareQQ(page, activity);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        // The shared text joins the title, the description and the url with newlines, in that
        // order.
        assertEquals("Cloud game\nPlay it now\nhttps://example.com/g/1", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** What WeChat sends to the app's entry activity with its answer (through the SDK's own channel). */
    private Intent fromWeChat(String entry, BaseResp resp) {
        // Going through MMessageActV2.send, rather than filling in an intent by hand, gives the
        // entry activities the extras exactly as the SDK packs them.
        Application app = activity.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // The target is the app package followed by .wxapi and the entry name, which is where
        // WeChat delivers its answers for an app.
        args.targetClassName = app.getPackageName() + ".wxapi." + entry;
        args.bundle = bundle;
        // send returns true once the start was issued; Robolectric records the start instead of
        // launching anything, so the intent is taken back from the application's shadow.
        assertTrue(MMessageActV2.send(app, args));
        return shadowOf(app).getNextStartedActivity();
    }
}
