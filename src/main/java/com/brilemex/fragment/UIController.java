/*
 * Funnels progress-dialog requests through MyHandler messages, so the dialog is shown and
 * dismissed in handleMessage on the looper of the thread that built the controller. MyHandler
 * keeps a count of show requests not yet matched by a dismiss. Only the show that takes the count
 * from 0 to 1 creates a dialog, and only the dismiss that brings it back to 0 closes it. Toasts go
 * to the application singleton, and isPort reads the current configuration.
 */
package com.brilemex.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;

import com.brilemex.BrileMexApplication;

/**
 * UI处理类
 */
public class UIController {

    private Context mContext;
    public MyHandler mHandler;
    private static final int MSG_SHOW_PROGRESS_DIALOG = 10001;//显示等待加载
    private static final int MSG_DISMISS_PROGRESS_DIALOG = 10002;//隐藏等待加载

    public UIController(Context icontext) {
        mContext = icontext;
        // Handler's no-argument constructor binds to the current thread's Looper and throws if
        // that thread has none, so the controller must be built on a looper thread.
        mHandler = new MyHandler(icontext);
    }

    /**
     * 是否是竖屏
     */
    public boolean isPort() {
        // Only landscape returns false; portrait and any other orientation value return true.
        Configuration mConfiguration = mContext.getResources().getConfiguration(); // 获取设置的配置信息
        int ori = mConfiguration.orientation; // 获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        }
        return true;
    }

    /**
     * 显示Toast提示消息
     *
     * @param msgid 消息的ID
     */
    public void showToast(int msgid) {
        BrileMexApplication.getInstance().showToast(msgid);
    }

    /**
     * 显示Toast提示消息
     *
     * @param msg 提示消息的内容
     */
    public void showToast(String msg) {
        BrileMexApplication.getInstance().showToast(msg);
    }

    /**
     * 显示等待框
     */
    public void showProgressDialog() {
        this.showProgressDialog(null);
    }

    /**
     * 显示等待框
     *
     * @param messageid 消息ID
     */
    public void showProgressDialog(int messageid) {
        this.showProgressDialog(mContext.getString(messageid));
    }

    /**
     * 显示等待框
     *
     * @param message 提示消息
     */
    public void showProgressDialog(String message) {
        // Removing a show that is still queued collapses rapid calls. For example, two calls
        // before the looper runs leave one message, and the count rises by only 1.
        mHandler.removeMessages(MSG_SHOW_PROGRESS_DIALOG);
        Message msg = mHandler.obtainMessage(MSG_SHOW_PROGRESS_DIALOG);
        msg.getData().putString("message", message);
        mHandler.sendMessage(msg);
    }

    /**
     * 显示等待框
     *
     * @param titleId   标题ID
     * @param messageId 消息ID
     */
    public void showProgressDialog(int titleId, int messageId) {
        this.showProgressDialog(mContext.getString(titleId), mContext.getString(messageId));
    }

    /**
     * 显示等待框
     *
     * @param title   标题
     * @param message 提示内容
     */
    public void showProgressDialog(String title, String message) {
        mHandler.removeMessages(MSG_SHOW_PROGRESS_DIALOG);
        Message msg = mHandler.obtainMessage(MSG_SHOW_PROGRESS_DIALOG);
        msg.getData().putString("title", title);
        msg.getData().putString("message", message);
        mHandler.sendMessage(msg);
    }

    /**
     * 隐藏等待框
     */
    public void dismissProgressDialog() {
        // Likewise, queued dismisses collapse into one, so several back-to-back calls may lower
        // the count only once.
        mHandler.removeMessages(MSG_DISMISS_PROGRESS_DIALOG);
        Message msg = mHandler.obtainMessage(MSG_DISMISS_PROGRESS_DIALOG);
        mHandler.sendMessage(msg);
    }

    public static class MyHandler extends Handler implements DialogInterface.OnCancelListener {

        private Context mContext;
        private Dialog mProgressDialog;
        /**
         * Number of handled shows not yet matched by a dismiss; never below 0.
         */
        private int mProgressDialogFlag = 0;//加载框是否显示

        public MyHandler(Context icontext) {
            mContext = icontext;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_PROGRESS_DIALOG: {
                    mProgressDialogFlag += 1;
                    // For example, three shows raise the count to 3 but create one dialog, and it
                    // takes three handled dismisses to close it.
                    if (mProgressDialogFlag < 2) {
                        String title = msg.getData().getString("title");
                        String message = msg.getData().getString("message");
                        mProgressDialog = this.createProgressDialog(title, message);
                        if (mProgressDialog != null) {
                            mProgressDialog.show();
                        }
                    }
                }
                break;
                case MSG_DISMISS_PROGRESS_DIALOG: {
                    // Dismisses arriving at a count of 0 are ignored, so the counter cannot go
                    // negative.
                    if (mProgressDialogFlag > 0) {
                        mProgressDialogFlag -= 1;
                        if (mProgressDialogFlag < 1) {
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                                mProgressDialog = null;
                            }
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }

        private Dialog createProgressDialog(String title, String message) {
            return null;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancelling goes through the same dismiss message, so the count drops just as it does
            // for dismissProgressDialog.
            this.removeMessages(MSG_DISMISS_PROGRESS_DIALOG);
            Message msg = this.obtainMessage(MSG_DISMISS_PROGRESS_DIALOG);
            this.sendMessage(msg);
        }

    }

}
