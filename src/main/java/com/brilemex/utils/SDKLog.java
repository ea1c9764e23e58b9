/*
 * Writes error logs through android.util.Log only while the public DebugMode flag is true, under
 * the fixed tag unless one is passed.
 */
package com.brilemex.utils;

import android.util.Log;

/**
 * SDK 日志，只在 DebugMode 下输出（BrileMexApplication 按 release 字符串设置）。
 */
public class SDKLog {
	public static final String TAG = "BrileMex";
	public static boolean DebugMode = false;

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (DebugMode) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
