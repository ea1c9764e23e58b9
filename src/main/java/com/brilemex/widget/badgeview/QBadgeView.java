/*
 * Draws a red dot, or a rounded badge holding text, in the top right corner of one target view by
 * adding a Drawable to the target's overlay. bindTarget detaches from any earlier target, sizes
 * the drawable to the new target and keeps it sized through a layout listener; hide removes both.
 * The setters only store values and invalidate the drawable. draw then reads those fields, the
 * text and the target's scroll on each frame.
 */
package com.brilemex.widget.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

/**
 * 目标View右上角的小红点/数字角标。画在目标的overlay上，不改动目标的父布局。
 * 文字为空时画一个红点，半径等于padding。
 */
public class QBadgeView {

    private static final int BADGE_COLOR = 0xFFE84E40;

    private final float mDensity;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final Drawable mDrawable = new BadgeDrawable();
    private View mTarget;
    private String mText;
    private float mPadding;
    private float mOffsetX;
    private float mOffsetY;

    private final View.OnLayoutChangeListener mLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // The drawable's bounds follow the target's new size after each layout.
            mDrawable.setBounds(0, 0, right - left, bottom - top);
        }
    };

    public QBadgeView(Context context) {
        // All sizes are kept in pixels: padding 5dp, offsets 1dp and text 11dp are converted with
        // the screen density, so 5dp becomes 15 px at density 3.
        mDensity = context.getResources().getDisplayMetrics().density;
        mPadding = 5 * mDensity;
        mOffsetX = 1 * mDensity;
        mOffsetY = 1 * mDensity;
        mPaint.setColor(BADGE_COLOR);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(11 * mDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        setShowShadow(true);
    }

    public QBadgeView bindTarget(View target) {
        // hide does nothing when no target is bound; otherwise it removes the badge and listener
        // from the earlier target before the new one is bound.
        hide(false);
        mTarget = target;
        // Before the target is laid out its size is 0, so the bounds start empty and the layout
        // listener corrects them.
        mDrawable.setBounds(0, 0, target.getWidth(), target.getHeight());
        target.addOnLayoutChangeListener(mLayoutListener);
        target.getOverlay().add(mDrawable);
        return this;
    }

    public QBadgeView setShowShadow(boolean showShadow) {
        if (showShadow) {
            // A shadow with a one-dp blur radius, offset one dp downward, in translucent black.
            mPaint.setShadowLayer(mDensity, 0, mDensity, 0x55000000);
        } else {
            mPaint.clearShadowLayer();
        }
        mDrawable.invalidateSelf();
        return this;
    }

    public QBadgeView setBadgePadding(float padding, boolean isDp) {
        // With isDp true the value is converted from dp; with false it is taken as pixels.
        mPadding = isDp ? padding * mDensity : padding;
        mDrawable.invalidateSelf();
        return this;
    }

    public QBadgeView setGravityOffset(float offsetX, float offsetY, boolean isDp) {
        mOffsetX = isDp ? offsetX * mDensity : offsetX;
        mOffsetY = isDp ? offsetY * mDensity : offsetY;
        mDrawable.invalidateSelf();
        return this;
    }

    public QBadgeView setBadgeText(String text) {
        mText = text;
        mDrawable.invalidateSelf();
        return this;
    }

    /**
     * 从目标上移除角标（animate 不做动画，直接移除）。
     */
    public void hide(boolean animate) {
        if (mTarget != null) {
            mTarget.removeOnLayoutChangeListener(mLayoutListener);
            mTarget.getOverlay().remove(mDrawable);
            mTarget = null;
        }
    }

    private class BadgeDrawable extends Drawable {
        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            // overlay随目标的内容滚动（单行居中的TextView有很大的scrollX），加上scroll才落在目标可见区域的右上角
            float right = b.right - mOffsetX + mTarget.getScrollX();
            float top = b.top + mOffsetY + mTarget.getScrollY();
            // For null or empty text, draws a dot of radius mPadding that fits inside the offset
            // corner.
            if (TextUtils.isEmpty(mText)) {
                canvas.drawCircle(right - mPadding, top + mPadding, mPadding, mPaint);
                return;
            }
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // The height is the text height plus padding above and below, and the width is never
            // less than the height. With a 20 px text height and 15 px padding, height is 50; text
            // 12 px wide gives width 42, which is raised to 50, so a circle is drawn.
            float height = fm.descent - fm.ascent + 2 * mPadding;
            float width = Math.max(height, mTextPaint.measureText(mText) + 2 * mPadding);
            mRect.set(right - width, top, right, top + height);
            canvas.drawRoundRect(mRect, height / 2, height / 2, mPaint);
            // Moving the baseline by half of ascent plus descent centres the glyphs vertically in
            // the rectangle.
            canvas.drawText(mText, mRect.centerX(), mRect.centerY() - (fm.ascent + fm.descent) / 2, mTextPaint);
        }

        /**
         * Alpha and colour filters have no effect, because the badge always draws with its own
         * paints.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
