/*
 * Asks a server whether a newer app build exists and shows either a forced or an optional update
 * dialog. On confirm it downloads the package, shows progress in a dialog and a status-bar
 * notification, and opens the system installer once the file is verified. Confirming starts a
 * DownloadTask with this object as its callback. onDownloadStart builds the notification,
 * onProgressUpdate and onDownloadFinish update it, and onFinal rewrites it with a failure message.
 * The notification fields are assigned only in onDownloadStart, so the other callbacks depend on
 * it having run first.
 */
package com.brilemex.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.brilemex.BrileMexApplication;
import com.brilemex.R;
import com.brilemex.configure.Configs;
import com.brilemex.entity.UpdateEntity;
import com.brilemex.http.HttpUtil;
import com.brilemex.http.TaskEntity;
import com.brilemex.http.down.DownloadTask;
import com.brilemex.parser.StringTags;
import com.brilemex.parser.UpdateParser;

import java.io.File;
import java.util.Arrays;

/**
 * 更新app加载页面
 * 
 */
public class UpdateAppUtil implements DownloadTask.DownloadCallback {
	private Activity activity;
	private String downloadname = "update.apk";
	/**
	 * Computed once when the class loads; the package is saved as this directory plus
	 * downloadname.
	 */
	private final static String DEFAULT_DIR = Environment.getExternalStorageDirectory().toString()
	+ File.separator + "Uniplay/Download/";
	private UpdateDialog dialog;

	private ProgressBar updateBar;
	/**
	 * True for a check the user started. Such a check sends StringTags.self instead of auto_check,
	 * and shows a toast when no update exists. Automatic checks stay silent in that case.
	 */
	private boolean isMy = false;

	private NotificationManager mNotificationManager;
	private Notification mNotification;
	
	/**
	 * Created only when the user confirms; onDownloadFinish closes it if it exists.
	 */
	private UpdateDialog loadingDialog;

	public UpdateAppUtil(Activity activity) {
		this.activity = activity;
		dialog = new UpdateDialog(activity);
	}

	public UpdateAppUtil(Activity activity, boolean isMy) {
		this.activity = activity;
		dialog = new UpdateDialog(activity);
		this.isMy = isMy;
	}

