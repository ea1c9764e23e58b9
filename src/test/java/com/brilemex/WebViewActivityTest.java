/*
 * Opens WebViewActivity with a title, a mall and an optional url, then plays the page's life cycle
 * by hand. ShadowWebView records the last loaded URL and exposes the clients the screen installed.
 * The tests call onPageStarted, onReceivedTitle, onReceivedError and onPageFinished in a browser's
 * order, then check which of the loading and failure views is visible.
 */
package com.brilemex;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web page screen. Robolectric's WebView loads nothing: the test calls the app's clients as a
 * WebView would.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest extends ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private WebViewActivity screen;
    private WebView web;

    /**
     * Builds a new activity on every call, so screen and web always refer to the latest one; a
     * null url leaves the extra out altogether.
     */
    private void open(String url) {
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("title", "碎花雪纺连衣裙").putExtra("mall", "天猫");
        if (url != null) {
            intent.putExtra("url", url);
        }
        screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        web = screen.findViewById(R.id.webview);
    }

    private boolean shown(int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void theGivenPageLoadsWithItsTitle() {
        String url = "http://localhost:" + server.port() + "/tao/page/buy-101.html";
        open(url);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());
        // Until a client callback arrives, the full-screen loading view covers the page.
        assertTrue(shown(R.id.fullscreen_loading));

        shadow.getWebViewClient().onPageStarted(web, url, null);
        shadow.getWebChromeClient().onReceivedTitle(web, "buy-101.html");
        shadow.getWebViewClient().onPageFinished(web, url);
        String text = shownText(screen.getWindow().getDecorView());
        // The header shows the passed title and then the title the page reported, one line each,
        // as shownText joins TextViews in layout order.
        assertTrue(text, text.contains("碎花雪纺连衣裙\nbuy-101.html\n"));
        // After onPageFinished without an error, neither the loading view nor the failure view may
        // remain.
        assertTrue(!shown(R.id.fullscreen_loading) && !shown(R.id.load_data_failed));
    }

    @Test
    public void aFailedLoadOrNoAddressShowsTheFailureView() {
        String url = "http://localhost:1/tao/page/buy-101.html";
        open(url);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        // An error reported between start and finish must outlast onPageFinished and leave the
        // failure view up.
        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", url);
        client.onPageFinished(web, url);
        assertTrue(shown(R.id.load_data_failed));

        // Without a url extra, the failure view shows at once and the loading view never appears.
        open(null);
        assertTrue(shown(R.id.load_data_failed) && !shown(R.id.fullscreen_loading));
    }
}
