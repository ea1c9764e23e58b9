package com.brilemex;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.brilemex.configure.Configs;
import com.brilemex.http.HttpUtil;
import com.brilemex.http.ParseInfo;
import com.brilemex.http.TaskEntity;
import com.brilemex.utils.LoginUtil;
import com.brilemex.utils.PreferencesHelper;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in API server in this sandbox on a free port and points the app's URLs at it.
 * Also the helpers the screen tests share: the main looper, the server, the user, fingers and views.
 */
public abstract class ServerTest {
    protected static StandInServer server;

    @Before
    public void pointAppAtServer() {
        if (server == null) {
            server = StandInServer.start(0);
        }
        String host = "http://localhost:" + server.port();
        Configs.Server_Url = host + "/tao/api.php";
        Configs.Reg_Url = host + "/tao/quick.php";
        Configs.Login_Url = host + "/tao/login.php";
        Configs.Update_Url = host + "/tao/update.php";
        setWifi(true);
    }

    /** The phone on Wi-Fi, or with no network at all. */
    protected static void setWifi(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(connected ? wifi : null);
    }

    /** The network changes to this, and the app hears of it. */
    protected static void networkChanges(boolean connected) {
        setWifi(connected);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0); // the receiver runs on the main looper
    }

    /** Runs the main looper until the condition holds, as the app's callbacks arrive there. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Lets this much of the app's time pass on the main looper (its postDelayed timers). */
    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // ---- the server ----

    /** Another stand-in server on a free port, serving these data lines (as in goods-data.txt). */
    protected static StandInServer serverWith(String data) throws Exception {
        File file = File.createTempFile("stand-in-data", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
        return StandInServer.start(0, file.getPath());
    }

    /** An api address where no server listens. */
    protected static String deadServer() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return "http://localhost:" + s.getLocalPort() + "/tao/api.php";
        }
    }

    /** An api address that answers every request with ret "fail": the login of a server that knows no passport. */
    protected static String failingApi() throws Exception {
        if (noPassports == null) {
            noPassports = serverWith("");
        }
        return "http://localhost:" + noPassports.port() + "/tao/login.php";
    }

    private static StandInServer noPassports;

    /** What the server answers now to these api parameters, asked past the app. */
    protected static String serverSays(String params) throws Exception {
        try (Scanner in = new Scanner(new URL(Configs.getServer_Url() + "?" + params).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** Sends one task through the app's HttpUtil and waits for its one callback, which must come on the main looper. */
    protected static Reply send(String url, int taskId, ParseInfo parser) throws Exception {
        final Reply r = new Reply();
        HttpUtil.AddTaskToQueueHead(url, taskId, parser, r);
        waitFor("the callback of task " + taskId, () -> r.called);
        assertTrue(r.onMainLooper);
        return r;
    }

    /** The task HttpUtil handed to onResult, or what it handed to onError. */
    protected static class Reply implements TaskEntity.OnResultListener {
        public TaskEntity result;
        public Object error;
        private boolean called, onMainLooper;

        @Override
        public void onResult(Object result) {
            this.result = (TaskEntity) result;
            record();
        }

        @Override
        public void onError(Object result) {
            assertNotNull(result);
            error = result;
            record();
        }

        private void record() {
            called = true;
            onMainLooper = Looper.myLooper() == Looper.getMainLooper();
        }
    }

    // ---- the user ----

    protected static String passport() {
        return PreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).getPassport();
    }

    /** Runs the app's LoginUtil.login to its outcome: true for onLoginSucces, false for onLoginError. */
    protected static boolean login() throws Exception {
        final Boolean[] outcome = new Boolean[1];
        new LoginUtil().login(RuntimeEnvironment.getApplication(), new LoginUtil.OnLoginListener() {
            @Override
            public void onLoginSucces(boolean enable) {
                outcome[0] = true;
            }

            @Override
            public void onLoginError() {
                outcome[0] = false;
            }
        });
        waitFor("the login to end", () -> outcome[0] != null);
        return outcome[0];
    }

    /** A new user: a first start's registration through LoginUtil; returns the stored passport. */
    protected static String register() throws Exception {
        // (the passport the app keeps in memory from an earlier test is dropped first)
        PreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).savePassport("");
        assertTrue("the registration", login());
        return passport();
    }

    /** The permissions the splash asks for, granted. */
    protected static void grantSplashPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE);
    }

    /** Waits for the splash to open the home screen and finish; returns the intent. */
    protected static Intent assertOpensHome(SplashActivity splash) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor("the splash to open the home screen", () -> {
            idle(500);
            next[0] = shadowOf(splash).getNextStartedActivity();
            // (a permission request is also recorded as a started activity)
            return next[0] != null && next[0].getComponent() != null;
        });
        assertEquals(TabActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return next[0];
    }

    // ---- fingers and views ----

    /** A finger put down at (x, y), moved by (dx, dy) in five steps and lifted; (0, 0) is a tap. */
    protected static void drag(View v, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** Scrolls the pull-to-refresh list to its end and drags it upwards there. */
    protected static void pullUp(PullToRefreshBase<?> pull) {
        AbsListView list = (AbsListView) pull.getRefreshableView();
        list.setSelection(list.getCount() - 1);
        idle(100);
        drag(pull, pull.getWidth() / 2f, pull.getHeight() * 0.8f, 0, -pull.getHeight() / 2f);
    }

    /** The shown row of a list that shows this text. */
    protected static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shownText(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The first TextView under a view (itself included) whose text is this, or null. */
    protected static TextView textView(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView inner = textView(((ViewGroup) v).getChildAt(i), text);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The texts of the shown TextViews under a view, in layout order, pages beside the screen included. */
    protected static String shownText(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb, false);
        return sb.toString();
    }

    /** The same, only what lies on the screen. */
    protected static String onScreenText(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb, true);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb, boolean onScreen) {
        if (v.getVisibility() != View.VISIBLE || (onScreen && !v.getGlobalVisibleRect(new Rect()))) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb, onScreen);
            }
        }
    }

    /** The text of the QR code in a picture. */
    protected static String qrText(Bitmap picture) throws Exception {
        int w = picture.getWidth(), h = picture.getHeight();
        int[] pixels = new int[w * h];
        picture.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }
}
