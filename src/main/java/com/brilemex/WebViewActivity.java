/*
 * Shows one web page, named by the "url" extra of the launching intent, in a screen with a header,
 * a loading overlay and a failure overlay. onCreate configures the WebView and sets the header
 * title from the "title" extra. With a url it attaches the two client callbacks and starts the
 * load; without one it swaps the loading overlay for the failure view. The callbacks then drive
 * the overlays and the title text, and hand non-web links to other apps through VIEW intents.
 * onDestroy empties, detaches and destroys the WebView.
 */
package com.brilemex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brilemex.activity.BaseActivity;
import com.brilemex.imp.NetStatusImp;
import com.brilemex.utils.SDKLog;
import com.brilemex.widget.FailLoadingView;
import com.brilemex.widget.HeadView;
import com.brilemex.widget.LoadingView;
import com.brilemex.widget.MyWebView;

public class WebViewActivity extends BaseActivity implements NetStatusImp {

    private MyWebView webview;
    private WebSettings settings;
    private TextView tv_titletext;
    private LoadingView fullscreen_loading;
    private FailLoadingView load_data_failed;
    private HeadView hv_headview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        webview = (MyWebView) findViewById(R.id.webview);
        settings = webview.getSettings();
        // JavaScript is on so scripted pages render. Network images are left unblocked so they
        // load along with the page.
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        // setMixedContentMode exists only from API 21. On API 21 and later, http resources inside
        // an https page are refused.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        fullscreen_loading = (LoadingView) findViewById(R.id.fullscreen_loading);
        load_data_failed = (FailLoadingView) findViewById(R.id.load_data_failed);

        tv_titletext = (TextView) findViewById(R.id.tv_titletext);
        hv_headview = (HeadView) findViewById(R.id.hv_headview);
        // Without a "title" extra the header keeps whatever title the layout gives it.
        if (getIntent().hasExtra("title")) {
            String title = getIntent().getStringExtra("title");
            hv_headview.setTitleText(title);
        }
        if (getIntent().hasExtra("url")) {
            String url = getIntent().getStringExtra("url");
            SDKLog.e("info", "WebViewActivity-onCreate:" + url);
            // The clients are attached before loadUrl so the first page's start, error and title
            // events reach them.
            webview.setWebChromeClient(new ChromeClient());
            webview.setWebViewClient(new MyWebViewClient());
            webview.loadUrl(url);
        } else {
            fullscreen_loading.setVisibility(View.GONE);
            load_data_failed.setVisibility(View.VISIBLE);
        }

        // Stores this activity in the inherited NetImp field; HasNet below only logs the flag it
        // receives.
        NetImp = this;
    }

    @Override
    public void HasNet(boolean net) {
        SDKLog.e("HasNet:" + net);
    }

    @Override
    protected void onDestroy() {
        if (webview != null) {
            // Loading an empty document first stops the current page before the cache and history
            // are cleared.
            webview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webview.clearCache(true);
            webview.clearHistory();
            ((ViewGroup) webview.getParent()).removeView(webview);
            webview.destroy();
            // Nulling the field lets the null check above skip this cleanup if it is reached
            // again.
            webview = null;
        }
        super.onDestroy();
    }


    class ChromeClient extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            SDKLog.e("info", "WebViewActivity-onShowCustomView");
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            SDKLog.e("info", "WebViewActivity-onProgressChanged+" + newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Each page's title replaces the text title, which can differ from the header title
            // set in onCreate.
            tv_titletext.setText(title);
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView not to load the url itself, as happens for every
            // non-web scheme below.
            boolean overriding = true;
            String scheme = Uri.parse(url).getScheme().trim();
            SDKLog.e("info", "WebViewActivity-shouldOverrideUrlLoading--scheme:" + scheme + "  url:" + url);

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // 判断是否跳转http的页面 如果否则跳转外部app
            if (!scheme.equals("http") && !scheme.equals("https")) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (com.uniplay.adsdk.utils.Utils.deviceCanHandleIntent(WebViewActivity.this, intent)) {
                    startActivity(intent);
                    // The activity closes only when the original link could be opened; the
                    // fallback path keeps the page on screen.
                    finish();
                } else {
                    // If no app takes the link, a replacement url is derived from it and opened in
                    // another app when one can handle it.
                    String fallbackUrl = com.uniplay.adsdk.utils.Utils.getUrlFromDepLink(url);
                    Intent replacedIntent = new Intent();
                    replacedIntent.setAction(Intent.ACTION_VIEW);
                    replacedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    replacedIntent.setData(Uri.parse(fallbackUrl));
                    if (com.uniplay.adsdk.utils.Utils.deviceCanHandleIntent(WebViewActivity.this, replacedIntent)) {
                        startActivity(replacedIntent);
                    }
                }
            } else {
                // For http and https links the base class decides, so the WebView itself loads
                // them.
                overriding = super.shouldOverrideUrlLoading(view, url);
            }
            return overriding;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            SDKLog.e("info", "WebViewActivity-onPageFinished");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            SDKLog.e("info", "WebViewActivity-onPageStarted");
            // Both overlays are hidden once any page starts; a failed load shows the failure view again.
            fullscreen_loading.setVisibility(View.GONE);
            load_data_failed.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            SDKLog.e("info", "WebViewActivity-onReceivedError");
            // The failure view is shown over the page, and the next onPageStarted hides it again.
            load_data_failed.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Refuse pages whose certificate is not valid
            handler.cancel();
        }

    }

}
