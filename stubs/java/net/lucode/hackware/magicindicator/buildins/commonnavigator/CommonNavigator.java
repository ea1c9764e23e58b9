// Stand-in for MagicIndicator's CommonNavigator: a horizontally scrolling row of adapter titles with the indicator over them.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private final HorizontalScrollView mScrollView;
    private final FrameLayout mContainer;
    private final LinearLayout mTitles;
    private CommonNavigatorAdapter mAdapter;
    private IPagerIndicator mIndicator;
    private List<PositionData> mPositions = new ArrayList<>();
    private int mSelected;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
        mScrollView = new HorizontalScrollView(context);
        mScrollView.setHorizontalScrollBarEnabled(false);
        mContainer = new FrameLayout(context);
        mTitles = new LinearLayout(context);
        mContainer.addView(mTitles, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mScrollView.addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (mAdapter != null)
            mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        if (adapter != null)
            adapter.registerDataSetObserver(mObserver);
    }

    @Override
    public void onAttachToMagicIndicator() {
        notifyDataSetChanged();
    }

    /** 重新向 adapter 取全部标题和指示器。 */
    @Override
    public void notifyDataSetChanged() {
        mTitles.removeAllViews();
        if (mIndicator instanceof View)
            mContainer.removeView((View) mIndicator);
        mIndicator = null;
        if (mAdapter == null)
            return;
        int count = mAdapter.getCount();
        if (mSelected >= count)
            mSelected = 0;
        for (int i = 0; i < count; i++) {
            View title = (View) mAdapter.getTitleView(getContext(), i);
            mTitles.addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        mIndicator = mAdapter.getIndicator(getContext());
        if (mIndicator instanceof View)
            mContainer.addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (mIndicator != null)
            mIndicator.onPageScrolled(mSelected, 0, 0);
        selectTitle(mSelected);
    }

    private void selectTitle(int position) {
        int count = mTitles.getChildCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) mTitles.getChildAt(i);
            if (i == position)
                title.onSelected(i, count);
            else
                title.onDeselected(i, count);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        List<PositionData> positions = new ArrayList<>();
        for (int i = 0; i < mTitles.getChildCount(); i++) {
            View v = mTitles.getChildAt(i);
            PositionData d = new PositionData();
            d.left = v.getLeft();
            d.top = v.getTop();
            d.right = v.getRight();
            d.bottom = v.getBottom();
            // The text width is measured straight from a TextView's paint. The library instead
            // asks IMeasurablePagerTitleView for its content bounds and otherwise uses the title's
            // full bounds.
            int textWidth = v.getWidth();
            if (v instanceof TextView)
                textWidth = Math.min(textWidth, (int) ((TextView) v).getPaint().measureText(((TextView) v).getText().toString()));
            d.contentLeft = d.left + (v.getWidth() - textWidth) / 2;
            d.contentRight = d.contentLeft + textWidth;
            positions.add(d);
        }
        mPositions = positions;
        if (mIndicator != null)
            mIndicator.onPositionDataProvide(positions);
        scrollTo(mSelected, 0);
    }

    /** 让当前标题（随滚动偏移）居中可见。 */
    private void scrollTo(int position, float offset) {
        if (position < 0 || position >= mPositions.size())
            return;
        PositionData a = mPositions.get(position);
        PositionData b = mPositions.get(Math.min(position + 1, mPositions.size() - 1));
        float centerA = (a.left + a.right) / 2f, centerB = (b.left + b.right) / 2f;
        float center = centerA + (centerB - centerA) * offset;
        // The current title is always centred, because the pivot is fixed at half the width. In
        // the library the scroll pivot can be set.
        mScrollView.scrollTo((int) (center - mScrollView.getWidth() / 2f), 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = mTitles.getChildCount();
        if (position >= 0 && position < count)
            ((IPagerTitleView) mTitles.getChildAt(position)).onLeave(position, count, positionOffset, true);
        if (position + 1 < count)
            ((IPagerTitleView) mTitles.getChildAt(position + 1)).onEnter(position + 1, count, positionOffset, true);
        if (mIndicator != null)
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        scrollTo(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        mSelected = position;
        selectTitle(position);
        if (mIndicator != null)
            mIndicator.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mIndicator != null)
            mIndicator.onPageScrollStateChanged(state);
    }
}
