/*
 * Base Activity with an empty onClick. Its static part tracks connectivity for the whole app
 * through a single NetStatusImp slot and an EventBus event.
 */
package com.brilemex.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.brilemex.event.RefreshInterfaceEventBus;
import com.brilemex.imp.NetStatusImp;
import com.brilemex.utils.SDKLog;

import org.greenrobot.eventbus.EventBus;

/**
 * 界面基类：子类自己 setContentView；NetImp 指向要接收网络变化回调的界面。
 * 网络监听由 BrileMexApplication.onCreate 调用 watchNetwork 注册在 Application 上，
 * 所以不继承本类的 TabActivity 里的 fragment 也能收到 RefreshInterfaceEventBus。
 */
public class BaseActivity extends Activity implements View.OnClickListener {

	/**
	 * A single static slot, so only the most recently assigned screen gets HasNet calls.
	 */
	public static NetStatusImp NetImp;

	/** 上一次的网络状态，只在状态真正改变时通知 */
	private static boolean lastHasNet;

	/**
	 * Each call registers another receiver, so it should run only once. The receiver is never
	 * unregistered and lives as long as the application context.
	 */
	public static void watchNetwork(Context appContext) {
		// Seeds the state so the first real broadcast is compared with the state at registration
		// time.
		lastHasNet = hasNet(appContext);
		BroadcastReceiver netReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				boolean hasNet = hasNet(context);
				// 注册时的粘性广播只记录状态
				if (isInitialStickyBroadcast() || hasNet == lastHasNet) {
					// Still updated on the skipped paths, so the next comparison uses the latest
					// state.
					lastHasNet = hasNet;
					return;
				}
				lastHasNet = hasNet;
				SDKLog.e("net changed, hasNet:" + hasNet);
				if (NetImp != null) {
					NetImp.HasNet(hasNet);
				}
				// Posted even when NetImp is null, so EventBus subscribers are notified
				// independently of the slot.
				EventBus.getDefault().post(new RefreshInterfaceEventBus(hasNet));
			}
		};
		appContext.registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private static boolean hasNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one that is not connected yet, counts as offline.
		return info != null && info.isConnected();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onDestroy() {
		// Only clears the slot if this activity owns it, so destroying an older screen does not
		// unhook a newer one.
		if (NetImp == this) {
			NetImp = null;
		}
		super.onDestroy();
	}
}
