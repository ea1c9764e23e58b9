/*
 * Gathers device, display, network and telephony details into static fields and a JSON object, and
 * keeps one device identifier that later calls reuse. initDeviceInfo has to run before the static
 * fields and device hold values. It looks for the identifier in preferences first, then in a
 * hidden file on external storage. If neither has one, it hashes an IMEI, the Android ID or a
 * generated UUID, and writes the result back to both stores. getDid runs the same lookup lazily
 * for callers that reach it first, and ends with time-based fallbacks so it never returns an empty
 * string.
 */
package com.brilemex.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.joomob.utils.LogUtil;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

public final class DeviceInfo {

    /**
     * Filled only by initDeviceInfo; stays empty until that call reaches the user-agent step.
     */
    public static String USER_AGENT = "";

    private static String operator = "";// 运营商

    private static String ssid = "";// 路由器ssid

    private static String bssid = "";// 路由器mac地址

    private static String versionName;

    public static String mac = "";// wifi的mac地址

    public static String imsi = "";// sim的id

    public static String androidId = "";// android标准id

    public static String OSVersion = "";// system版本

    public static int screenHeight = 0;// 屏幕高度

    public static int screenWidth = 0;// 屏幕宽度

    public static int densityDpi = 0;// 屏幕px密度

    public static String model = "";// 设备型号

    /**
     * Stays null until initDeviceInfo reaches the JSON step; an exception thrown before that point
     * leaves it null.
     */
    public static JSONObject device = null;
    /**
     * 是否有sim卡
     */
    public static boolean isSim = false;

    /**
     * Cache shared by initDeviceInfo and getDid; an empty value means the identifier has not been
     * resolved yet.
     */
    private static String did = "";
    /**
     * Set by initDeviceInfo, or lazily by getDid when that method runs first.
     */
    public static PreferencesHelper helper;

