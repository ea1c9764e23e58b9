/*
 * Shows a one-line hint that animates in, stays for GoneTime milliseconds and then animates out
 * and becomes GONE. Both show methods do nothing while the view is already shown, so a second call
 * during the display neither restarts the timer nor changes the text.
 */
package com.brilemex.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilemex.R;

/**
 * 描述:下拉刷新 提示的文本
 */

public class RefreshHintView extends RelativeLayout {

    private final TextView tv_hint;
    private final Animation notify_in;
    private final Animation notify_out;

    /**
     * Display time in milliseconds before gone() runs: 2000 ms is 2 s.
     */
    int GoneTime = 2000;

    public RefreshHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inflated layout's root must be a LinearLayout that holds a TextView with id tv_hint,
        // which findViewById then finds.
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.widget_refres_hint_view, null);
        addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        notify_in = AnimationUtils.loadAnimation(context, R.anim.refresh_hint_in);
        notify_out = AnimationUtils.loadAnimation(context, R.anim.refresh_hint_out);
    }

    public void show() {

        // isShown is also false when an ancestor is hidden, so the hint can start even while its
        // parent is invisible.
        if (!this.isShown()) {
            this.startAnimation(notify_in);
            this.setVisibility(View.VISIBLE);
            // The hide is posted to the main looper, so gone() runs on the UI thread whichever
            // thread called show.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gone();
                }
            }, GoneTime);
        }
    }

    public void show(String msg) {
        if (!this.isShown()) {
            // A null or empty message shows the fixed default text instead.
            if (msg != null && !TextUtils.isEmpty(msg)) {
                tv_hint.setText(msg);
            } else {
                tv_hint.setText("已更新为最新数据");
            }
            this.startAnimation(notify_in);
            this.setVisibility(View.VISIBLE);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gone();
                }
            }, GoneTime);
        }
    }

    private void gone() {
        this.startAnimation(notify_out);
        this.setVisibility(View.GONE);
    }
}
