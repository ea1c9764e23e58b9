// Stand-in for MagicIndicator's LinePagerIndicator: a line at the bottom under the current title that follows the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    /** 线宽等于标题宽度 */
    public static final int MODE_MATCH_EDGE = 0;
    /** 线宽等于标题文字宽度 */
    public static final int MODE_WRAP_CONTENT = 1;
    /** 此替代实现中同 MODE_MATCH_EDGE（没有设置线宽的调用方） */
    public static final int MODE_EXACTLY = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMode = MODE_MATCH_EDGE;
    private float mLineHeight;
    private List<PositionData> mPositions;
    private int mPosition;
    private float mOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    /**
     * Only the first colour is used. The library blends between the given colours by page as the
     * pager scrolls.
     */
    public void setColors(Integer... colors) {
        if (colors.length > 0)
            mPaint.setColor(colors[0]);
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPositions == null || mPositions.isEmpty())
            return;
        int last = mPositions.size() - 1;
        PositionData a = mPositions.get(Math.max(0, Math.min(mPosition, last)));
        PositionData b = mPositions.get(Math.max(0, Math.min(mPosition + 1, last)));
        boolean wrap = mMode == MODE_WRAP_CONTENT;
        float la = wrap ? a.contentLeft : a.left, ra = wrap ? a.contentRight : a.right;
        float lb = wrap ? b.contentLeft : b.left, rb = wrap ? b.contentRight : b.right;
        // Both ends of the line move linearly with the offset. In the library, start and end
        // interpolators can bend this, and offsets and a corner radius apply.
        float left = la + (lb - la) * mOffset;
        float right = ra + (rb - ra) * mOffset;
        canvas.drawRect(left, getHeight() - mLineHeight, right, getHeight(), mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        mPositions = dataList;
        invalidate();
    }
}