    @SuppressLint({"MissingPermission", "HardwareIds"})
    @TargetApi(17)
    public static void initDeviceInfo(final Context ctx) {
        // Any exception here stops every remaining step and is only logged, so fields set before
        // the failure keep their new values and later ones keep their defaults.
        try {
            Context appCtx = ctx.getApplicationContext();
            if (Build.VERSION.SDK_INT >= 17) {// for 4.2以上
                // getDefaultUserAgent needs API 17, so older releases fall back to the hand-built
                // string.
                USER_AGENT = WebSettings.getDefaultUserAgent(appCtx);
            } else {
                USER_AGENT = getCurrentUserAgent();
            }

            TelephonyManager tm =
                    (TelephonyManager) appCtx.getSystemService(Context.TELEPHONY_SERVICE);
            WifiManager wm = (WifiManager) appCtx.getSystemService(Context.WIFI_SERVICE);
            Imei imeiUtil = new Imei();
            // Imei.getImei always returns two entries, so index 0 is safe even when both are empty
            // strings.
            ArrayList<String> imeis = imeiUtil.getImei(appCtx);

            // 设置wifi macID
            WifiInfo wi = wm.getConnectionInfo();
            mac = wi.getMacAddress();
            bssid = wi.getBSSID();
            // getSSID wraps the network name in double quotes, and those quotes are stripped here.
            ssid = wi.getSSID().replaceAll("\"", "");

            // 设置sim卡id
            if (tm.getSubscriberId() != null) {
                // imsi is only overwritten with a non-null value, so it otherwise keeps "".
                imsi = tm.getSubscriberId();
            }

            // 设置sim卡是否有效
            if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
                // isSim is only ever set to true and is never reset, so a later call without a
                // ready SIM keeps the earlier true.
                isSim = true;
            }

            // 设置系统版本
            OSVersion = Build.VERSION.RELEASE;

            // 设置屏幕高度
            WindowManager wm1 = (WindowManager) appCtx.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm1.getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            densityDpi = dm.densityDpi;
            float dpi = dm.density;// 屏幕密度（像素比例：）

            // 设置机器型号
            model = android.os.Build.MODEL.replaceAll("_", "!");

            String brand = android.os.Build.BRAND;

            int netType = DeviceInfo.getNetWorkState(appCtx);

            String opt = DeviceInfo.getOperator(appCtx);

            // 设置Android Id
            androidId =
                    Settings.Secure.getString(appCtx.getContentResolver(), Settings.Secure.ANDROID_ID);
            helper = PreferencesHelper.getInstance(appCtx);
            did = helper.getDid();
            // An identifier is derived only when preferences hold none; otherwise the stored one
            // is reused as is.
            if (TextUtils.isEmpty(did)) {
                File file = null;
                try {

                    String sdPath = getSdcardPath();
                    // The same path is used by getDid, so the identifier in this file outlives
                    // preference data.
                    file = new File(sdPath + "/Android/.sys");
                    String str = readStringFromFile(file);
                    if (str != null && !TextUtils.isEmpty(str)) {
                        try {
                            did = str.trim();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (TextUtils.isEmpty(did)) {
                        // A first IMEI that is "default" or empty falls back to hashing the
                        // Android ID. If the Android ID is also empty, did stays empty for the
                        // UUID step.
                        if (imeis.get(0).equals("default") || TextUtils.isEmpty(imeis.get(0))) {
                            if (!TextUtils.isEmpty(androidId)) {
                                did = MD5.getMD5(androidId);
                            }
                        } else {
                            did = MD5.getMD5(imeis.get(0));
                        }
                    }
                    if (TextUtils.isEmpty(did)) {
                        DeviceUuidFactory duid = new DeviceUuidFactory(appCtx);
                        did = MD5.getMD5(duid.getDeviceUuid().toString());
                    }
                    // Saving to both stores means the next run finds the value in preferences and
                    // skips this whole block.
                    helper.saveDid(did);
                    writeStringToFile(file, did);
                } catch (Exception e) {
                    // If storage access throws here, did can stay empty and the JSON gets an empty
                    // "did".
                    Log.e("deviceInfo", e.toString());
                }
            }

            // 获取版本信息
            versionName = getVersionName(appCtx);
            try {
                device = new JSONObject();
                device.put("did", did);
                // Because Imei.getImei returns two entries, the second branch runs and writes both
                // keys, even when the values are empty strings.
                if (imeis.size() == 1)
                    device.put("ime", imeis.get(0));
                else if (imeis.size() >= 2) {
                    device.put("ime", imeis.get(0));
                    device.put("ime2", imeis.get(1));
                }
                // This is the scale factor, not dots per inch; for example, densityDpi 480 gives
                // 480 / 160 = 3.0.
                device.put("dpi", dpi);
                device.put("swidth", screenWidth);
                device.put("sheight", screenHeight);
                device.put("mdl", model);
                device.put("brd", brand);
                device.put("aid", androidId);
                device.put("lg", Locale.getDefault().getLanguage());
                device.put("net", netType);
                device.put("opt", opt);
                // JSONObject.put with a null value removes the key, so this keeps "mac" present as
                // an empty string.
                if (TextUtils.isEmpty(mac)) {
                    device.put("mac", "");
                } else {
                    device.put("mac", mac);
                }
                device.put("si", isSim ? 1 : 0);
                device.put("bssid", bssid);
                device.put("ssid", ssid);
                if (Build.VERSION.SDK_INT >= 17) {// for 4.2以上
                    device.put("ua", USER_AGENT);
                } else {
                    device.put("ua", USER_AGENT);
                }
                // Formatted as "total_available" in bytes by getStorageSize.
                device.put("storesize", getStorageSize(appCtx));
            } catch (Exception e) {
                Log.e("deviceInfo", e.toString());
            }
        } catch (Exception e) {
            Log.e("deviceInfo", e.toString());
        }
    }


    /**
     * Recomputed only while the cache is empty. The quotes and angle brackets are removed, so
     * "<unknown ssid>" becomes "unknown ssid".
     */
    public static String getSsid(final Context ctx) {
        if (TextUtils.isEmpty(ssid)) {
            WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wi = wm.getConnectionInfo();
            wi.getMacAddress();
            ssid = wi.getSSID().replaceAll("\"", "").replaceAll("<", "").replaceAll(">", "");
        }
        return ssid;

    }

    /**
     * Cached after the first non-empty lookup; if the package is not found, it returns whatever
     * versionName already held, which can be null.
     */
    public static String getVersionName(Context mContext) {
        if (!TextUtils.isEmpty(versionName)) {
            return versionName;
        }
        try {
            versionName =
                    mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @SuppressLint("HardwareIds")
    public static String getDid(Context context) {

        try {
            // Runs the full lookup only when neither initDeviceInfo nor an earlier call has
            // resolved the identifier.
            if (TextUtils.isEmpty(did)) {
                if (helper == null)
                    helper = PreferencesHelper.getInstance(context);
                did = helper.getDid();
                if (TextUtils.isEmpty(did)) {
                    WifiManager wm =
                            (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    Imei imeiUtil = new Imei();
                    ArrayList<String> imeis = imeiUtil.getImei(context);
                    String androidId =
                            Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

                    String sdPath = getSdcardPath();
                    File file = new File(sdPath + "/Android/.sys");
                    String str = readStringFromFile(file);
                    try {
                        // readStringFromFile returns null when the file is missing, and the
                        // resulting exception is caught here, leaving did as preferences gave it.
                        did = str.trim();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (TextUtils.isEmpty(did)) {
                        // The first IMEI and the Android ID are hashed together; a null Android ID
                        // is concatenated as the text "null".
                        did = MD5.getMD5(imeis.get(0) + androidId);
                    }
                    if (TextUtils.isEmpty(did)) {
                        DeviceUuidFactory duid = new DeviceUuidFactory(context);
                        did = MD5.getMD5(duid.getDeviceUuid().toString());
                    }

                    if (TextUtils.isEmpty(did)) {
                        // This last derivation mixes the clock with a random long, so the value
                        // differs on each install where every earlier step came up empty.
                        did = MD5.getMD5(String.valueOf(System.currentTimeMillis() + new Random().nextLong()));
                    }
                    helper.saveDid(did);
                    writeStringToFile(file, did);
                }
            }
        } catch (Throwable e1) {
            try {
                // If anything above throws, the raw Android ID is used without hashing or saving.
                did = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                Log.e("catch error", e.toString());
            }
        }
        if (TextUtils.isEmpty(did)) {
            // This guarantees a non-empty return, for example "def" followed by the current
            // milliseconds.
            did = "def" + System.currentTimeMillis();
        }
        LogUtil.e("androidId:" + did);
        return did;
    }

    public static int getToday() {
        // Day of the year in the default time zone, from 1 to 366; it drops back to 1 on January
        // 1.
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Codes returned by getNetWorkState.
     */
    public class NetworkState {
        /**
         * 未知
         */
        public static final int NS_UNKNOWN = 0;
        /**
         * WIFI
         */
        public static final int NS_WIFI = 1;
        /**
         * 2G
         */
        public static final int NS_2G = 2;
        /**
         * 3G
         */
        public static final int NS_3G = 3;
        /**
         * 4G
         */
        public static final int NS_4G = 4;
    }


    /**
     * 获取存储卡空间存储
     */
    private static synchronized String getStorageSize(Context ctx) {
        String[] storeSize = new String[2];
        File path = Environment.getExternalStorageDirectory();
        StatFs mStatFs = new StatFs(path.getPath());
        // Products are computed in long. For example, block size 4096 with 1000 blocks, 250 of
        // them available, gives "4096000_1024000".
        long blockSize = mStatFs.getBlockSize();
        long blockCount = mStatFs.getBlockCount();
        long availCount = mStatFs.getAvailableBlocks();

        storeSize[0] = (blockCount * blockSize) + "";
        storeSize[1] = (availCount * blockSize) + "";
        return storeSize[0] + "_" + storeSize[1];
    }

    // 获取Android user-agent（移动操作系统浏览器中运行的一种独特的字符串)
    private static synchronized String getCurrentUserAgent() {
        // 获取当前地区对象
        Locale locale = Locale.getDefault();
        // 创建缓冲区对象
        StringBuffer buffer = new StringBuffer();
        // 获取系统版本
        String version = Build.VERSION.RELEASE;
        // 获取系统版本是否大于0
        if (version.length() > 0) {
            // 如果可以则在缓冲区加入版本信息
            buffer.append("Mozilla/" + version).append(
                    "(" + "Linux; Android " + version);
        } else
            // 加入默认版本号
            buffer.append("Mozilla/1.0").append(
                    "(" + "Linux; Android " + version);
        // Separates the platform part from the locale part, for example "en-us".
        buffer.append("; ");
        // 获取语言
        String language = locale.getLanguage();
        // 获取语言是否为空
        if (language != null) {
            // 获取小写语言
            buffer.append(language.toLowerCase());
            // 获取国家是否为空
            String country = locale.getCountry();
            // 获取国家信息
            if (country != null) {
                // 添加横杆
                buffer.append("-");
                // 添加国家信息
                buffer.append(country.toLowerCase());
            }
        } else
            // 添加默认语言
            buffer.append("en");
        // 获取REL信息
        if ("REL".equals(Build.VERSION.CODENAME)) {
            // 获取设备型号
            String model = Build.MODEL;
            // 获取设备型号是否为空
            if (model.length() > 0) {
                // 加入横线
                buffer.append("; ");
                // 获取设备型号
                buffer.append(model);
            }
        }
        // 获取设备ID信息
        String id = Build.ID;
        // 获取设备ID信息是否为空
        if (id.length() > 0) {
            // 加入括号信息
            buffer.append(" Build/)AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/45.0.2454.95 Mobile Safari/537.36");
            buffer.append(id);
        }
        // 将缓冲区内容转换为字符信息返回
        return buffer.toString();
    }// end getCurrentUserAgent()

    // 读取文件内容
    public static String readStringFromFile(File file) {
        // Returns the whole file read in 1024-char chunks, or null if the file cannot be opened or
        // read.
        StringBuffer sb = new StringBuffer();
        FileReader fr;
        try {
            fr = new FileReader(file);
        } catch (Exception e1) {
            return null;
        }
        try {
            char[] b = new char[1024];
            int len;
            while ((len = fr.read(b)) != -1) {
                sb.append(b, 0, len);
            }
            fr.close();
            return sb.toString();
        } catch (Exception e) {
            try {
                fr.close();
            } catch (Exception e2) {
            }
            return null;
        }
    }

    // 写文件
    public static void writeStringToFile(File file, String str) {
        // The file is replaced, not appended to. Every failure is swallowed, so the caller gets no
        // sign that the write failed.
        try {
            if (file.exists())
                file.delete();
            file.createNewFile();
            FileWriter writer = new FileWriter(file);
            try {
                writer.write(str);
            } finally {
                writer.close();
            }
        } catch (Exception e) {

        }
    }

    // 获取SDCard路径
    public static String getSdcardPath() {
        // Base directory for the hidden identifier file used by initDeviceInfo and getDid.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    // 获取运营商
    public static String getOperator(Context ctx) {

        // Only a non-empty value is cached, so devices without a ready SIM query again on every
        // call.
        if (!TextUtils.isEmpty(operator)) {
            return operator;
        }
        TelephonyManager telephonyManager =
                (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // On CDMA phones the network operator is used, and elsewhere the SIM operator. Both
            // give MCC followed by MNC, and both need the SIM to be ready, otherwise "" is
            // returned.
            if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA
                    && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                operator = telephonyManager.getNetworkOperator();

            } else if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                // MCC+MNC
                operator = telephonyManager.getSimOperator();
            }
        }
        return operator;
    }


    /**
     * 获取网络状态
     */
    public static int getNetWorkState(Context ctx) {
        if (ctx != null) {
            ConnectivityManager connectivity =
                    (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                String netType = networkInfo.getTypeName();
                // Matched on the type name, so any connected type other than WIFI or MOBILE
                // reports unknown.
                if (netType.equalsIgnoreCase("WIFI")) {
                    return NetworkState.NS_WIFI;
                } else if (netType.equalsIgnoreCase("MOBILE")) {
                    return isFastMobileNetwork(ctx);
                } else {
                    return NetworkState.NS_UNKNOWN;
                }
            } else {
                return NetworkState.NS_UNKNOWN;
            }
        } else {
            return NetworkState.NS_UNKNOWN;
        }
    }

    private static int isFastMobileNetwork(Context context) {
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Any network type not listed, including unknown, is reported as 2G.
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return NetworkState.NS_3G;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return NetworkState.NS_3G;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return NetworkState.NS_3G;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return NetworkState.NS_3G;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return NetworkState.NS_3G;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return NetworkState.NS_3G;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return NetworkState.NS_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkState.NS_4G;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return NetworkState.NS_4G;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetworkState.NS_4G;
            default:
                return NetworkState.NS_2G;
        }
    }
}
