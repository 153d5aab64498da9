/*
 * Shows a web page, whose address comes from the "params_url" extra, in a bridge-enabled web view
 * and decides where each link goes. The back key walks the web history and sets the goBackPending
 * flag. The web client reads that flag when it intercepts a link. Payment-scheme links and links
 * whose host differs from the starting page's host are sent to an outside app, unless a back step
 * is pending; in that case the web view steps back once more. Same-host https links are reloaded
 * with a Referer header. onDestroy empties and detaches the web view before destroying it.
 */
package com.calnelor.cloudgame.main.info;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.calnelor.cloudgame.BaseActivity;
import com.calnelor.cloudgame.R;
import com.calnelor.cloudgame.main.info.jsBridge.InfoBridgeWebView;

import bridge.JsCallback;
import bridge.JsMessageListener;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

import log.Logger;

import util.JsBridgeUtils;
import util.ScreenUtils;

public class InfoDetailActivity extends BaseActivity implements View.OnClickListener  {
    public InfoBridgeWebView webView;
    public TextView pageText;
    public String url;
    /**
     * Set to true just before a back-key goBack, and cleared by the web client on the next link it
     * intercepts. While it is true, an outgoing link causes another goBack instead of an outside
     * launch.
     */
    public boolean goBackPending;

    private void initView() {
        // This url is also the host reference for the link filter below, and onNewIntent replaces
        // it.
        url = getIntent().getStringExtra("params_url");
        Logger.d("", url);

        TextView back = findViewById(R.id.id_back);
        back.setOnClickListener(this);
        // The back view loses its drawables and text, but it keeps its click listener, so tapping
        // it still finishes the activity.
        back.setCompoundDrawables(null, null, null, null);
        back.setText("");

        pageText = findViewById(R.id.id_page_text);
        pageText.setText("");

        // The title bar stays visible unless the caller passes is_show_title as false; the default
        // is true.
        boolean isShowTitle = getIntent().getBooleanExtra("is_show_title", true);
        if (!isShowTitle) {
            findViewById(R.id.rl_title).setVisibility(View.GONE);
        }

        webView = findViewById(R.id.web_view);

        InfoJsMessageHandler jsMessageHandler = new InfoJsMessageHandler();
        webView.setDefaultHandler(jsMessageHandler);

        JsBridgeUtils.attach(webView, url);
        // 加载地址
        webView.loadPage(url);

        // Returning true consumes the back key only when there is web history to return to.
        // Otherwise false lets the activity handle back as usual.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webView.canGoBack()) {
                        //点击返回按钮的时候，判断有没有上一页
                        setGoBackPending(InfoDetailActivity.this, true);
                        webView.goBack(); // goBack()表示返回webView的上一页面
                        return true;
                    }
                }
                return false;
            }
        });


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String currentUrl = request.getUrl().toString();
                Logger.d("InfoDetailActivity", currentUrl);
                //微信支付; and links that leave the page's own site go out of the app
                if (currentUrl.startsWith("weixin://wap/pay?") || currentUrl.startsWith("alipay")
                        || !TextUtils.equals(request.getUrl().getHost(), Uri.parse(url).getHost())) {
                    // A pending back step means this link came after the user pressed back, so the
                    // view goes back again and the flag is cleared rather than leaving the app.
                    if (getGoBackPending(InfoDetailActivity.this)) {
                        if (webView.canGoBack()) {
                            webView.goBack();
                        }
                        setGoBackPending(InfoDetailActivity.this, false);
                    } else {
                        // If no app can view the link, startActivity throws and the exception is
                        // only printed. Either way true is returned, so the web view never loads
                        // this link itself.
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri uri = Uri.parse(currentUrl);
                            intent.setData(uri);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                } else {
                    // A same-host link clears any pending back step, so a later outgoing link is
                    // launched normally.
                    setGoBackPending(InfoDetailActivity.this, false);
                }
                //添加head
                if (currentUrl.startsWith("https")) {
                    HashMap<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", "http://www.shandw.com");
                    webView.loadUrl(currentUrl, extraHeaders);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
    }

    /**
     * Static accessors for the flag, called from the anonymous listeners with the outer activity
     * passed in.
     */
    public static boolean getGoBackPending(InfoDetailActivity activity) {
        return activity.goBackPending;
    }

    public static void setGoBackPending(InfoDetailActivity activity, boolean goBackPending) {
        activity.goBackPending = goBackPending;
    }

    /**
     * java 接收js发送消息
     */
    public static class InfoJsMessageHandler implements JsMessageListener {

        /**
         * Answers only the two known message names, and only when a callback is given. Any other
         * message is logged and gets no reply.
         */
        @Override
        public void handleMessage(String data, JsCallback callback) {
            //此方法可接收到Html发送过来的消息
            Log.i("InfoDetailActivity", "接收html发送给Java的消息（通过data的值区分是哪个消息）：" + data);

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

    /**
     * Reuses the existing web view for the new address, which also becomes the new host reference
     * for the link filter.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        url = intent.getStringExtra("params_url");
        webView.loadPage(url);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBar(this, true, R.color.c_ffffff);
        setContentView(R.layout.activity_info_delail_view);

        // initView looks up views, so it has to run after setContentView.
        initView();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The page is blanked and the history cleared first, then the view is removed from its
            // parent before destroy is called. The field is nulled so that later code cannot reuse
            // the destroyed view.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
        // Unregisters the activity from the default EventBus after the base teardown has run.
        EventBus.getDefault().unregister(this);
    }
}
