/*
 * Lets an image be pinch-zoomed, double-tapped between its original size and 2x, and dragged while
 * enlarged. On the first zoom the view switches to the MATRIX scale type, and a reset restores the
 * earlier type. onTouchEvent feeds every event to a ScaleGestureDetector and a GestureDetector.
 * Their callbacks change mScale and mMatrix through zoomBy and resetZoom, and set mGestured so
 * that ImageView's own click handling receives a cancel. A non-null mBaseScaleType marks that
 * matrix mode is active.
 */
package com.brilemex.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 可双指缩放、双击放大/还原、放大后拖动的图片。单击回调OnPhotoTapListener；
 * 触摸事件也交给ImageView自己处理，所以setOnClickListener设置的点击照样触发。
 */
public class ZoomImageView extends ImageView {

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    /**
     * Upper bound for mScale; zoomBy clamps every new scale into the range 1 to MAX_SCALE.
     */
    private static final float MAX_SCALE = 4f;

    private final Matrix mMatrix = new Matrix();
    private float mScale = 1f;          // 相对于原始显示的放大倍数
    private ScaleType mBaseScaleType;   // 开始缩放前的ScaleType，还原时用
    private boolean mGestured;          // 本次触摸是否缩放或拖动过，是则不算点击
    private OnPhotoTapListener mPhotoTapListener;
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mGestured = true;
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mPhotoTapListener == null) {
                    return false;
                }
                // The tap is reported as a fraction of the view size: x = 180 in a view 360 px
                // wide gives 0.5. Math.max(1, ...) avoids dividing by zero before layout.
                mPhotoTapListener.onPhotoTap(ZoomImageView.this,
                        e.getX() / Math.max(1, getWidth()), e.getY() / Math.max(1, getHeight()));
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1 returns to the original fit; otherwise the image doubles around
                // the tap point.
                if (mScale > 1f) {
                    resetZoom();
                } else {
                    zoomBy(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At the original size a drag is not consumed, so a parent pager can still turn
                // pages.
                if (mScale <= 1f) {
                    return false;
                }
                mGestured = true;
                // The distances are the old position minus the new one, so the image moves by
                // their negation to follow the finger.
                mMatrix.postTranslate(-distanceX, -distanceY);
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // 换图（ViewPager复用）时回到原始大小
        resetZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // mGestured belongs to one touch sequence and is cleared only when the first finger
            // goes down.
            mGestured = false;
        }
        // 放大或双指时不让ViewPager抢走滑动
        if (getParent() != null && (mScale > 1f || event.getPointerCount() > 1)) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // After a pinch or a drag, ImageView receives ACTION_CANCEL, so the press it started does
        // not end as a click.
        if (mGestured) {
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        } else {
            super.onTouchEvent(event);
        }
        // Always consumes the event, so both detectors receive the rest of the gesture.
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }
        // On the first zoom since a reset, the current scale type is saved and the matrix it
        // produced is copied, so switching to MATRIX leaves the image where it is.
        if (mBaseScaleType == null) {
            mBaseScaleType = getScaleType();
            mMatrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        // Example: mScale 3 with factor 2 gives 6, clamped to 4, so factor becomes 4/3 and the
        // matrix scales by about 1.33 around the focus. A result of 1 restores the original scale
        // type instead of scaling down.
        float scale = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
        if (scale == 1f) {
            resetZoom();
            return;
        }
        factor = scale / mScale;
        mScale = scale;
        mMatrix.postScale(factor, factor, focusX, focusY);
        setImageMatrix(mMatrix);
    }

    /**
     * Restoring the saved scale type lets ImageView rebuild its own matrix; mMatrix is copied
     * again on the next first zoom.
     */
    private void resetZoom() {
        mScale = 1f;
        if (mBaseScaleType != null) {
            setScaleType(mBaseScaleType);
            mBaseScaleType = null;
        }
    }
}
