// Stand-in for the MSA device-id (OAID) SDK: no device-id service here, so InitSdk fails and never calls back.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

public class MdidSdkHelper {
    public static int InitSdk(Context context, boolean logOn, IIdentifierListener listener) {
        return -1;
    }
}
