package com.calnelor.cloudgame.main.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calnelor.cloudgame.R;
import com.calnelor.cloudgame.main.info.jsBridge.InfoBridgeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InfoDetailActivityTest {
    private static final String PAGE = "https://agreement.example/user_agreement?rules=ua";

    private static ActivityController<InfoDetailActivity> open(String url, boolean showTitle) {
        Intent intent = new Intent().putExtra("params_url", url).putExtra("is_show_title", showTitle);
        return Robolectric.buildActivity(InfoDetailActivity.class, intent).setup();
    }

    /** What the web view asks its client when the page navigates to url. */
    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    /**
     * Back pressed while the page has focus: the key goes to the view's key listener first (the
     * shadow web view takes no focus and passes no keys on, so the listener is called as the view
     * would call it). False: the view leaves the key to the activity.
     */
    static boolean pressBackOn(View view) {
        Object listenerInfo = ReflectionHelpers.getField(view, "mListenerInfo");
        View.OnKeyListener listener = ReflectionHelpers.getField(listenerInfo, "mOnKeyListener");
        return listener.onKey(view, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void pageLoadsInTheBridgeViewAndItsCallsAreAnswered() {
        ActivityController<InfoDetailActivity> controller = open(PAGE, true);
        InfoDetailActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_title).getVisibility());
        ShadowWebView web = shadowOf((WebView) activity.webView);
        assertEquals(PAGE, web.getLastLoadedUrl());
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());

        // the page's script: JsBridge.send("getNewData", "onData")
        InfoBridgeWebView bridge = (InfoBridgeWebView) web.getJavascriptInterface(InfoBridgeWebView.BRIDGE_NAME);
        bridge.send("getNewData", "onData");
        ShadowLooper.idleMainLooper();
        assertEquals("onData(\"这个是js发送给java消息后返回的数据\")", web.getLastEvaluatedJavascript());
        // no answer to a message without a callback, nor to one the page handler does not know
        bridge.send("onPageFinished", null);
        bridge.send("unknown", "onData2");
        ShadowLooper.idleMainLooper();
        assertEquals("onData(\"这个是js发送给java消息后返回的数据\")", web.getLastEvaluatedJavascript());
        controller.pause().stop().destroy();

        ActivityController<InfoDetailActivity> noTitle = open(PAGE, false);
        assertEquals(View.GONE, noTitle.get().findViewById(R.id.rl_title).getVisibility());
        noTitle.pause().stop().destroy();
    }

    @Test
    public void backGoesBackInTheWebHistoryThenCloses() {
        ActivityController<InfoDetailActivity> controller = open(PAGE, true);
        InfoDetailActivity activity = controller.get();
        ShadowWebView web = shadowOf((WebView) activity.webView);
        // a link within the agreement site stays in the page, loaded once, with the Referer header
        String next = "https://agreement.example/user_agreement?rules=pri";
        WebViewClient client = web.getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request(next)));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(next, web.getLastLoadedUrl());
        assertEquals("http://www.shandw.com", web.getLastAdditionalHttpHeaders().get("Referer"));

        // the web view has the page and the link in its history; back, with the page focused
        web.pushEntryToHistory(PAGE);
        web.pushEntryToHistory(next);
        assertTrue(pressBackOn(activity.webView));
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.webView.canGoBack());
        assertFalse(activity.isFinishing());

        // at the first page the web view leaves back to the activity, which closes
        assertFalse(pressBackOn(activity.webView));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web.getGoBackInvocations());
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void outsideLinksOpenTheBrowser() {
        ActivityController<InfoDetailActivity> controller = open(PAGE, true);
        InfoDetailActivity activity = controller.get();
        WebViewClient client = shadowOf((WebView) activity.webView).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("https://www.other.example/news")));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://www.other.example/news"), browser.getData());

        // a pay link goes to its app too
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("weixin://wap/pay?prepayid=1")));
        assertEquals(Uri.parse("weixin://wap/pay?prepayid=1"), shadowOf(activity).getNextStartedActivity().getData());
        controller.pause().stop().destroy();
    }
}
