/*
 * Hosts the home screen: four bottom tabs, each backed by a fragment. All four are added once and
 * switched with hide and show, so their state persists. The activity also receives task results:
 * an update result marked as new opens an update dialog, which cannot be dismissed when the update
 * is forced. Confirming queues an APK download on a DownloadManager with a three-thread pool. When
 * that download succeeds, the file is passed to the installer only if its package name and signing
 * certificates match the running app.
 */
package com.brilemex;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brilemex.entity.UpdateEntity;
import com.brilemex.fragment.CategoryFragment;
import com.brilemex.fragment.HotFragment;
import com.brilemex.fragment.NineFragment;
import com.brilemex.fragment.TodayVFragment;
import com.brilemex.http.TaskEntity;
import com.brilemex.parser.StringTags;
import com.brilemex.utils.StatusBarUtils;
import com.brilemex.utils.UpdateDialog;
import com.brilemex.utils.ViewTools;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

public class MainActivity extends FragmentActivity implements TaskEntity.OnResultListener,DownloadCallback {
	private Context mContext;
	RadioButton btnToday;
	RadioButton btnHot;
	RadioButton btnCategory;
	RadioButton btnNine;
	private LayoutInflater mLayoutInflater;
	private RadioButton[] mTabs;
	private Fragment[] fragments;
	public static final int TAB_TODAY = 0;
	public static final int TAB_HOT = 1;
	public static final int TAB_CATEGORY = 2;
	public static final int TAB_NINE = 3;
	private int index;
	private int currentTabIndex;
	private TodayVFragment todayVFragment;
	private HotFragment hotFragment;
	private CategoryFragment categoryFragment;
	private NineFragment nineFragment;
	/**
	 * Static, and replaced with a new manager each time onCreate runs.
	 */
	private static DownloadManager downloadManager;
	private UpdateDialog dialog;
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which would otherwise make the request throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_layout);
		// The status bar color is set only on API 19 and above.
		if(Build.VERSION.SDK_INT >= 19){
			StatusBarUtils.setColor(this, getResources().getColor(R.color.hv_bg_c), 1);  
		}
		mContext = this;
		mLayoutInflater = LayoutInflater.from(this);
		dialog = new UpdateDialog(this);
		downloadManager = new DownloadManager.Builder().context(this)
				.threadPoolSize(3)
				.build();
		initView();
	}


	@Override
	public void onResult(Object result) {
		// The result must be a TaskEntity, or this cast throws.
		TaskEntity taskEntity = (TaskEntity) result;
		// Only results with TASKID_UPDATE are handled, and their outObject must be an UpdateEntity.
		// Other ids are ignored.
		if (taskEntity.taskId == StringTags.TASKID_UPDATE) {
			final UpdateEntity updateEntity = (UpdateEntity) taskEntity.outObject;
			// A value of 1 from getInt_new is the only case that opens the dialog. getInt_force
			// then chooses between the forced branch and the optional one, which differ only in
			// that the forced one turns off both cancel settings first.
			if (updateEntity.getInt_new() == 1) {
				if (updateEntity.getInt_force() == 1) {
					dialog.setCancelEnabled(false);
					dialog.setCancelable(false);
					dialog.init(0,"今日V淘",getUpdateContentView("新版本("+updateEntity.getVer()+")已发布","新功能：\n"+updateEntity.getNote(),""), new UpdateDialog.DialogCallBack() {
						@Override
						public void confirm(UpdateDialog dialogUtils) {
							// MainActivity.this is registered as the download callback, so
							// onSuccess below receives the finished file path.
							DownloadRequest request = new DownloadRequest.Builder()
									.url(updateEntity.getUrl()) // apk下载地址
									.downloadCallback(MainActivity.this)// 下载状态监听器
									.retryTime(5) // 下载失败时尝试5次
									.retryInterval(5, TimeUnit.SECONDS) // 每次下载间隔时间5秒
									.progressInterval(2, TimeUnit.SECONDS) // 每隔2秒钟，更新一次进度
									.priority(Priority.HIGH) // 请求优先级
									.build();

							// The request is queued and the dialog closes right away; the download
							// carries on while a toast tells the user.
							downloadManager.add(request);
							BrileMexApplication.getInstance().showToast(R.string.update_msg);
							dialog.close();
						}
						@Override
						public void cancel(UpdateDialog dialogUtils) {
							dialog.close();
						}
					});
					dialog.show();
				} else {
					// Optional update: UpdateDialog's own cancel settings are left as they are, so
					// the user may dismiss it.
					dialog.init(0,"今日V淘",getUpdateContentView("新版本("+updateEntity.getVer()+")已发布","新功能：\n"+updateEntity.getNote(),""), new UpdateDialog.DialogCallBack() {
						@Override
						public void confirm(UpdateDialog dialogUtils) {
							DownloadRequest request = new DownloadRequest.Builder()
									.url(updateEntity.getUrl()) // apk下载地址
									.downloadCallback(MainActivity.this)// 下载状态监听器
									.retryTime(5) // 下载失败时尝试5次
									.retryInterval(5, TimeUnit.SECONDS) // 每次下载间隔时间5秒
									.progressInterval(2, TimeUnit.SECONDS) // 每隔2秒钟，更新一次进度
									.priority(Priority.HIGH) // 请求优先级
									.build();

							// As in the forced branch, this activity becomes the download callback
							// and the dialog closes immediately after queueing.
							downloadManager.add(request);
							BrileMexApplication.getInstance().showToast(R.string.update_msg);
							dialog.close();
						}
						@Override
						public void cancel(UpdateDialog dialogUtils) {
							dialog.close();
						}
					});
					dialog.show();
				}
			}
		}
	}
	
	/**
	 * Inflates the layout with no parent. Both callers pass an empty third string, so the third
	 * TextView ends up blank.
	 */
	public View getUpdateContentView(String updateInfo1,String updateInfo2,String updateInfo3){
		View view = mLayoutInflater.inflate(R.layout.dialog_update, null);
		TextView textView1 = (TextView) view.findViewById(R.id.update_info1);
		textView1.setText(updateInfo1);
		TextView textView2 = (TextView) view.findViewById(R.id.update_info2);
		textView2.setText(updateInfo2);
		TextView textView3 = (TextView) view.findViewById(R.id.update_info3);
		textView3.setText(updateInfo3);
		return view;
	}
	@Override
	public void onError(Object result) {
	}

	/**
	 * The mTabs slots and the fragments array use the same TAB_ order, so one index selects both
	 * the button and its fragment.
	 */
	private void initView() {
		btnToday = (RadioButton) findViewById(R.id.radio_today);
		btnHot = (RadioButton) findViewById(R.id.radio_hot);
		btnCategory = (RadioButton) findViewById(R.id.radio_category);
		btnNine = (RadioButton) findViewById(R.id.radio_ninenine);
		index = TAB_TODAY;
		mTabs = new RadioButton[4];
		mTabs[TAB_TODAY] = btnToday;
		mTabs[TAB_HOT] = btnHot;
		mTabs[TAB_CATEGORY] = btnCategory;
		mTabs[TAB_NINE] = btnNine;
		mTabs[TAB_TODAY].setChecked(true);
		mTabs[TAB_TODAY].setTextColor(mContext.getResources().getColor(R.color.red));

		todayVFragment = new TodayVFragment();
		hotFragment = new HotFragment();
		categoryFragment = new CategoryFragment();
		nineFragment = new NineFragment();

		fragments = new Fragment[] { todayVFragment, hotFragment,
				categoryFragment, nineFragment };
		// All four fragments go into the container in one transaction with three hidden, so
		// switching tabs never recreates them.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_container, todayVFragment)
				.add(R.id.fragment_container, hotFragment)
				.add(R.id.fragment_container, categoryFragment)
				.add(R.id.fragment_container, nineFragment)
				.hide(hotFragment).hide(categoryFragment).hide(nineFragment)
				.show(todayVFragment).commit();
		ViewTools.increaseClickRegion(btnToday, 20, 20, 20, 20);
		ViewTools.increaseClickRegion(btnHot, 20, 20, 20, 20);
		ViewTools.increaseClickRegion(btnCategory, 20, 20, 20, 20);
		ViewTools.increaseClickRegion(btnNine, 20, 20, 20, 20);
	}

	/**
	 * Switches tabs. For example, from Today (0), clicking Hot sets index 1, hides fragments[0],
	 * shows fragments[1], swaps the button colors and stores 1 in currentTabIndex. A view id not
	 * in the switch keeps the previous index.
	 */
	public void onTabClicked(View view) {
		switch (view.getId()) {
		case R.id.radio_today:
			index = TAB_TODAY;
			break;
		case R.id.radio_hot:
			index = TAB_HOT;
			break;
		case R.id.radio_category:
			index = TAB_CATEGORY;
			break;
		case R.id.radio_ninenine:
			index = TAB_NINE;
			break;
		}
		// Clicking the tab that is already current skips the transaction but still resets the
		// checked state and color.
		if (currentTabIndex != index) {
			FragmentTransaction trx = getSupportFragmentManager()
					.beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			// FragmentManager throws if a fragment is added twice, so it is added only when not
			// already attached.
			if (!fragments[index].isAdded()) {
				trx.add(R.id.fragment_container, fragments[index]);
			}
			trx.show(fragments[index]).commit();
		}
		mTabs[currentTabIndex].setChecked(false);
		mTabs[currentTabIndex]
				.setTextColor(mContext.getResources().getColor(R.color.gray));
		mTabs[index].setChecked(true);
		mTabs[index]
				.setTextColor(mContext.getResources().getColor(R.color.red));
		currentTabIndex = index;
	}

	@Override
	public void onStart(int downloadId, long totalBytes) {
			
	}
	@Override
	public void onRetry(int downloadId) {
		
	}
	@Override
	public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
		
	}	
	/**
	 * Passes the file to the installer only when the archive's package name equals this app's and
	 * the signature sets match; otherwise the downloaded file is left alone.
	 */
	@Override
	public void onSuccess(int downloadId, String filePath) {
		File file = new File(filePath);
		String pkgName = getApkPackageName(file.getPath(), this);
		if (!TextUtils.isEmpty(pkgName) && pkgName.equals(getPackageName())
				&& hasSameSignatures(file.getPath(), this)) {
			installApk(this, filePath);
		}
	}
	
	@Override
	public void onFailure(int downloadId, int statusCode, String errMsg) {

	}
	
	/**
	 * Any throwable, or an archive that cannot be parsed, yields null, which onSuccess treats as a
	 * mismatch.
	 */
	private String getApkPackageName(String path, Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageArchiveInfo(path, 0);
			if (packageInfo != null) {
				return packageInfo.packageName;
			}
		} catch (Throwable throwable) {
		}
		return null;
	}

	/**
	 * Compares the certificates as sets, so their order does not matter. For example, archive {A}
	 * against installed {A} is true, {A,B} against {A} is false, and an archive with no signatures
	 * is false.
	 */
	private boolean hasSameSignatures(String path, Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archiveInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
			PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (archiveInfo == null || installedInfo == null
					|| archiveInfo.signatures == null || installedInfo.signatures == null
					|| archiveInfo.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installedInfo.signatures)));
		} catch (Throwable throwable) {
		}
		return false;
	}

	/**
	 * Opens the file with the package-archive MIME type so the system installer handles it;
	 * NEW_TASK lets the call start the activity from any Context.
	 */
	private void installApk(Context context, String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + filePath),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
