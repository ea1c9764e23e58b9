/*
 * Checks whether runtime permissions are granted, one at a time or as a group.
 */
package com.brilemex.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {
    public PermissionUtil() {
    }

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkPermissions(Context context, String[] permissions) {
        boolean result = true;
        // Below API 23 it returns true without checking, because permissions are granted at
        // install there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Stops at the first denied permission; an empty array leaves the result true.
            for (int i = 0; i < permissions.length; i++) {
                result = ContextCompat.checkSelfPermission(context, permissions[i]) == PackageManager.PERMISSION_GRANTED;
                if (!result) {
                    break;
                }
            }
        }
        return result;
    }
}
