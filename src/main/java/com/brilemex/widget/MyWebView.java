/*
 * A WebView subclass that can be inflated from layout XML and adds no behaviour of its own.
 */
package com.brilemex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebViewActivity 的网页控件。
 */
public class MyWebView extends WebView {

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
