/*
 * Checks the splash screen's permission set and, when all are held, calls
 * SplashActivity.permission right away. Otherwise it requests them. The system's answer is handled
 * only if the activity forwards its onRequestPermissionsResult to the static method here. That
 * method then calls either permission or onPermissionsDenied.
 */
package com.brilemex;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.brilemex.utils.PermissionUtil;

/**
 * SplashActivity 的权限分发（按 PermissionsDispatcher 生成代码的样子手写）。
 */
final class SplashActivityPermissionsDispatcher {
    /**
     * Request code that tags this request. Results carrying any other code are ignored.
     */
    private static final int REQUEST_PERMISSION = 0;

    private static final String[] PERMISSION_PERMISSION = new String[] {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE,
    };

    private SplashActivityPermissionsDispatcher() {
    }

    static void permissionWithCheck(SplashActivity target) {
        if (PermissionUtil.checkPermissions(target, PERMISSION_PERMISSION)) {
            target.permission();
        } else {
            // The outcome arrives asynchronously through the activity's
            // onRequestPermissionsResult, not as a return value.
            ActivityCompat.requestPermissions(target, PERMISSION_PERMISSION, REQUEST_PERMISSION);
        }
    }

    static void onRequestPermissionsResult(SplashActivity target, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSION) {
            return;
        }
        // An empty grantResults array, which happens when the request is cancelled, counts as
        // denied. allGranted alone would return true for an empty array.
        if (grantResults.length > 0 && allGranted(grantResults)) {
            target.permission();
        } else {
            target.onPermissionsDenied();
        }
    }

    private static boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
