/*
 * Builds the personal-center screen: it shows the device model, the size of the cached data and
 * the app's version name, and turns taps on its rows into navigation or actions. Every listener is
 * set in onActivityCreated and routed through the single onClick switch. That switch opens the QR
 * code, collection, history, feedback and about activities, clears the cache and refreshes the
 * size text, or starts an update check.
 */
package com.brilemex.fragment;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilemex.DownloadManager;
import com.brilemex.BrileMexApplication;
import com.brilemex.R;
import com.brilemex.activity.user.AboutVTActivity;
import com.brilemex.activity.user.CollectActivity;
import com.brilemex.activity.user.FeedbackActivity;
import com.brilemex.activity.user.HistoryActivity;
import com.brilemex.activity.user.QRcodeActivity;
import com.brilemex.utils.BaseUtils;
import com.brilemex.utils.CleanMessageUtil;
import com.brilemex.utils.DeviceInfo;
import com.brilemex.utils.UpdateAppUtil;
import com.brilemex.utils.UpdateDialog;

/**
 * 个人中心
 */
public class MyFragment extends BasicFragment implements View.OnClickListener {

    /**
     * Kept as a plain View because only its click is used.
     */
    private View rl_upversion;
    private TextView tv_versioncode, tv_device;

    TextView tv_collection, tv_history, tv_cache_size;
    RelativeLayout re_clean;
    private UpdateDialog dialog;
    private Notification mNotification;
    private LayoutInflater mLayoutInflater;
    private NotificationManager mNotificationManager;
    private DownloadManager downloadManager;
    private ProgressBar updateBar;
    private UpdateDialog loadingDialog;
    private TextView tv_feedback;
    TextView tv_qrcode;
    private TextView tv_aboutvt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mLayoutInflater = LayoutInflater.from(getActivity());
        dialog = new UpdateDialog(getActivity());
        tv_collection = (TextView) getView().findViewById(R.id.tv_collection);
        tv_qrcode = (TextView) getView().findViewById(R.id.tv_qrcode);
        tv_history = (TextView) getView().findViewById(R.id.tv_history);
        re_clean = (RelativeLayout) getView().findViewById(R.id.re_clean);
        tv_cache_size = (TextView) getView().findViewById(R.id.tv_cache_size);
        tv_versioncode = (TextView) getView().findViewById(R.id.tv_upversion);
        tv_device = (TextView) getView().findViewById(R.id.tv_device);
        tv_feedback = (TextView) getView().findViewById(R.id.tv_feedback);
        tv_aboutvt = (TextView) getView().findViewById(R.id.tv_aboutvt);

        // Build.MODEL is the device model name reported by the system.
        tv_device.setText(android.os.Build.MODEL);
        // The size text is computed here and again after each clear in onClick. Nothing else in
        // this class updates it.
        tv_cache_size.setText(CleanMessageUtil.getTotalCacheSize(BrileMexApplication.getInstance().getApplicationContext()));
        // The version name from DeviceInfo is shown in the view with id tv_upversion.
        tv_versioncode.setText(DeviceInfo.getVersionName(BrileMexApplication.getInstance().getApplicationContext()));
        rl_upversion = getView().findViewById(R.id.rl_upversion);

        // Every clickable view uses this fragment as its listener, so all taps go through onClick.
        rl_upversion.setOnClickListener(this);
        tv_cache_size.setOnClickListener(this);
        tv_collection.setOnClickListener(this);
        tv_qrcode.setOnClickListener(this);
        tv_history.setOnClickListener(this);
        re_clean.setOnClickListener(this);
        tv_feedback.setOnClickListener(this);
        tv_aboutvt.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view id. An id that is not listed reaches default and does nothing.
        switch (view.getId()) {
            case R.id.tv_qrcode:
                BaseUtils.openActivity(getActivity(), QRcodeActivity.class);
                break;
            case R.id.tv_collection:
                BaseUtils.openActivity(getActivity(), CollectActivity.class);
                break;
            case R.id.tv_history:
                BaseUtils.openActivity(getActivity(), HistoryActivity.class);
                break;
            case R.id.tv_feedback:
                BaseUtils.openActivity(getActivity(), FeedbackActivity.class);
                break;
            case R.id.tv_aboutvt:
                BaseUtils.openActivity(getActivity(), AboutVTActivity.class);
                break;
            // Both the size text and the clean row clear the cache, then read the total again, so
            // the label shows the size left after clearing.
            case R.id.tv_cache_size:
            case R.id.re_clean:
                CleanMessageUtil.clearAllCache(BrileMexApplication.getInstance().getApplicationContext());
                tv_cache_size.setText(CleanMessageUtil.getTotalCacheSize(BrileMexApplication.getInstance().getApplicationContext()));
                break;
            case R.id.rl_upversion:
                // A new UpdateAppUtil is made on each tap, bound to the current activity and given
                // the flag true.
                new UpdateAppUtil(getActivity(), true).checkAppUpdate();
                break;

            default:
                break;
        }
    }
}
