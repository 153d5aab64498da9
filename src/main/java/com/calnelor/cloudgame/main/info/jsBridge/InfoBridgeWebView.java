package com.calnelor.cloudgame.main.info.jsBridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import bridge.JsCallback;
import bridge.JsMessageListener;

/**
 * Web view with a message bridge to the page. Once attached (JsBridgeUtils.attach) the page calls
 * window.JsBridge.send(data, callbackName); the default handler gets data on the main thread,
 * and its answer is handed to the page's function callbackName as a string.
 */
public class InfoBridgeWebView extends WebView {
    public static final String BRIDGE_NAME = "JsBridge";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private JsMessageListener defaultHandler;

    public InfoBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultHandler(JsMessageListener handler) {
        defaultHandler = handler;
    }

    public void loadPage(String url) {
        loadUrl(url);
    }

    /**
     * Called by the page's script, on the web view's bridge thread.
     */
    @JavascriptInterface
    public void send(String data, String callbackName) {
        // Posted to the main thread because WebView methods such as evaluateJavascript must run
        // there.
        mainHandler.post(() -> {
            // Checked on delivery, so a message that arrives with no handler set is dropped.
            if (defaultHandler == null) {
                return;
            }
            // An empty callbackName gives the handler a null callback, and no answer goes back.
            JsCallback callback = TextUtils.isEmpty(callbackName) ? null
                    : answer -> evaluateJavascript(callbackName + "(" + JSONObject.quote(answer) + ")", null);
            defaultHandler.handleMessage(data, callback);
        });
    }
}
