/*
 * Builds an update dialog entirely in code: a title row with an optional close mark, a content
 * area filled by init, and a cancel/confirm button row, 280dp wide. Clicks on all three controls
 * reach the single onClick, which hands confirm and cancel to the DialogCallBack and closes the
 * dialog itself only for the close mark or when no callback is set. Hiding both buttons hides
 * their whole row.
 */
package com.brilemex.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilemex.R;

/**
 * 升级对话框：标题、init 传入的内容 View、确定/取消按钮。
 * setCancelEnabled / setConfirmEnabled / setCancelable 可以在 init 之前或之后调用，init 不会重置它们。
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

    /**
     * Implementations receive the dialog and call close themselves if it should go away; the
     * dialog does not dismiss after calling them.
     */
    public interface DialogCallBack {
        void confirm(UpdateDialog dialog);

        void cancel(UpdateDialog dialog);
    }

    private TextView titleView;
    private TextView smallBtn;
    private LinearLayout contentLayout;
    private View buttonLayout;
    private TextView btnConfirm;
    private TextView btnCancel;
    private DialogCallBack callBack;

    public UpdateDialog(Context context) {
        super(context, R.style.Dialog);
        setContentView(createView(context));
        // Width is fixed at 280dp in pixels; height follows the content.
        getWindow().setLayout(dp(280), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private View createView(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        // A white GradientDrawable with 8dp corners gives the card its rounded background.
        root.setBackgroundDrawable(bg);
        root.setPadding(dp(16), dp(12), dp(16), dp(12));

        // 标题，右上角的小关闭按钮默认隐藏
        FrameLayout titleBar = new FrameLayout(context);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        // The title spans the full width with centred text, so the close mark, added after it at
        // the end edge, draws over the title's right side instead of pushing it.
        titleBar.addView(titleView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        smallBtn = new TextView(context);
        smallBtn.setText("×");
        smallBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        smallBtn.setPadding(dp(8), 0, dp(8), 0);
        smallBtn.setVisibility(View.GONE);
        smallBtn.setOnClickListener(this);
        titleBar.addView(smallBtn, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END));
        root.addView(titleBar);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setPadding(0, dp(12), 0, dp(12));
        root.addView(contentLayout);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        btnCancel = createButton(context, "取消", Color.GRAY);
        btnConfirm = createButton(context, "立即更新", Color.RED);
        // Both buttons have zero width and weight 1, so each takes half the row, or the whole row
        // when the other is GONE.
        buttons.addView(btnCancel, new LinearLayout.LayoutParams(0, dp(40), 1));
        buttons.addView(btnConfirm, new LinearLayout.LayoutParams(0, dp(40), 1));
        buttonLayout = buttons;
        root.addView(buttons);
        return root;
    }

    private TextView createButton(Context context, String text, int color) {
        TextView btn = new TextView(context);
        btn.setText(text);
        btn.setTextColor(color);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        btn.setGravity(Gravity.CENTER);
        btn.setOnClickListener(this);
        return btn;
    }

    /**
     * @param icon    标题左侧图标的资源 id，0 为不显示
     * @param title   标题
     * @param content 内容 View
     * @param callBack 按钮回调，可以为 null
     */
    public void init(int icon, String title, View content, DialogCallBack callBack) {
        // Icon id 0 sets no left drawable, so a later init with 0 removes an earlier icon.
        titleView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        titleView.setText(title);
        // Earlier content is removed first, so init can be called again to swap content; a null
        // content leaves the area empty.
        contentLayout.removeAllViews();
        if (content != null) {
            contentLayout.addView(content);
        }
        // Replacing callBack changes what later clicks do; null makes both buttons just close.
        this.callBack = callBack;
    }

    public void setCancelEnabled(boolean enabled) {
        btnCancel.setVisibility(enabled ? View.VISIBLE : View.GONE);
        updateButtonLayout();
    }

    public void setConfirmEnabled(boolean enabled) {
        btnConfirm.setVisibility(enabled ? View.VISIBLE : View.GONE);
        updateButtonLayout();
    }

    /** 显示右上角的小关闭按钮，点击只关闭对话框 */
    public void setShowSmailBtn() {
        smallBtn.setVisibility(View.VISIBLE);
    }

    public void close() {
        dismiss();
    }

    private void updateButtonLayout() {
        // The row stays visible while at least one button is visible.
        boolean any = btnCancel.getVisibility() == View.VISIBLE || btnConfirm.getVisibility() == View.VISIBLE;
        buttonLayout.setVisibility(any ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The close mark is checked first, so it only closes even when a callback is set.
        if (v == smallBtn) {
            close();
        } else if (callBack == null) {
            close();
        } else if (v == btnConfirm) {
            callBack.confirm(this);
        } else if (v == btnCancel) {
            callBack.cancel(this);
        }
    }

    /**
     * Converts dp to pixels for the current display, truncating: 8dp at density 2.75 gives 22.
     */
    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());
    }
}
