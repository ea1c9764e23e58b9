/*
 * Adds long-press selection to one TextView: the whole text is highlighted with a
 * BackgroundColorSpan, and a small popup with copy and select-all buttons opens above the last
 * touch point. A touch listener records where the finger went down, and the long-click listener
 * selects the text and shows the popup. Dismissing the popup removes the highlight and reports
 * onViewGone. mSpan is the one highlight this helper owns, and selectAll and removeSpan keep at
 * most one in the text. Instances come only from the Builder; destroy removes both listeners,
 * dismisses the popup and clears the highlight.
 */
package com.brilemex.widget.selectabletext;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 长按TextView选中全部文字（用选中色做背景），弹出“复制/全选”小窗。
 * 复制把文字放进剪贴板并回调onTextSelected；小窗显示/消失回调onViewShow/onViewGone。
 */
public class SelectableTextHelper {

    private final TextView mTextView;
    private final int mSelectedColor;
    private final float mDensity;
    private BackgroundColorSpan mSpan;
    private PopupWindow mPopup;
    private OnSelectListener mSelectListener;
    private float mTouchX, mTouchY;    // 最近一次按下的屏幕坐标，小窗显示在这里上方

    private SelectableTextHelper(Builder builder) {
        mTextView = builder.mTextView;
        mSelectedColor = builder.mSelectedColor;
        mDensity = mTextView.getResources().getDisplayMetrics().density;
        // Returns false so the TextView still handles the touch itself; only the down position is
        // kept, for placing the popup.
        mTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mTouchX = event.getRawX();
                    mTouchY = event.getRawY();
                }
                return false;
            }
        });
        mTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                selectAll();
                showPopup();
                // Returning true marks the long click as consumed.
                return true;
            }
        });
    }

    public void setSelectListener(OnSelectListener selectListener) {
        mSelectListener = selectListener;
    }

    public void destroy() {
        mTextView.setOnTouchListener(null);
        mTextView.setOnLongClickListener(null);
        if (mPopup != null) {
            mPopup.dismiss();
        }
        removeSpan();
    }

    /**
     * Any earlier highlight is removed first, so repeated selection leaves a single span.
     */
    private void selectAll() {
        removeSpan();
        CharSequence text = mTextView.getText();
        // Text that is not already spannable is set again as SPANNABLE, so the cast of getText
        // below holds.
        if (!(text instanceof Spannable)) {
            mTextView.setText(text, TextView.BufferType.SPANNABLE);
        }
        mSpan = new BackgroundColorSpan(mSelectedColor);
        Spannable spannable = (Spannable) mTextView.getText();
        spannable.setSpan(mSpan, 0, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private void removeSpan() {
        // If the text has been replaced by a value that is not spannable, there is nothing to
        // remove; mSpan is dropped in either case.
        if (mSpan != null && mTextView.getText() instanceof Spannable) {
            ((Spannable) mTextView.getText()).removeSpan(mSpan);
        }
        mSpan = null;
    }

    private void showPopup() {
        // The popup is built once and reused, and its dismiss listener clears the highlight
        // whether the dismiss came from copy, an outside touch or destroy.
        if (mPopup == null) {
            mPopup = new PopupWindow(buildOperateView(), LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mPopup.setOutsideTouchable(true);
            mPopup.setBackgroundDrawable(null);
            mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    removeSpan();
                    if (mSelectListener != null) {
                        mSelectListener.onViewGone();
                    }
                }
            });
        }
        // A second long press while the popup is showing leaves it in place; selectAll has already
        // applied the highlight again.
        if (mPopup.isShowing()) {
            return;
        }
        // The content is measured before the popup is shown, so it can be centred on the touch and
        // placed 16dp above it. Example: a touch at (300, 800) with a 200×100 px popup at density
        // 2 gives x 200 and y 668; negative values are clamped to 0.
        View content = mPopup.getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int x = (int) mTouchX - content.getMeasuredWidth() / 2;
        int y = (int) (mTouchY - content.getMeasuredHeight() - 16 * mDensity);
        mPopup.showAtLocation(mTextView, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
        if (mSelectListener != null) {
            mSelectListener.onViewShow();
        }
    }

    private View buildOperateView() {
        Context context = mTextView.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xEE333333);
        bg.setCornerRadius(4 * mDensity);
        layout.setBackground(bg);
        TextView copy = buildButton(context, "复制");
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the whole text without spans, and uses it as both the clip's label and
                // its content.
                CharSequence text = mTextView.getText().toString();
                ClipboardManager clipboard = (ClipboardManager) mTextView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
                if (mSelectListener != null) {
                    mSelectListener.onTextSelected(text);
                }
                // The dismiss triggers the listener, which clears the highlight and reports
                // onViewGone.
                mPopup.dismiss();
            }
        });
        TextView selectAll = buildButton(context, "全选");
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the highlight again and leaves the popup open.
                selectAll();
            }
        });
        layout.addView(copy);
        layout.addView(selectAll);
        return layout;
    }

    private TextView buildButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(14);
        // Padding of 14dp on the sides and 8dp above and below, converted to pixels.
        int h = (int) (14 * mDensity);
        int v = (int) (8 * mDensity);
        button.setPadding(h, v, h, v);
        return button;
    }

    /**
     * Collects the TextView and the highlight colour; build attaches the touch and long-click
     * listeners at once.
     */
    public static class Builder {
        private final TextView mTextView;
        private int mSelectedColor = 0xFFAFE1F4;

        public Builder(TextView textView) {
            mTextView = textView;
        }

        public Builder setSelectedColor(int selectedColor) {
            mSelectedColor = selectedColor;
            return this;
        }

        /**
         * 只选全部文字，不画拖动手柄：手柄的大小和颜色不使用。
         */
        public Builder setCursorHandleSizeInDp(float cursorHandleSizeInDp) {
            return this;
        }

        public Builder setCursorHandleColor(int cursorHandleColor) {
            return this;
        }

        public SelectableTextHelper build() {
            return new SelectableTextHelper(this);
        }
    }
}
