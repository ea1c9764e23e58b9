/*
 * Sets up process-wide services when the app starts. JMobConfig is set up in attachBaseContext,
 * and onCreate then runs the config singleton, the AlibcTradeSDK and KeplerApiManager async inits,
 * SDK log level, network watching, swipe-back support and a GIF preload. On API 29+ it also asks
 * MdidSdkHelper for the device identifiers and keeps them in static fields. It also holds shared
 * state for the whole process: a Wi-Fi lock and a wake lock, each guarded by a counter so acquire
 * and release calls must be paired, and a Handler that funnels toast requests so a newer pending
 * toast replaces an older one.
 */
package com.brilemex;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.brilemex.configure.Configs;
import com.brilemex.utils.SDKLog;
import com.brilemex.widget.bgaswipe.BGASwipeBackHelper;
import com.joomob.JMobConfig;
import com.joomob.utils.LogUtil;
import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.login.KeplerApiManager;

public class BrileMexApplication extends Application {
	public static final String appKey = "YOUR_APP_KEY";
	public static final String keySecret = "YOUR_KEY_SECRET";
	private static final String KEY_EXTRA_TARGET_INTENT = "EXTRA_TARGET_INTENT";
	private WifiManager.WifiLock wifiLock = null;
	private PowerManager.WakeLock mwakeLock = null;
	private int mWiFiFlag = 0;
	private int mPowerFlag = 0;
	private static BrileMexApplication mInstance;
	private MyHandler mHandler;
	private long lastToastTime;
	private static String oaid,vaid,aaid;
	private static boolean isSupport;
	/**
	 * Returns the object stored by onCreate; if called before onCreate has run, it constructs a
	 * new instance that has never been attached to a context.
	 */
	public static BrileMexApplication getInstance(){
		if(mInstance==null){
			mInstance=new BrileMexApplication();
		}
		return mInstance;
	}
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		JMobConfig.init(base);
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// Stored first so that later steps calling getInstance, such as the Glide preload, get
		// this attached object.
		mInstance=this;
		// Created on the thread running onCreate, so toast messages posted from any thread are
		// handled on that thread's looper.
		mHandler = new MyHandler(this);
		Configs.getInstance(getApplicationContext());
		// Both trade SDK inits are asynchronous and their outcome is only logged, so onCreate
		// continues without waiting for them.
		initAlibcTradeSDK();
		initJDSDK();
		initShowSDKLog();
		com.brilemex.activity.BaseActivity.watchNetwork(this);
		BGASwipeBackHelper.init(this, null);
		// ALL caches both the source and the decoded GIF, so the loading animation is ready before
		// the first screen asks for it.
		Glide.with(getInstance().getApplicationContext()).load(R.drawable.gif_loadding).asGif().diskCacheStrategy(DiskCacheStrategy.ALL).preload();
		initOaid();
	}

	//安卓10及以上设备获取oaid、vaid、aaid标识
	private void initOaid(){
		try {
			if (Build.VERSION.SDK_INT >= 29){
				// The return code is only logged; the identifiers are stored in the callback, so
				// getOaid returns null until OnSupport has run with a supported supplier.
				int nres = MdidSdkHelper.InitSdk(this, LogUtil.DEBUG, new IIdentifierListener() {
					@Override
					public void OnSupport(boolean b, IdSupplier idSupplier) {
						if (idSupplier != null) {
							try {
								// On an unsupported device the three static ids keep their
								// previous values, which stay null if nothing was stored before.
								if (!idSupplier.isSupported()) {
									LogUtil.e("OAID获取失败: 当前设备不支持");
									isSupport = false;
								} else {
									oaid = idSupplier.getOAID();
									vaid = idSupplier.getVAID();
									aaid = idSupplier.getAAID();
									LogUtil.e("OAID:" + oaid + "--vaid:" + vaid + "--aaid:" + aaid);
								}
							} catch (Throwable e) {
								LogUtil.e(e.toString());
							}
						}
					}
				});
				LogUtil.e("mdid code::" + nres);

			} else {
				LogUtil.d("版本低于android 10 不获取oaid");
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public static String getOaid(){
		return oaid;
	}

	private void initJDSDK() {
		KeplerApiManager.asyncInitSdk(this, appKey,keySecret,
				new AsyncInitListener() {
					//SDK初始化成功
					@Override
					public void onSuccess() {
						SDKLog.e(getClass().getName(),"KeplerApiManager-联盟:初始化成功");
					}

					//SDK初始化失败
					@Override
					public void onFailure() {
						SDKLog.e(getClass().getName(),"KeplerApiManager-联盟:初始化失败");
					}
				});
	}
	
	private void initAlibcTradeSDK(){
		AlibcTradeSDK.asyncInit(this, new AlibcTradeInitCallback() {
			@Override
			public void onSuccess() {
				SDKLog.e(getClass().getName(),"联盟:初始化成功");
			}
			@Override
			public void onFailure(int code, String msg) {
				SDKLog.e(getClass().getName(),"联盟:初始化失败:"+code+"---:"+msg);
			}
		});
	}

	/**
	 * The counter tracks callers, and only the call that raises it from 0 to 1 touches the system
	 * lock. For example, three acquires then two releases keep the lock held, and the third
	 * release frees it.
	 */
	public void acquireWiFiLock() {
		mWiFiFlag++;
		if(mWiFiFlag>1){
			return;
		}
		if (wifiLock == null) {
			WifiManager wm = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
			wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "kanbox");
		}
		if (wifiLock.isHeld()) {
			return;
		}
		// Turned non-reference-counted so the single release in releaseWiFiLock frees it; the
		// counting is done by mWiFiFlag instead.
		wifiLock.setReferenceCounted(false);
		wifiLock.acquire();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public void releaseWiFiLock() {
		// Extra releases at count 0 are ignored, so the counter never goes negative and a later
		// acquire still works.
		if(mWiFiFlag<1){
			return;
		}
		mWiFiFlag--;
		if (mWiFiFlag > 0) {
			return;
		}
		if (wifiLock == null) {
			return;
		}
		if (wifiLock.isHeld()) {
			wifiLock.release();
		}
	}

	/**
	 * Uses the same counting as the Wi-Fi lock. The lock is created and acquired only when null,
	 * and releaseWakeLock nulls it after release, so the next first acquire builds a fresh partial
	 * lock that keeps the CPU running.
	 */
	public void acquireWakeLock() {
		mPowerFlag++;
		if(mPowerFlag>1)
			return;
		if (mwakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			mwakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName());
			mwakeLock.acquire();
		}
	}

	public void releaseWakeLock() {
		if(mPowerFlag<1)
			return;
		mPowerFlag--;
		if(mPowerFlag>0)
			return;
		if ((mwakeLock != null) && (mwakeLock.isHeld())) {
			mwakeLock.release();
			mwakeLock = null;
		}
	}

	/**
	 * Throttles resource-id toasts. A toast is shown only if more than 2000 ms have passed since
	 * the previous call, and every call resets the timestamp whether it showed anything or not.
	 * For example, calls at 0, 1500 and 3000 ms show only the first one, because each gap after it
	 * is 1500 ms.
	 */
	public void showToast(int msg) {
		if (System.currentTimeMillis() - lastToastTime <= 2000) {
			lastToastTime = System.currentTimeMillis();
		} else {
			lastToastTime = System.currentTimeMillis();
			showToast(getResources().getString(msg));
		}
	}

	public void showToast(String msg) {
		// Dropping the queued toast first means that if several calls arrive before the handler
		// runs, only the latest text is shown.
		mHandler.removeMessages(MyHandler.MSG_TOAST);
		Message sMessage = mHandler.obtainMessage(MyHandler.MSG_TOAST);
		sMessage.obj = msg;
		mHandler.sendMessage(sMessage);
	}
	
	/**
	 * Turns queued messages into toasts using the context given at construction, which is the
	 * Application here, so toasts do not depend on any activity.
	 */
	static class MyHandler extends Handler {
		public static final int MSG_TOAST = 1;
		public static final int MSG_INSTALL_PKG = 4;
		public static final int MSG_IMAGE_TOAST = 2;
		public static final int SHOW_SPACE_ERROR_DIALOG = 3;
		private Context mAppContext;
		public MyHandler(Context context) {
			mAppContext = context;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TOAST:
				// String.valueOf turns a null obj into the text "null" instead of throwing.
				String sToast_Msg = String.valueOf(msg.obj);
				Toast.makeText(mAppContext, sToast_Msg, Toast.LENGTH_SHORT).show();
				break;
			case MSG_IMAGE_TOAST:
				// The message object must be a Bitmap, or the cast throws.
				Bitmap sBitmap = (Bitmap) msg.obj;
				ImageView sImageView = new ImageView(mAppContext);
				sImageView.setImageBitmap(sBitmap);
				Toast sToast = new Toast(mAppContext);
				sToast.setView(sImageView);
				sToast.show();
				break;
			default:
				break;
			}
		}

		/**
		 * Works like showToast: a pending image toast is replaced by the newest bitmap.
		 */
		public void showImageToast(Bitmap bitmap) {
			removeMessages(MSG_IMAGE_TOAST);
			Message sMessage = obtainMessage(MSG_IMAGE_TOAST);
			sMessage.obj = bitmap;
			sendMessage(sMessage);
		}
	}
	
	/***
	 *  release 字符串为 "debug" 时开启 SDK 日志
	 */
	public void initShowSDKLog(){
		String ShowLog=getResources().getString(R.string.release);
		if(!TextUtils.isEmpty(ShowLog)&&ShowLog.equals("debug")){
			SDKLog.DebugMode=true;
		}else{
			SDKLog.DebugMode=false;
		}
	}
}
