/*
 * Provides a title bar with a left view, a right view and a title, inflated straight into this
 * LinearLayout. The left view finishes the hosting Activity when tapped. The setters change texts,
 * the title background, or compound drawables that are sized to their minimum dimensions.
 */
package com.brilemex.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilemex.R;

public class HeadView extends LinearLayout {

    private TextView hv_left, hv_right;

    private AotoTextView hv_title;
    private Activity activity;

    public HeadView(Context context) {
        super(context);
        // The cast requires the context to be an Activity, since the left view finishes it; any
        // other context throws ClassCastException.
        activity = (Activity) context;
        init(context);
    }

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        init(context);
    }

    private void init(Context context) {
        // attachToRoot is true, so the layout's views become children of this view and
        // findViewById below finds them.
        LayoutInflater.from(context).inflate(R.layout.head_view, this, true);
        setBackgroundColor(getResources().getColor(R.color.hv_bg_c));
        hv_left = (TextView) findViewById(R.id.hv_left);
        hv_right = (TextView) findViewById(R.id.hv_right);
        hv_title = (AotoTextView) findViewById(R.id.hv_title);
        hv_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    public TextView getLeftView() {
        return hv_left;
    }

    public TextView getRightView() {
        return hv_right;
    }

    public void setBackVisibility(int Visibility) {
        hv_left.setVisibility(Visibility);
    }

    /**
     * Title text and title background exclude each other: this clears the background (0), and
     * setTitlebackground clears the text.
     */
    public void setTitleText(String title) {
        hv_title.setText(title);
        hv_title.setBackgroundResource(0);
    }
    public void setTitlebackground(int resid) {
        hv_title.setText("");
        hv_title.setBackgroundResource(resid);
    }

    public void setTitleLeftText(String title) {
        hv_left.setText(title);
    }


    public void setTextLeftRes(int resid) {
        Drawable drawable_news = getResources().getDrawable(resid);
        // setCompoundDrawables draws only with bounds already set, so the bounds are set first
        // from the drawable's minimum size.
        drawable_news.setBounds(0, 0, drawable_news.getMinimumWidth(),
                drawable_news.getMinimumHeight());
        hv_left.setCompoundDrawables(drawable_news, null, null, null);
    }

    public void setTitleRightText(String title) {
        hv_right.setText(title);
    }
    public void setTitleRightText(int res_text) {
        hv_right.setText(getResources().getString(res_text));
    }

    public void setTextRightRes(int resid) {
        try {
            Drawable drawable_news = getResources().getDrawable(resid);
            drawable_news.setBounds(0, 0, drawable_news.getMinimumWidth(),
                    drawable_news.getMinimumHeight());
            hv_right.setCompoundDrawables(null, null, drawable_news, null);
        } catch (Resources.NotFoundException e) {
            hv_right.setCompoundDrawables(null, null, null, null);
        }

    }

    public void setTitleText(int res) {
        hv_title.setText(getResources().getString(res));
    }


}
