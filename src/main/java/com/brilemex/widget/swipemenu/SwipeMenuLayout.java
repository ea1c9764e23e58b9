/*
 * Lays out its first child and then any other visible children in a row to its right. It reveals
 * those menu children by scrolling left by up to their total width, mMenuWidth. A mostly
 * horizontal move beyond the touch slop becomes a drag. On release the layout settles open if the
 * scroll is past half the menu width, and closed otherwise. mExpanded is the state to rest in, and
 * onLayout applies it again unless a drag or an animation is running. Only user gestures call
 * Expandlisten; quickClose and smoothExpand change the state without calling it.
 */
package com.brilemex.widget.swipemenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 左滑菜单：第一个子View是内容，后面的子View（删除按钮）排在内容右边，左滑露出。
 * 不拖动的点击照常交给子View；菜单打开时点内容区只收起菜单。
 */
public class SwipeMenuLayout extends ViewGroup {

    public interface Expandlisten {
        void open();

        void close();
    }

    private final int mTouchSlop;
    private int mMenuWidth;
    private boolean mExpanded;      // 要停在的状态：true 打开
    /**
     * True once the current touch has become a horizontal drag; reset on each down and on up or
     * cancel.
     */
    private boolean mDragging;
    /**
     * Set when a down lands on the visible content while the menu is open; that tap then only
     * closes the menu.
     */
    private boolean mTapToClose;
    private float mDownX, mDownY, mLastX;
    private ValueAnimator mAnimator;
    private Expandlisten mExpandlisten;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setExpandlisten(Expandlisten expandlisten) {
        mExpandlisten = expandlisten;
    }

    /**
     * 立即收起，不回调监听（复用的行先收起再恢复自己的状态）。
     */
    public void quickClose() {
        // Cancelling first stops a running animation from scrolling back after this jump.
        cancelAnimator();
        mExpanded = false;
        scrollTo(0, 0);
    }

    /**
     * 动画打开菜单，不回调监听。
     */
    public void smoothExpand() {
        mExpanded = true;
        // 还没测量时由onLayout按mExpanded摆好
        if (mMenuWidth > 0) {
            smoothScrollTo(mMenuWidth);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0) {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
            return;
        }
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int height = content.getMeasuredHeight();
        // Menu children are given the content's height and an unspecified width. So layout_width
        // 80dp at density 3 measures as 240 px, while wrap_content takes whatever width the child
        // wants.
        int menuHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mMenuWidth = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            menu.measure(getChildMeasureSpec(unspecified, 0, menu.getLayoutParams().width), menuHeightSpec);
            // mMenuWidth is the largest scroll allowed; buttons 160 and 200 px wide give 360.
            mMenuWidth += menu.getMeasuredWidth();
        }
        // The height is the content's measured height and is not resolved against the parent's
        // spec.
        setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed left to right from 0, so the menus lie beyond the right edge until
        // scrolled into view; children that are GONE take no space.
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        // Snapping during a drag or an animation would fight the finger or the animator; at other
        // times mExpanded is applied, including after a smoothExpand that came before measurement.
        if (!mDragging && (mAnimator == null || !mAnimator.isRunning())) {
            scrollTo(mExpanded ? mMenuWidth : 0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                // 菜单打开时按在内容区：拦下来，抬起时收起
                mTapToClose = getScrollX() > 0 && ev.getX() < getWidth() - getScrollX();
                // Intercepting the down sends the whole gesture to onTouchEvent, so the child
                // never sees the press.
                return mTapToClose;
            case MotionEvent.ACTION_MOVE:
                // Once a move counts as a drag, returning true takes the rest of the gesture from
                // the child, which receives ACTION_CANCEL.
                return startDrag(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDrag(ev)) {
                    // Moving the finger left increases the scroll: scrollX 100, last x 500 and
                    // current x 450 give 150, clamped to the range 0 to mMenuWidth.
                    int x = getScrollX() + (int) (mLastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(mMenuWidth, x)), 0);
                    mLastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // It opens only past half the menu width: with mMenuWidth 360, a scroll of 181
                    // opens and a scroll of 180 closes.
                    userSettle(getScrollX() > mMenuWidth / 2);
                } else if (mTapToClose) {
                    // A tap on the content while the menu is open closes it; a plain tap while
                    // closed changes nothing.
                    userSettle(false);
                }
                mDragging = false;
                mTapToClose = false;
                return true;
            default:
                return true;
        }
    }

    private boolean startDrag(MotionEvent ev) {
        // With no menu width there is nothing to reveal, so a drag never starts.
        if (!mDragging && mMenuWidth > 0) {
            float dx = ev.getX() - mDownX;
            float dy = ev.getY() - mDownY;
            // A drag needs more horizontal than vertical movement beyond the slop, which leaves
            // vertical moves to a scrolling parent. Once a drag starts, the parent is stopped from
            // intercepting the rest.
            if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                mDragging = true;
                mLastX = ev.getX();
                // Cancelling the animator lets the finger take over in the middle of an animation.
                cancelAnimator();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
        }
        return mDragging;
    }

    /**
     * 用户手势结束：停到打开或收起，状态变了就回调监听。
     */
    private void userSettle(boolean open) {
        // The listener hears only of a change in the resting state, so an open menu released open
        // again reports nothing.
        boolean changed = open != mExpanded;
        mExpanded = open;
        smoothScrollTo(open ? mMenuWidth : 0);
        if (changed && mExpandlisten != null) {
            if (open) {
                mExpandlisten.open();
            } else {
                mExpandlisten.close();
            }
        }
    }

    private void smoothScrollTo(int x) {
        cancelAnimator();
        // Animates from the current scroll to x over 200 ms, after cancelling any running
        // animation.
        mAnimator = ValueAnimator.ofInt(getScrollX(), x);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        mAnimator.start();
    }

    private void cancelAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }
}
