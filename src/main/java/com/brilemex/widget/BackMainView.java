/*
 * Shows a full-size placeholder with a hint icon, a hint text and a button text, all changeable. A
 * tap on it is passed to a RefreshListener. The view inflates widget_backmain_view, adds it as its
 * only child at MATCH_PARENT in both directions, and then looks up the child views through itself.
 */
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

public class BackMainView extends RelativeLayout implements View.OnClickListener {

    private LinearLayout father;
    private ImageView netstate_icon;
    private TextView net_state_text;
    private TextView set_net_button;
    private RefreshListener listener;

    public BackMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with a null parent and then added by hand, so the LayoutParams below (-1, -1 =
        // MATCH_PARENT) decide its size.
        father = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.widget_backmain_view, null);
        LayoutParams params = new LayoutParams(-1, -1);
        addView(father, params);
        father.setVisibility(View.VISIBLE);
        // findViewById on this finds these views only because father was added as a child just
        // above.
        netstate_icon = (ImageView) findViewById(R.id.netstate_icon);
        net_state_text = (TextView) findViewById(R.id.net_state_text);
        set_net_button = (TextView) findViewById(R.id.set_net_button);
        // The listener sits on the inflated root, so any tap within the placeholder reaches
        // onClick.
        father.setOnClickListener(this);
    }

    /**
     * 设置提醒文本
     *
     * @param text
     */
    public void setHintText(String text) {
        net_state_text.setText(text);
    }

    /**
     * 设置按钮文本
     *
     * @param text
     */
    public void setButtonText(String text) {
        set_net_button.setText(text);
    }

    /**
     * 设置提示ICON
     *
     * @param iconRes
     */
    public void setHintIcon(int iconRes) {
        netstate_icon.setImageDrawable(getResources().getDrawable(iconRes));
    }

    public void setListener(RefreshListener listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        // The refresh callback fires only when the clicked view's id is load_data_failed and a
        // listener has been set; other taps are ignored.
        if (v.getId() == R.id.load_data_failed) {
            if (listener != null)
                listener.onClickRefresh();
        }
    }
}
