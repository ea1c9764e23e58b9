/*
 * Shows a full-size load-failed placeholder and passes taps on it to a RefreshListener. The view
 * inflates widget_fail_loading_view, adds it as its only child at MATCH_PARENT (-1) in both
 * directions, and listens for clicks on that root.
 */
package com.brilemex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brilemex.R;

public class FailLoadingView extends RelativeLayout implements View.OnClickListener {

    private LinearLayout father;
    private RefreshListener listener;

    public FailLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        father = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.widget_fail_loading_view, null);
        LayoutParams params = new LayoutParams(-1, -1);
        addView(father, params);
        father.setVisibility(VISIBLE);
        father.setOnClickListener(this);
    }

    public void setListener(RefreshListener listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        // The refresh callback fires only when the clicked view's id is load_data_failed and a
        // listener has been set.
        if (v.getId() == R.id.load_data_failed) {
            if (listener != null)
                listener.onClickRefresh();
        }
    }
}
