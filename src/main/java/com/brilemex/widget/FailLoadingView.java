package com.brilemex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilemex.R;

/**
 * Full-size failure placeholder whose only behaviour is a refresh callback on click.
 */
public class FailLoadingView extends RelativeLayout implements View.OnClickListener {

    private LinearLayout father;
    private RefreshListener listener;

    public FailLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated without a parent, then added filling this view in both directions (-1 is
        // MATCH_PARENT).
        LinearLayout fater = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.widget_fail_loading_view, null);
        LayoutParams params = new LayoutParams(-1, -1);
        addView(fater, params);
        father = fater;
        father.setVisibility(VISIBLE);
        ImageView netstate_icon = (ImageView) findViewById(R.id.netstate_icon);
        TextView net_state_text = (TextView) findViewById(R.id.net_state_text);
        TextView set_net_button = (TextView) findViewById(R.id.set_net_button);
        // The click lands on the inflated root, so that root must carry the id load_data_failed
        // for onClickRefresh to fire.
        father.setOnClickListener(this);
    }

    public void setListener(RefreshListener listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.load_data_failed) {
            if (listener != null)
                listener.onClickRefresh();
        }
    }
}
