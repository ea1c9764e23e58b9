/*
 * Keeps the title on one line and, when it is too long, scrolls it as a marquee that repeats
 * without end (limit -1), even when the view has no focus.
 */
package com.brilemex.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 标题栏的单行标题，文字过长时跑马灯滚动。
 */
public class AotoTextView extends TextView {

    public AotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        // a selected TextView runs its marquee without focus
        setSelected(true);
    }
}
