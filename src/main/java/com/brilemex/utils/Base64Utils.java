package com.brilemex.utils;

import android.util.Base64;

/**
 * BASE64 编码/解码（android.util.Base64，不换行）。decode throws IllegalArgumentException on bad input.
 */
public class Base64Utils {

	public static String encode(byte[] src) {
		return Base64.encodeToString(src, Base64.NO_WRAP);
	}

	public static byte[] decode(String str) {
		return Base64.decode(str, Base64.DEFAULT);
	}
}
