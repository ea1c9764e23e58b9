/*
 * Set through SelectableTextHelper.setSelectListener; that helper calls all three methods from its
 * long-click, button and popup listeners.
 */
package com.brilemex.widget.selectabletext;

/**
 * SelectableTextHelper 的回调：复制了文字、操作弹窗显示、操作弹窗消失。
 */
public interface OnSelectListener {
    void onTextSelected(CharSequence content);

    void onViewShow();

    void onViewGone();
}