	/**
	 * 检测更新
	 */
	public void checkAppUpdate() {
		String url = BuildUrl.buildAppUpdate(activity,StringTags.auto_check);
		if (isMy) {
			url = BuildUrl.buildAppUpdate(activity,StringTags.self);
		}
		HttpUtil.AddTaskToQueueHead(Configs.getUpdate_Url() + "?" + url,
				StringTags.TASKID_UPDATE, new UpdateParser(), new TaskEntity.OnResultListener() {
					@Override
					public void onResult(Object result) {
						TaskEntity taskEntity = (TaskEntity) result;
						final UpdateEntity updateEntity = (UpdateEntity) taskEntity.outObject;
						// getInt_new() == 1 offers an update, and getInt_force() == 1 picks the
						// variant without a usable cancel.
						if (updateEntity.getInt_new() == 1) {
							if (updateEntity.getInt_force() == 1) {
								// In the forced dialog the cancel control is disabled and
								// dismissal is off, so confirming is the only way forward.
								dialog.setCancelEnabled(false);
								dialog.setCancelable(false);
								dialog.init(0, "今日V淘", getUpdateContentView("新版本:"
										+ updateEntity.getVer() + "已发布", "新功能如下：", updateEntity
										.getNote() + ""), new UpdateDialog.DialogCallBack() {
									@Override
									public void confirm(UpdateDialog dialogUtils) {
										BrileMexApplication.getInstance().showToast(R.string.update_msg);
										// The task receives the package URL and the target path as
										// its two arguments.
										DownloadTask mDownloadTask = new DownloadTask(UpdateAppUtil.this);
										mDownloadTask.execute(new String[] {
												updateEntity.getUrl(), DEFAULT_DIR + downloadname });
										// The choice dialog is replaced by a progress dialog with
										// both buttons disabled, which stays until
										// onDownloadFinish closes it.
										dialog.close();
										loadingDialog = new UpdateDialog(activity);
										loadingDialog.setCancelable(false);
										loadingDialog.init(0, "今日V淘", getUpdateLoading(), null);
										
										loadingDialog.setConfirmEnabled(false);
										loadingDialog.setCancelEnabled(false);
										loadingDialog.show();
									}
									@Override
									public void cancel(UpdateDialog dialogUtils) {
										dialog.close();
									}
								});
								dialog.show();
							} else {
								dialog.init(0, updateEntity.getVer(), getUpdateContentView("新版本:"
										+ updateEntity.getVer() + "已发布", "新功能如下：", updateEntity
										.getNote() + ""), new UpdateDialog.DialogCallBack() {
									@Override
									public void confirm(UpdateDialog dialogUtils) {
										DownloadTask mDownloadTask = new DownloadTask(UpdateAppUtil.this);
										mDownloadTask.execute(new String[] {
												updateEntity.getUrl(), DEFAULT_DIR + downloadname });
										dialog.close();
										loadingDialog = new UpdateDialog(activity);
										loadingDialog.init(0, "今日V淘", getUpdateLoading(), null);
										// Unlike the forced path, the optional path calls
										// setShowSmailBtn and shows no toast before downloading.
										loadingDialog.setShowSmailBtn();
										loadingDialog.setCancelable(false);
										loadingDialog.setConfirmEnabled(false);
										loadingDialog.setCancelEnabled(false);
										loadingDialog.show();
									}

									@Override
									public void cancel(UpdateDialog dialogUtils) {
										dialog.close();
									}
								});
								dialog.show();
							}
						} else {
							// When no update exists, only a user-started check gives feedback.
							if (isMy)
								BrileMexApplication.getInstance().showToast(activity.getString(R.string.update_isnews));
						}
					}

					@Override
					public void onError(Object result) {
					}
				});
	}

	/**
	 * 升级加载
	 * 
	 * @return 加载进度布局
	 */
	private View getUpdateLoading() {
		View view = LayoutInflater.from(activity).inflate(R.layout.update_loading,
				null);
		// Kept in updateBar so the download callbacks can drive it; each call replaces the
		// reference.
		updateBar = (ProgressBar) view.findViewById(R.id.progressDownload);
		return view;
	}

