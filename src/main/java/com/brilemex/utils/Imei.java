/*
 * Reads the IMEI for SIM slots 0 and 1 through reflection. On API 29 and above, it substitutes the
 * application's OAID for any slot that comes back empty.
 */
package com.brilemex.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brilemex.BrileMexApplication;
import com.joomob.utils.LogUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Imei {

    public Imei() {

    }

    /**
     * Always returns exactly two entries, slot 0 then slot 1; callers index both without checking
     * size. Below API 29 an entry may be "".
     */
    public ArrayList<String> getImei(Context context) {
        String imei = getIMEI(context, 0);
        String imei1 = getIMEI(context, 1);

        ArrayList<String> list = new ArrayList<>();
        // Android 10+ 无法读取IMEI时使用OAID
        if (Build.VERSION.SDK_INT >= 29) {
            if (TextUtils.isEmpty(imei)) {
                imei = BrileMexApplication.getOaid();
            }

            // When both slots are empty, both entries receive the same OAID value.
            if (TextUtils.isEmpty(imei1)) {
                imei1 = BrileMexApplication.getOaid();
            }
        }
        list.add(imei);
        list.add(imei1);
        LogUtil.e(list.toString());
        return list;
    }

    /**
     * Calls getImei(int) by reflection. A missing method, denied permission, an empty slot (null)
     * or any other failure yields "".
     */
    private static String getIMEI(Context context, int slotId) {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Class<?> clazz = telephonyManager.getClass();
            Method getImei = clazz.getMethod("getImei", int.class);
            imei = (String) getImei.invoke(telephonyManager, slotId);
            LogUtil.e(imei);
        } catch (Exception e) {
            imei = "";
        }
        return imei == null ? "" : imei;
    }


}
