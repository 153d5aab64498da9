package util;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;

import com.calnelor.cloudgame.main.info.jsBridge.InfoBridgeWebView;

import log.Logger;

/**
 * Prepares a bridge web view for the page it is about to load: script and DOM storage on, and
 * the bridge object that the page's script calls.
 */
public class JsBridgeUtils {

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public static void attach(InfoBridgeWebView webView, String url) {
        Logger.d("JsBridgeUtils", "attach " + url);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The web view is its own bridge: its @JavascriptInterface methods become callable from
        // page script under BRIDGE_NAME.
        webView.addJavascriptInterface(webView, InfoBridgeWebView.BRIDGE_NAME);
    }
}
