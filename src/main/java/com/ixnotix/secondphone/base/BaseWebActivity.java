/*
 * Makes one WebView the whole screen, enables JavaScript, exposes a JSObject to pages under the
 * name android, then loads the home_url resource. Native code reaches the page only through
 * callJs, which loads a javascript: URL on the UI thread, so it can be called from any thread.
 */
package com.ixnotix.secondphone.base;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnotix.secondphone.R;
import com.ixnotix.secondphone.ui.JSObject;

import org.json.JSONObject;

/**
 * 网页界面基类：WebView加载首页，并与页面js交互
 */
public class BaseWebActivity extends Activity {

    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of an external
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new JSObject(this), "android");
        initWebView();
    }

    //加载首页
    public void initWebView() {
        runOnUiThread(() -> webView.loadUrl(getString(R.string.home_url)));
    }

    //调用页面的js函数，arg为null时不传参
    public void callJs(String function, String arg) {
        // JSONObject.quote escapes quotes and backslashes, so callJs("f", "a\"b") loads
        // javascript:f("a\"b").
        String script = "javascript:" + function + "(" + (arg == null ? "" : JSONObject.quote(arg)) + ")";
        runOnUiThread(() -> webView.loadUrl(script));
    }

    @Override
    public void onBackPressed() {
        runOnUiThread(() -> {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        });
    }
}
