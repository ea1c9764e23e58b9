/*
 * Builds a configurable alert, input or loading dialog from one inflated layout. The constructor
 * inflates dialog_common, sizes the window and caches the child views. Chained setters then either
 * store values or change views at once. builder() must run after them and before show(). It
 * applies the stored values, chooses loading mode, a single-button layout or a two-button layout,
 * and wires the click handlers. An optional looping progress bar runs on two Runnables posted to a
 * Handler; builder() or onStart() starts it, and onStop() removes it.
 */
package com.brilemex.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brilemex.R;

public class CommonDialog extends Dialog {

    //事件监听
    public interface DialogClickListener {
        /**
         * Used for both the confirm and the cancel callbacks.
         */
        void onConfirm();
    }

    public interface InputDialogClickListener {
        /**
         * Receives the trimmed text of the input field when the confirm button of the two-button
         * layout is pressed.
         */
        void onDialogClick(String input);
    }

    //对话框的View
    private ViewGroup mLayoutConfirm;
    private ViewGroup contentView;

    //标题
    private TextView titleView;
    //按钮
    private TextView btnCancel;
    private TextView btnConfirm;
    private TextView signalBtnConfirm;
    //内容文字
    private TextView contentTextView;

    private LinearLayout layout1;
    private LinearLayout layout2;

    /**
     * Window width in pixels, set to 260 dp in the constructor and applied by initDialogStyle.
     */
    private int dialogWidth;

