// Stand-in for Android-PullToRefresh's PullToRefreshAdapterViewBase: adapter and item clicks go to the inner list.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * The library class also offers setEmptyView and setOnLastItemVisibleListener, which this stub
 * lacks.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    // 按已摆放的子项判断边缘（不占用内部列表的 OnScrollListener）
    @Override
    protected boolean isReadyForPullStart() {
        T v = getRefreshableView();
        return v.getChildCount() == 0
                || (v.getFirstVisiblePosition() == 0 && v.getChildAt(0).getTop() >= v.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        T v = getRefreshableView();
        int n = v.getChildCount();
        return n == 0 || (v.getLastVisiblePosition() == v.getCount() - 1
                && v.getChildAt(n - 1).getBottom() <= v.getHeight() - v.getPaddingBottom());
    }
}
