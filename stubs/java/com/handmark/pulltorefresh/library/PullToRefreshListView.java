// Stand-in for Android-PullToRefresh's PullToRefreshListView: the inner ListView has exactly one (empty) header row.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = new ListView(context);
        // 调用方按 position - 1 取数据
        lv.addHeaderView(new FrameLayout(context), null, false);
        return lv;
    }
}
