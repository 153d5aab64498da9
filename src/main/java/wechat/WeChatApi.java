package wechat;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ServiceLoader;

import config.WxConfigProvider;

/**
 * The app's link to WeChat: an API object registered with the app's WeChat app id. WeChat answers
 * in the app's wxapi entry activities, which post WeChatLoginEvent and WeChatPayResultEvent.
 */
public class WeChatApi {
    public final IWXAPI api;

    public WeChatApi(Activity activity) {
        // Uses the first WxConfigProvider that ServiceLoader finds. If none is registered, next()
        // throws NoSuchElementException.
        String appId = ServiceLoader.load(WxConfigProvider.class).iterator().next().getWxAppId();
        api = WXAPIFactory.createWXAPI(activity, appId, true);
        // Registration uses the same app id as the API object, so WeChat answers the entry
        // activities of this app.
        api.registerApp(appId);
    }

    /** Asks WeChat to sign the user in with their WeChat profile. */
    public void openWeChat() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat sends the state back with its answer, which lets the answer be matched to this
        // login request.
        req.state = "login";
        api.sendReq(req);
    }
}
