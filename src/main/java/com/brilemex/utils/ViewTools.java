/*
 * Widens a view's touch area by installing TouchDelegates on its parent after layout, keeping
 * every widened child of one parent in a single Group that asks each delegate in turn. A
 * TouchDelegate already set on the parent by other code becomes the Group's first entry.
 */
package com.brilemex.utils;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 扩大点击区域：在父布局上设置 TouchDelegate。一个父布局只能有一个 TouchDelegate，
 * 所以同一父布局里的多个子 View 共用一个 Group。
 */
public class ViewTools {

    /** 各边扩大的像素数 */
    public static void increaseClickRegion(final View view, final int left, final int top,
                                           final int right, final int bottom) {
        // The parent must be a View; a view with no parent makes parent.post throw a
        // NullPointerException.
        final View parent = (View) view.getParent();
        // 布局完成后才能取到 View 的位置
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                // getHitRect gives the view's bounds in parent coordinates, which TouchDelegate
                // expects; a 40 by 40 view at (100, 100) widened by 10 on every side covers (90,
                // 90) to (150, 150).
                view.getHitRect(rect);
                rect.left -= left;
                rect.top -= top;
                rect.right += right;
                rect.bottom += bottom;
                TouchDelegate delegate = new TouchDelegate(rect, view);
                TouchDelegate old = parent.getTouchDelegate();
                // Calling this twice for the same view adds a second delegate rather than
                // replacing the first.
                if (old instanceof Group) {
                    ((Group) old).delegates.add(delegate);
                } else {
                    Group group = new Group(view);
                    if (old != null) {
                        group.delegates.add(old);
                    }
                    group.delegates.add(delegate);
                    parent.setTouchDelegate(group);
                }
            }
        });
    }

    private static class Group extends TouchDelegate {
        final List<TouchDelegate> delegates = new ArrayList<TouchDelegate>();

        Group(View view) {
            // The base rect is empty and unused, since onTouchEvent is overridden to consult only
            // the list.
            super(new Rect(), view);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // 扩大后的区域可能相邻重叠，只交给第一个接收的 View
            for (TouchDelegate d : delegates) {
                // The first delegate that accepts the event wins; later ones are not asked.
                if (d.onTouchEvent(event)) {
                    return true;
                }
            }
            return false;
        }
    }
}
