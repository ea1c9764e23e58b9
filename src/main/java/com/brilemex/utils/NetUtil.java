package com.brilemex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态。Unlike DeviceInfo.getNetWorkState (0 = unknown/none), -1 here means no network.
 */
public class NetUtil {
	public static final int NETWORK_NONE = -1;

	/**
	 * @return -1 没有网络，否则为 ConnectivityManager 的网络类型（0 移动网络，1 WIFI 等）
	 */
	public static int getNetWorkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		return info.getType();
	}
}
