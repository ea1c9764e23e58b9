/*
 * Shows a full-size loading page with a progress bar and a changeable hint text. The view inflates
 * widget_loading_view, adds it at MATCH_PARENT (-1) in both directions, and looks up the bar and
 * the text through itself afterwards.
 */
package com.brilemex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilemex.R;

public class LoadingView extends RelativeLayout {

    private RelativeLayout father;
    private ProgressBar progressBar;
    private TextView textName;
    private Context context;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        father = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.widget_loading_view, null);
        LayoutParams params = new LayoutParams(-1, -1);
        addView(father, params);
        progressBar = (ProgressBar) findViewById(R.id.fullLoadingPageProBar);
        textName = (TextView) findViewById(R.id.fullLoading_appname);
    }

    public void setHintText(String hintText) {
        // textName stays null if the layout has no fullLoading_appname view; the hint is then
        // skipped without an error.
        if (textName != null) {
            textName.setText(hintText);
        }
    }
}
