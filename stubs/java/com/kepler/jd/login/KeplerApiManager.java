// Stand-in for the JD Kepler SDK's entry point: there is no JD service here, so init, sign-in and opening a page report failure.
package com.kepler.jd.login;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.Listener.LoginListener;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KelperTask;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

public class KeplerApiManager {
    private static final KeplerApiManager INSTANCE = new KeplerApiManager();

    /**
     * The app key and secret are ignored, and the listener always gets onFailure on the main
     * thread. The JD SDK uses them to initialise and can report onSuccess.
     */
    public static void asyncInitSdk(Application application, String appKey, String keySecret, final AsyncInitListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure();
            }
        });
    }

    public static KeplerApiManager getWebViewService() {
        return INSTANCE;
    }

    public boolean isKeplerLogined() {
        return false;
    }

    /**
     * 无京东服务：登录总是失败（authFailed）。
     */
    public void login(Activity activity, final LoginListener<String> listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.authFailed(-1);
            }
        });
    }

    /**
     * 无京东服务：不打开页面，回报一个非 1 的状态。
     */
    public KelperTask openJDUrlPage(String url, KeplerAttachParameter parameter, Context context, final OpenAppAction action, int timeout) {
        post(new Runnable() {
            @Override
            public void run() {
                action.onStatus(-1);
            }
        });
        // This stub returns null, not a task handle.
        return null;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
