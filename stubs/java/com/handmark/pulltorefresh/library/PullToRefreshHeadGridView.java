// Stand-in for the app's PullToRefreshHeadGridView (PullToRefresh grid whose inner GridView takes full-row headers).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

public class PullToRefreshHeadGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshHeadGridView(Context context) {
        super(context);
    }

    public PullToRefreshHeadGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        return new HeaderGridView(context);
    }

    @Override
    public HeaderGridView getRefreshableView() {
        return (HeaderGridView) super.getRefreshableView();
    }

    /** 两列 GridView；每个头部占满一整行（该行其余格子为等高的空白格）。头部须在 setAdapter 之前添加。 */
    public static class HeaderGridView extends GridView {
        private static final int COLUMNS = 2;
        private final ArrayList<FrameLayout> mHeaders = new ArrayList<>();

        public HeaderGridView(Context context) {
            super(context);
            setNumColumns(COLUMNS);
        }

        public void addHeaderView(View v) {
            FrameLayout row = new FrameLayout(getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    int w = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                            - HeaderGridView.this.getPaddingRight();
                    super.onMeasure(w > 0 ? MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY) : widthMeasureSpec,
                            heightMeasureSpec);
                }
            };
            row.addView(v);
            mHeaders.add(row);
        }

        public int getHeaderViewCount() {
            return mHeaders.size();
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            super.setAdapter(mHeaders.isEmpty() || adapter == null ? adapter : new HeaderAdapter(adapter));
        }

        private class HeaderAdapter implements ListAdapter {
            private final ListAdapter mInner;

            HeaderAdapter(ListAdapter inner) {
                mInner = inner;
            }

            private int headerCells() {
                return mHeaders.size() * COLUMNS;
            }

            @Override
            public int getCount() {
                return headerCells() + mInner.getCount();
            }

            @Override
            public Object getItem(int position) {
                return position < headerCells() ? null : mInner.getItem(position - headerCells());
            }

            @Override
            public long getItemId(int position) {
                return position < headerCells() ? -1 : mInner.getItemId(position - headerCells());
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (position >= headerCells())
                    return mInner.getView(position - headerCells(), convertView, parent);
                final FrameLayout row = mHeaders.get(position / COLUMNS);
                if (position % COLUMNS == 0)
                    return row;
                // 行内占位格，与头部同高，使下一行从头部下方开始
                return new View(parent.getContext()) {
                    @Override
                    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), row.getMeasuredHeight());
                    }
                };
            }

            @Override
            public int getItemViewType(int position) {
                return position < headerCells() ? AdapterView.ITEM_VIEW_TYPE_IGNORE
                        : mInner.getItemViewType(position - headerCells());
            }

            @Override
            public int getViewTypeCount() {
                return mInner.getViewTypeCount();
            }

            @Override
            public boolean isEnabled(int position) {
                return position >= headerCells() && mInner.isEnabled(position - headerCells());
            }

            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }

            @Override
            public boolean hasStableIds() {
                return mInner.hasStableIds();
            }

            @Override
            public boolean isEmpty() {
                return getCount() == 0;
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                mInner.registerDataSetObserver(observer);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                mInner.unregisterDataSetObserver(observer);
            }
        }
    }
}
