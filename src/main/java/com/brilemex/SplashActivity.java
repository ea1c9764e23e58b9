/*
 * Runs the launch screen. It starts the push service and asks for runtime permissions through the
 * generated dispatcher. Once they are granted, or the user declines in the denial dialog, it logs
 * in after a delay and then either shows a splash ad or schedules the jump to TabActivity. Four
 * atomic flags track an ad click, ad dismissal, whether the activity is in the foreground and a
 * trip to system settings. These flags ensure the jump to TabActivity happens only while the
 * activity is resumed, or once it resumes again.
 */
package com.brilemex;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.baidu.android.pushservice.BasicPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.brilemex.configure.Configs;
import com.brilemex.utils.DeviceInfo;
import com.brilemex.utils.LoginUtil;
import com.brilemex.utils.PermissionUtil;
import com.joomob.utils.LogUtil;
import com.uniplay.adsdk.SplashAdListener;
import com.uniplay.adsdk.SplashAdView;

import java.util.concurrent.atomic.AtomicBoolean;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class SplashActivity extends Activity implements LoginUtil.OnLoginListener, SplashAdListener {

    private static final String[] PERMISSION_PERMISSION = new String[] {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE,
    };
    /**
     * Set in login(); all later elapsed times are measured from this moment.
     */
    private long startTime;
    /**
     * Target in milliseconds from login start to the jump; e.g. login success without an ad after
     * 1200 ms gives finishSelf(4500 - 1200 = 3300).
     */
    private final long DELAY_TIMES = 4500;
    private SplashAdView splashAD;
    private ViewGroup container;
    private AlertDialog alertDialog;
    /**
     * Set when the splash ad is clicked; a later dismissal then waits for onResume instead of
     * jumping at once.
     */
    private AtomicBoolean isClickAd = new AtomicBoolean(false);
    /**
     * Set on ad dismissal or failure so onResume can do a deferred jump.
     */
    private AtomicBoolean adDismiss = new AtomicBoolean(false);
    private AtomicBoolean isResume = new AtomicBoolean(false);
    /**
     * Set by the dialog's settings button so the permission check is repeated on return from
     * system settings.
     */
    private AtomicBoolean goSetting = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        container = (ViewGroup) this.findViewById(R.id.splash_container);
        // Starts the push service against the application context, so it is not tied to this
        // activity's lifetime.
        PushManager.startWork(getApplicationContext(), 0,
                "YOUR_BAIDU_PUSH_API_KEY");
        BasicPushNotificationBuilder bBuilder = new BasicPushNotificationBuilder();
        bBuilder.setChannelId("testDefaultChannelId");
        bBuilder.setChannelName("testDefaultChannelName");
        // The generated method calls permission() directly if everything is already granted;
        // otherwise it requests, and the result comes back through onRequestPermissionsResult.
        SplashActivityPermissionsDispatcher.permissionWithCheck(this);

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before rechecking so later resumes do not ask again; the recheck ends in
        // permission() or in the denial dialog.
        if (goSetting.get()) {
            goSetting.set(false);
            SplashActivityPermissionsDispatcher.permissionWithCheck(this);
        }
        isResume.set(true);
        // The ad closed while the activity was in the background after a click, so the jump
        // happens here, 300 ms after returning.
        if (adDismiss.get()) {
            finishSelf(300);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Device info is refreshed at each pause, but only when every permission in the list is
        // held.
        if(PermissionUtil.checkPermissions(this, PERMISSION_PERMISSION)){
            DeviceInfo.initDeviceInfo(this);
        }
        isResume.set(false);
    }

    /**
     * 获取手机权限后运行的方法
     */
    @NeedsPermission({Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE})
    public void permission() {
        LogUtil.e("----获取权限成功");
        if(PermissionUtil.checkPermissions(this, PERMISSION_PERMISSION)){
            DeviceInfo.initDeviceInfo(this);
        }
        // Login waits Configs.SPLASH_TIME on the main thread; the handler belongs to the looper of
        // the thread that created it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                login();
            }
        },Configs.SPLASH_TIME);
    }

    private void login() {
        LogUtil.e("---login");
        LoginUtil util = new LoginUtil();
        util.login(this, this);
        startTime = System.currentTimeMillis();
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        SplashActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * 获取手机权限失败后运行的方法
     */
    @OnPermissionDenied({Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_NETWORK_STATE})
    public void onPermissionsDenied() {
        LogUtil.e("----获取权限失败");
        // The dialog is built once and reused; a repeated denial only shows it again if hidden.
        if(alertDialog==null){
            alertDialog = new AlertDialog.Builder(this).setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(@NonNull DialogInterface dialog, int which) {
                    // Picked up by onResume after the user comes back from the app's settings
                    // page.
                    goSetting.set(true);
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.parse("package:" + getPackageName());
                    intent.setData(uri);
                    startActivity(intent);
                    dialog.dismiss();
                }
            }).setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(@NonNull DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Declining still continues to login, without the permissions.
                    login();
                }
            }).setCancelable(false).setMessage("拒绝\"授权\"将无法获取相关信息，可能导致注册失败！").show();
        }else{
            if(!alertDialog.isShowing()){
                alertDialog.show();
            }
        }

    }

    @Override
    public void onLoginSucces(boolean isShowAd) {
        LogUtil.e("-" + isShowAd);

        // With an ad, the ad callbacks below drive the jump; otherwise the jump waits out the rest
        // of DELAY_TIMES.
        if (isShowAd) {
            splashAD = new SplashAdView(this, container, Configs.getSplash(), this);
        } else {
            long elapsed = Math.abs(System.currentTimeMillis()-startTime);
            finishSelf(DELAY_TIMES-elapsed);
        }
    }

    @Override
    public void onLoginError() {
        LogUtil.e("");
        long elapsed = Math.abs(System.currentTimeMillis()-startTime);
        // Compared with Configs.SPLASH_TIME, not DELAY_TIMES: past that threshold the jump is
        // immediate, otherwise it is delayed until DELAY_TIMES is reached.
        if(elapsed>=Configs.SPLASH_TIME){
            startActivity(new Intent(SplashActivity.this,TabActivity.class));
            finish();
        }else{
            finishSelf(DELAY_TIMES-elapsed);
        }

    }
    private void finishSelf(long time){
        // No jump is queued once the activity is finishing, and a queued jump is dropped if the
        // activity finished meanwhile (back pressed, or an earlier jump already done).
        if(!isFinishing()){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(isFinishing()){
                        return;
                    }
                    startActivity(new Intent(SplashActivity.this,TabActivity.class));
                    finish();
                }
            },time);
        }
    }

    @Override
    public void onSplashAdClick() {
        isClickAd.set(true);
    }

    @Override
    public void onSplashAdDismiss() {
        adDismiss.set(true);
        // Jumps now unless the ad was clicked and the activity is in the background; in that case
        // onResume sees adDismiss and jumps.
        if(!isClickAd.get() || isResume.get()){
            finishSelf(0);
        }
    }

    @Override
    public void onSplashAdFailed(String message) {
        LogUtil.e("onSplashAdFailed,isResume:" + isResume.get());
        adDismiss.set(true);
        // When not resumed, nothing is scheduled here; onResume handles it through adDismiss.
        if(isResume.get()){
            long elapsed = Math.abs(System.currentTimeMillis()-startTime);
            // E.g. failure 5000 ms after login jumps at once; failure at 2000 ms waits 2500 ms
            // more.
            if(elapsed>=DELAY_TIMES){
                startActivity(new Intent(SplashActivity.this,TabActivity.class));
                finish();
            }else{
                finishSelf(DELAY_TIMES-elapsed);
            }
        }
    }

    @Override
    public void onSplashAdShow() {
        LogUtil.e("--");
    }
}
