/*
 * Wraps one PopupWindow whose size and focusability are fixed at construction and which an outside
 * touch dismisses. Call setContentView with a layout id before showAsDropDown, then reach the
 * inflated views through getContextView.
 */
package com.brilemex.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 包装一个PopupWindow，内容由布局id填充（今日V淘的分类排序弹窗）。
 */
public class VTpopupWindow {

    private final Context mContext;
    private final PopupWindow mPopWindow;
    private View mContentView;

    public VTpopupWindow(Context context, int width, int height, boolean focusable) {
        mContext = context;
        mPopWindow = new PopupWindow(context);
        mPopWindow.setWidth(width);
        mPopWindow.setHeight(height);
        mPopWindow.setFocusable(focusable);
        mPopWindow.setOutsideTouchable(true);
        // A transparent drawable still counts as a background, so the popup draws nothing behind
        // its content.
        mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setContentView(int layoutRes) {
        // The layout is inflated with a null parent, so the popup's width and height decide its
        // size, not the root's layout params.
        mContentView = LayoutInflater.from(mContext).inflate(layoutRes, null);
        mPopWindow.setContentView(mContentView);
    }

    /**
     * Returns null until setContentView has been called.
     */
    public View getContextView() {
        return mContentView;
    }

    public PopupWindow getPopWindow() {
        return mPopWindow;
    }

    public boolean isShowing() {
        return mPopWindow.isShowing();
    }

    public void dismiss() {
        mPopWindow.dismiss();
    }

    public void showAsDropDown(View anchor, int x, int y) {
        mPopWindow.showAsDropDown(anchor, x, y);
    }
}
