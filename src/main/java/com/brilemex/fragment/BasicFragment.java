/*
 * Base fragment that shares loading, failure and refresh-hint view handling, toast and
 * progress-dialog helpers, and memory trimming with its subclasses. onAttach stores the activity
 * and builds the UIController that the toast and dialog helpers forward to, so those helpers need
 * attachment first. Subclasses call initLoadingView and initRefreshHintView once the view exists,
 * then switch screens with setViewShowStatus using LOADING, FAILLOUDING or SUCCESS. On memory
 * trims and low-memory calls it clears Glide's memory cache and asks the runtime to collect
 * garbage.
 */
package com.brilemex.fragment;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.bumptech.glide.Glide;
import com.brilemex.R;
import com.brilemex.imp.NetStatusImp;
import com.brilemex.utils.SDKLog;
import com.brilemex.widget.FailLoadingView;
import com.brilemex.widget.LoadingView;
import com.brilemex.widget.RefreshHintView;

public class BasicFragment extends Fragment implements ComponentCallbacks2 {

	protected final static int LOAD_REFRESH = 0;
	protected final static int LOAD_MORE = 1;
	public Context mContext;
	/**
	 * Message codes for subclass handlers. They are separate from the LOADING, FAILLOUDING and
	 * SUCCESS status values passed to setViewShowStatus, though both sets use 0 to 2.
	 */
	public static final int SHOW_DATA_LIST = 0;
	public static final int SHOW_DATA_LIST_ALL = 1;
	public static final int SHOW_DATA_LIST_NULL = 2;
	protected Activity mActivity;
	public LoadingView fullscreen_loading;
	public FailLoadingView fullscreen_failloading;
	private RefreshHintView refres_hint;
	public static NetStatusImp NetImp;
	protected final int LOADING = 0;
	protected final int FAILLOUDING = 1;
	protected final int SUCCESS = 2;
	protected UIController mUiController;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		// Built here, so showToast, which does not null-check it, works only after attach.
		mUiController = new UIController(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 初始化loading提示界面
	 */
	public void initLoadingView() {
		// Needs getView() to be non-null, so call it after onCreateView; either field stays null
		// if the layout lacks that id.
		fullscreen_loading = (LoadingView) getView().findViewById(
				R.id.fullscreen_loading);
		fullscreen_failloading = (FailLoadingView) getView().findViewById(
				R.id.fullscreen_failloading);
	}

	public void initRefreshHintView() {
		refres_hint = (RefreshHintView) getView()
				.findViewById(R.id.refres_hint);
	}

	public void showRefreshHint() {
		if (refres_hint != null) {
			refres_hint.show();
		}
	}

	public void showRefreshHint(String msg) {
		if (refres_hint != null) {
			refres_hint.show(msg);
		}
	}

	/**
	 * Unlike the show methods, this dereferences refres_hint directly, so initRefreshHintView must
	 * have found the view first.
	 */
	public boolean refreshHintIsShow() {
		return refres_hint.isShown();
	}

	/**
	 * 设置界面显示
	 * 
	 * @param value
	 *            值
	 */
	public void setViewShowStatus(int value) {
		// LOADING and FAILLOUDING show one view and hide the other, skipping views that are null.
		// SUCCESS hides both without checks, so both views must have been found. Other values
		// change nothing.
		switch (value) {
		case LOADING:
			if (fullscreen_loading != null) {
				fullscreen_loading.setVisibility(android.view.View.VISIBLE);
			}
			if (fullscreen_failloading != null) {
				fullscreen_failloading.setVisibility(android.view.View.GONE);
			}
			break;
		case FAILLOUDING:
			if (fullscreen_loading != null) {
				fullscreen_loading.setVisibility(android.view.View.GONE);
			}
			if (fullscreen_failloading != null) {
				fullscreen_failloading.setVisibility(android.view.View.VISIBLE);
			}
			break;
		case SUCCESS:
			fullscreen_loading.setVisibility(android.view.View.GONE);
			fullscreen_failloading.setVisibility(android.view.View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returns false, leaving the key unconsumed; subclasses override it to handle keys.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	protected void showToast(int id) {
		mUiController.showToast(id);
	}

	protected void showToast(String msg) {
		mUiController.showToast(msg);
	}

	public boolean isSmallScreen() {
		Display mDisplay = mActivity.getWindowManager().getDefaultDisplay();
		// Compares the default display width in pixels with 720; for example, a 540-wide screen
		// counts as small and a 720-wide one does not.
		return mDisplay.getWidth() < 720 ? true : false;
	}

	protected void showProgressDialog() {

		if (mUiController != null)
			mUiController.showProgressDialog();
	}

	protected void showProgressDialog(int id) {
		if (mUiController != null)
			mUiController.showProgressDialog(id);
	}

	protected void showProgressDialog(String msg) {
		if (mUiController != null)
			mUiController.showProgressDialog(msg);
	}

	protected void dismissProgressDialog() {
		if (mUiController != null)
			mUiController.dismissProgressDialog();
	}

	/**
	 * Does nothing until the fragment has a view.
	 */
	public void scrollView(float mCurrentScale, float targetScale) {
		View vi_mainView = getView();

		// 生成动画对象，并且设置为保存动画的最后一帧
		if (vi_mainView != null) {

			// Scales both axes from mCurrentScale to targetScale around the view's centre. For
			// example, 1.0 to 0.9 shrinks the view by 10% toward its middle.
			ScaleAnimation myAnimation_Scale = new ScaleAnimation(mCurrentScale,
					targetScale, mCurrentScale, targetScale, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			// Keeps the last frame, so the view stays at targetScale after the animation ends.
			myAnimation_Scale.setFillAfter(true);

			// startNow begins the animation immediately instead of waiting for a later start time.
			vi_mainView.setAnimation(myAnimation_Scale);
			myAnimation_Scale.startNow();
		}
	}

	@Override
	public void onTrimMemory(int level) {
		SDKLog.e(this.getClass().getName(), "ComponentCallbacks2-onTrimMemory-level:" + level);
		// Whenever an activity is attached, Glide's memory cache is cleared at every level, not
		// only TRIM_MEMORY_UI_HIDDEN; garbage collection is then requested.
		if (mActivity != null) {
			if (level == TRIM_MEMORY_UI_HIDDEN) {
				Glide.get(mActivity).clearMemory();
			}
		}
		if (mActivity != null) {
			Glide.get(mActivity).clearMemory(); // 清理内存缓存
		}
		System.gc();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		SDKLog.e(this.getClass().getName(), "ComponentCallbacks2-onLowMemory");
		if (mActivity != null) {
			Glide.get(mActivity).clearMemory();// 这个方法必须在主线程中调用
		}
		System.gc();
	}

}
