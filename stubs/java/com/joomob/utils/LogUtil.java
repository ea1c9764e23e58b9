// Stand-in for the joomob ad SDK's LogUtil: writes to android.util.Log while DEBUG is on.
package com.joomob.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "JMob";
    public static boolean DEBUG = false;

    public static void e(String msg) {
        if (DEBUG) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        if (DEBUG) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
