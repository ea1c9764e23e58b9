// Stand-in for the uniplay ad SDK's Utils: intent check through the package manager, and the http link inside a deep link.
package com.uniplay.adsdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Utils {
    /**
     * 是否有 Activity 能处理该 intent；intent 为 null 时返回 false。
     */
    public static boolean deviceCanHandleIntent(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * 深链接里带的网页地址（url 参数）；没有时原样返回。
     */
    public static String getUrlFromDepLink(String link) {
        Uri uri = Uri.parse(link);
        if (uri.isHierarchical()) {
            String url = uri.getQueryParameter("url");
            if (url != null && url.length() > 0) {
                return url;
            }
        }
        return link;
    }
}
