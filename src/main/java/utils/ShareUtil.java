package utils;

import android.app.Activity;
import android.content.Intent;

import com.calnelor.cloudgame.R;
import com.calnelor.live.event.ShareEvent;
import com.calnelor.live.util.ToastHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.Map;

import wechat.WeChatApi;

/**
 * Shares a web page that the Flutter side describes (title, description, url; type "pyq" puts it
 * in WeChat Moments) to WeChat or QQ. Without the app the user is told it is not installed.
 */
public class ShareUtil {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    public static void shareWeChat(Map<String, String> map, Activity activity) {
        // A new API object is made for every share.
        IWXAPI api = new WeChatApi(activity).api;
        if (!api.isWXAppInstalled()) {
            ToastHelper.INSTANCE.showToast(activity.getString(R.string.no_wechat));
            return;
        }
        WXWebpageObject page = new WXWebpageObject();
        // A missing key leaves that field null.
        page.webpageUrl = map.get("url");
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = map.get("title");
        message.description = map.get("description");
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond time keeps the transaction different for each share, so a reply can be
        // matched to its request.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        // Any type other than ShareEvent.PYQ, including a missing one, goes to a chat.
        req.scene = ShareEvent.PYQ.equals(map.get("type"))
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /** The app carries no QQ SDK: the page goes to the QQ app as a text share. */
    public static void shareQQ(Map<String, String> map, Activity activity) {
        // setPackage lets only QQ receive the intent. A missing map entry appears as "null" in the
        // text.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(QQ_PACKAGE)
                .putExtra(Intent.EXTRA_SUBJECT, map.get("title"))
                .putExtra(Intent.EXTRA_TEXT, map.get("title") + "\n" + map.get("description") + "\n" + map.get("url"));
        // Null when no QQ activity accepts the share, for example when QQ is not installed.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            ToastHelper.INSTANCE.showToast(activity.getString(R.string.no_qq));
            return;
        }
        activity.startActivity(intent);
    }
}
