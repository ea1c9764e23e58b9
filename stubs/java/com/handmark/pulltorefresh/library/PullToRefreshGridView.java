// Stand-in for Android-PullToRefresh's PullToRefreshGridView: a two-column GridView, no header offset.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        // This stub ignores attrs and always uses two columns, while the library builds its grid
        // from attrs.
        GridView gv = new GridView(context);
        gv.setNumColumns(2);
        return gv;
    }
}