	/**
	 * 对话框里的布局
	 */
	private View getUpdateContentView(String updateInfo1, String updateInfo2, String updateInfo3) {
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_update,
				null);
		TextView textView = (TextView) view.findViewById(R.id.update_info1);
		textView.setText(updateInfo1);
		textView = (TextView) view.findViewById(R.id.update_info2);
		textView.setText(updateInfo2);
		textView = (TextView) view.findViewById(R.id.update_info3);
		textView.setText(updateInfo3);
		return view;
	}

	@Override
	public void onProgressUpdate(int progress) {
		updateProgress(progress);
		if (updateBar != null) {
			updateBar.setProgress(progress);
		}
	}

	@Override
	public void onDownloadFinish(File f) {
		// Both displays are forced to 100 before the dialog closes, whatever the last reported
		// progress was.
		updateProgress(100);
		if (updateBar != null) updateBar.setProgress(100);
		if (loadingDialog != null) loadingDialog.close();
		// The installer opens only when the file passes isValidApk; otherwise the method returns
		// silently.
		String pkgName = isValidApk(f.getPath(), activity);
		if(!TextUtils.isEmpty(pkgName)){
			installApk(activity, f);
		}
	}

	@Override
	public void onFinal() {
		downloadFail();
	}

	/**
	 * 判断是否是apk 返回packagename
	 * 
	 * @param filePath
	 * @param context
	 * @return
	 */
	private String isValidApk(String filePath, Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pInfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
			if (pInfo != null && context.getPackageName().equals(pInfo.packageName)) {
				PackageInfo current = pm.getPackageInfo(context.getPackageName(),
						PackageManager.GET_SIGNATURES);
				if (sameSignatures(current.signatures, pInfo.signatures)) {
					return pInfo.packageName;
				}
			}
		} catch (Throwable t) {
		}
		return null;
	}

	/**
	 * Compares the two arrays as unordered collections. The lengths must be equal and non-zero.
	 * Clones are sorted by their hex char strings, so the caller's arrays keep their order, and
	 * Arrays.equals then compares them element by element. Example: [A,B] against [B,A] sorts both
	 * to [A,B] and returns true, while [A] against [A,B] fails on length.
	 */
	private static boolean sameSignatures(Signature[] a, Signature[] b) {
		if (a == null || b == null || a.length == 0 || a.length != b.length) {
			return false;
		}
		Signature[] x = a.clone();
		Signature[] y = b.clone();
		Arrays.sort(x, (s1, s2) -> s1.toCharsString().compareTo(s2.toCharsString()));
		Arrays.sort(y, (s1, s2) -> s1.toCharsString().compareTo(s2.toCharsString()));
		return Arrays.equals(x, y);
	}

	/**
	 * 安装apk
	 * 
	 * @param context
	 * @param file
	 */
	private void installApk(Context context, File file) {
		if (file != null)
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// FLAG_ACTIVITY_NEW_TASK lets startActivity run from whatever Context is passed
				// in.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
				context.startActivity(intent);
			} catch (Exception e) {
				// If the installer cannot be started, a toast is shown instead of throwing.
				BrileMexApplication.getInstance().showToast(R.string.upload_apk_err);
			}
	}

	/**
	 * 初始化通知栏组件
	 */
	private void initNotification(Activity context) {
		// Tapping the notification reopens the activity that started the update, and SINGLE_TOP
		// reuses it if it is on top.
		Intent notificationIntent = new Intent(context, context.getClass());
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		String app_name = "<" + context.getString(R.string.app_name) + ">";
		String text = String.format(context.getString(R.string.appup_hint),
				app_name);
		mNotification = new Notification(R.drawable.ic_launcher,
				text, System.currentTimeMillis());
		// FLAG_AUTO_CANCEL removes the notification when it is tapped.
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.notification_down_app);
		contentView
				.setProgressBar(
						R.id.notification_down_app_progress_bar,
						100, 0, false);
		contentView.setTextViewText(R.id.notification_down_app_title,
				text);
		contentView.setTextViewText(
				R.id.notification_down_app_progress, "0%");
		mNotification.contentView = contentView;
		mNotification.contentIntent = contentIntent;
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** 下载失败 */
	private void downloadFail() {
		mNotification.tickerText = "下载失败！";
		mNotification.when = System.currentTimeMillis();
		mNotification.contentView
				.setProgressBar(
						R.id.notification_down_app_progress_bar,
						100, 0, false);
		mNotification.contentView.setTextViewText(
				R.id.notification_down_app_progress, "下载失败!");
		// Uses id 0, the same id as updateProgress, so the failure replaces the progress
		// notification.
		mNotificationManager.notify(0, mNotification);
	}

	/** 更新通知栏下载进度 */
	private void updateProgress(int progress) {
		mNotification.contentView
				.setProgressBar(
						R.id.notification_down_app_progress_bar,
						100, progress, false);
		mNotification.contentView.setTextViewText(
				R.id.notification_down_app_progress, progress + "%");

		// At 100 the title switches to the success text, and the bar and percentage show
		// completion.
		if (progress == 100) {
			String app_name = "<" + activity.getString(R.string.app_name)
					+ ">";
			String text = String.format(
					activity.getString(R.string.appup_success),
					app_name);
			mNotification.contentView.setTextViewText(
					R.id.notification_down_app_title, text);
		}
		mNotificationManager.notify(0, mNotification);
	}

	@Override
	public void onDownloadStart() {
		// Must run before any progress or failure callback, because those dereference
		// mNotification and mNotificationManager.
		initNotification(activity);
	}

}
