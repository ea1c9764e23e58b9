/*
 * Base for the response parsers, offering lookups that never throw JSONException: a missing key or
 * an unconvertible value yields false, "" or -1. Callers therefore treat -1 as absent, and it
 * cannot be told apart from a real -1 in the data. obj must not be null, since only JSONException
 * is caught.
 */
package com.brilemex.parser;

import com.brilemex.http.ParseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonParser<T> implements ParseInfo {
	public static final String TAG ="JsonParser";
	/**
	 * json获取boolean的值
	 */
	public static boolean getBooleanValue(JSONObject obj, String key) {
		boolean returnVal = false;
		try {
			if (obj.has(key))
				returnVal = obj.getBoolean(key);
		} catch (JSONException e) {
		}
		return returnVal;
	}

	/**
	 * json获取String的值
	 */
	public static String getStringValue(JSONObject obj, String key) {
		String returnVal = "";
		try {
			// Strings are trimmed, so a whitespace-only value comes back as "".
			if (obj.has(key))
				returnVal = obj.getString(key).trim();
		} catch (JSONException e) {
		}
		return returnVal;
	}

	/**
	 * json获取integer的值
	 */
	public static int getIntegerValue(JSONObject obj, String key) {
		int returnVal = -1;
		try {
			if (obj.has(key)) {
				returnVal = obj.getInt(key);
			}
		} catch (JSONException e) {
		}

		return returnVal;
	}
	
	/**
	 * json获取Long的值
	 */
	public static long getLongValue(JSONObject obj, String key) {
		long returnVal = -1;
		try {
			if (obj.has(key)) {
				returnVal = obj.getLong(key);
			}
		} catch (JSONException e) {
		}

		return returnVal;
	}

}