    //循环推进进度条，到头后重置
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each tick sets the progress to twice the counter, so values run 0, 2, … 198, one
            // tick about every 1 ms; when the counter reaches 100, the reset runnable is posted
            // instead of another tick.
            progressbar.setProgress(progressValue * 2);
            progressValue++;
            if (progressValue == 100) {
                handler.post(runRemove);
            } else {
                handler.postDelayed(runnable, 1);
            }

        }
    };
    private Runnable runRemove = new Runnable() {
        @Override
        public void run() {
            // Removing pending ticks before restarting at 0 keeps a single tick chain, even when
            // builder() and onStart() both start the loop.
            handler.removeCallbacks(runnable);
            progressValue = 0;
            progressbar.setProgress(progressValue);
            handler.post(runnable);
        }
    };
    private ProgressBar progressbar;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the dialog, and
     * that thread runs both runnables.
     */
    private Handler handler = new Handler();
    private int progressValue = 0;

    private String message = null;
    private String content = null;
    private String confirmText = null;
    private String cancelText = null;

    private DialogClickListener confirmClick = null;
    private DialogClickListener cancelClick = null;

    private InputDialogClickListener inputDialogClickListener = null;
    private EditText etInputText;
    private int mGravity = Gravity.CENTER;
    /**
     * Applied to the progress bar in builder(); VISIBLE also hides loding_line and starts the tick
     * loop.
     */
    private int pbVisibility = View.GONE;


    /**
     * An overload of Dialog.setTitle taking a String that only stores the text; builder() shows it
     * as the title or uses it as the loading message.
     */
    public CommonDialog setTitle(String msg) {
        message = msg;
        return this;
    }

    /**
     * Stored only; builder() shows it, and if it is still null there, the dialog shows the input
     * field instead.
     */
    public CommonDialog setContentText(String contentMsg) {
        content = contentMsg;
        return this;
    }

    /**
     * Unlike setContentText, this writes to the view directly, so it also works on a dialog that
     * is already built or showing.
     */
    public CommonDialog updateContentText(String contentMsg) {
        content = contentMsg;
        contentTextView.setText(contentMsg);
        return this;
    }

    public CommonDialog setConfirmViewVisibility(int visibility) {
        if (mLayoutConfirm != null) {
            mLayoutConfirm.setVisibility(visibility);
        }
        return this;
    }

    public CommonDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    /**
     * Affects only the button of the single-button layout.
     */
    public CommonDialog setConfirBackground(int d) {
        signalBtnConfirm.setBackgroundResource(d);
        return this;
    }

    public CommonDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public CommonDialog setProgressbarV(int Visibility) {
        pbVisibility = Visibility;
        return this;
    }

    public CommonDialog setDialogWidth(int dialogWidth) {
        this.dialogWidth = dialogWidth;
        return this;
    }

    public CommonDialog setConfirmClick(DialogClickListener confirmClick) {
        this.confirmClick = confirmClick;
        return this;
    }

    public CommonDialog setCancelClick(DialogClickListener cancelClick) {
        this.cancelClick = cancelClick;
        return this;
    }

    public CommonDialog setInputDialogClick(InputDialogClickListener inputDialogClickListener) {
        this.inputDialogClickListener = inputDialogClickListener;
        return this;
    }

    public CommonDialog setContentTextGravity(int gravity) {
        this.mGravity = gravity;
        return this;
    }

    public CommonDialog setContentTextColor(int c) {
        contentTextView.setTextColor(c);
        return this;
    }

    /**
     * This and the colour setters act on the views at once; builder() may still hide the title, in
     * loading mode or when no title was stored.
     */
    public CommonDialog setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
        return this;
    }

    public CommonDialog setTitleColor(int c) {
        titleView.setTextColor(c);
        return this;
    }

    private View ll_conten;

    public CommonDialog(Context context) {
        super(context, R.style.Dialog);
        // The layout is inflated and sized inside this constructor, so the setters that touch
        // views can be called right after construction.
        dialogWidth = dip2px(context, 260);
        initDialogStyle();
    }

    private ImageView iv_loading;

    private boolean isLoading = false;

    public CommonDialog setLoading() {
        // Preloads the loading GIF into Glide's source disk cache and turns on loading mode; call
        // it before builder(), which reads the flag.
        Glide.with(getContext()).load(R.drawable.gif_loadding).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).preload();
        isLoading = true;
        return this;
    }

    private View loding_line;

    private ProgressBar pb_loading;

    private void initDialogStyle() {
        setContentView(createDialogView(R.layout.dialog_common));
        setParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout1 = (LinearLayout) findChildViewById(R.id.all_layout);
        layout2 = (LinearLayout) findChildViewById(R.id.signal_layout);
        etInputText = (EditText) findViewById(R.id.et_input);
        titleView = (TextView) findChildViewById(R.id.title);
        contentTextView = (TextView) findChildViewById(R.id.message);
        signalBtnConfirm = (TextView) findChildViewById(R.id.signal_confirm_btn);
        btnConfirm = (TextView) findChildViewById(R.id.confirm_btn);
        btnCancel = (TextView) findChildViewById(R.id.cancel_btn);
        mLayoutConfirm = (ViewGroup) findChildViewById(R.id.layout_dialog_confirm);
        progressbar = (ProgressBar) findChildViewById(R.id.progressbar);
        loding_line = findChildViewById(R.id.loding_line);
        ll_conten = findChildViewById(R.id.ll_conten);
        pb_loading = (ProgressBar) findChildViewById(R.id.pb_loading);
        //加载动画
        iv_loading = (ImageView) findViewById(R.id.iv_loading);
    }

    public CommonDialog builder() {
        // In loading mode the title, the input field and the button row are hidden, and the
        // content, gravity and button settings are not used.
        if (isLoading) {
            titleView.setVisibility(View.GONE);
            etInputText.setVisibility(View.GONE);
            mLayoutConfirm.setVisibility(View.GONE);
            // A null, empty or literal "null" title falls back to the default loading message.
            if (message == null || "null".equals(message) || TextUtils.isEmpty(message)) {
                message = "数据加载中请稍后!";
            }
            iv_loading.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(R.drawable.gif_loadding)
                    .asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_loading);
            contentTextView.setText(message);
            contentTextView.setGravity(Gravity.CENTER);
            ll_conten.setBackgroundResource(R.drawable.shape_context_load_bg);
            // A fixed box of 450 by 420 pixels, centred, holds the loading content.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(450, 420);
            lp.gravity = Gravity.CENTER;
            ll_conten.setLayoutParams(lp);
        } else {
            // With no content text the dialog becomes an input dialog: the EditText replaces the
            // message.
            if(content == null){
                contentTextView.setVisibility(View.GONE);
                etInputText.setVisibility(View.VISIBLE);
            }else{
                contentTextView.setVisibility(View.VISIBLE);
                contentTextView.setText(content);
                contentTextView.setGravity(mGravity);
                etInputText.setVisibility(View.GONE);
            }
            if (message == null || "".equals(message)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(message);
            }

            //判断是否只有一个按钮，如果只有一个按钮，layout2变成那个按钮
            //否则显示两个按钮
            if (cancelText == null) {
                // A null cancelText selects the single-button layout; the check further down
                // replaces the text set here with confirmText.
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.VISIBLE);
                signalBtnConfirm.setText(cancelText);
                signalBtnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // dismiss() runs before the callback; dismissing calls onStop, which ends
                        // the progress loop.
                        dismiss();
                        if (confirmClick != null) {
                            confirmClick.onConfirm();
                        }
                    }
                });
            } else {
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.GONE);
                btnConfirm.setText(confirmText);
                btnCancel.setText(cancelText);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (cancelClick != null) {
                            cancelClick.onConfirm();
                        }
                    }
                });
                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirm callback runs first, then the input listener with the
                        // trimmed EditText text; only this button reports input, not the single
                        // button.
                        dismiss();

                        if (confirmClick != null) {
                            confirmClick.onConfirm();
                        }

                        if (inputDialogClickListener != null)
                            inputDialogClickListener.onDialogClick(etInputText.getText().toString().trim());
                    }
                });
            }
            // An empty cancelText also collapses the dialog to the single-button layout; in every
            // single-button case that button shows confirmText.
            if (cancelText == null || TextUtils.isEmpty(cancelText)) {
                layout2.setVisibility(View.VISIBLE);
                layout1.setVisibility(View.GONE);
                signalBtnConfirm.setText(confirmText);
            }
            progressbar.setVisibility(pbVisibility);
            // The progress loop is started only when the bar is shown; otherwise the plain divider
            // line is shown in its place.
            if (pbVisibility == View.VISIBLE) {
                loding_line.setVisibility(View.GONE);
                handler.post(runnable);
            } else {
                loding_line.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Shown again after a dismiss: the progress loop that onStop ended starts over.
        if (progressbar.getVisibility() == View.VISIBLE) {
            // runRemove rather than runnable, so that the bar restarts from 0 and any stray tick
            // is removed first.
            handler.post(runRemove);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissed: the progress loop ends, so it no longer ticks or holds the dialog.
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(runRemove);
    }


    /**
     * 设置对话框大小
     *
     * @param width
     * @param height
     */
    private void setParams(int width, int height) {
        // Sizes the dialog window in pixels; the height passed here is WRAP_CONTENT.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = width;
        lp.height = height;
        getWindow().setAttributes(lp);
    }

    /**
     * 动态创建提示框的View
     *
     * @param layoutid
     * @return
     */
    private ViewGroup createDialogView(int layoutid) {
        // The root is kept in contentView so that findChildViewById can search it.
        contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutid, null);
        return contentView;
    }

    /**
     * 在对话框上，查找ID为id的View
     *
     * @param id
     * @return
     */
    private View findChildViewById(int id) {
        return contentView.findViewById(id);
    }

    /**
     * dp转换为px
     *
     * @param context
     * @param dpValue
     * @return
     */
    public static int dip2px(Context context, float dpValue) {
        // Rounds to the nearest pixel: 260 dp at density 2.0 gives 520.5, which casts to 520.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
