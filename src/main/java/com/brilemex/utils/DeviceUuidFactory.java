/*
 * Gives the app a stable device UUID: the first construction derives it and stores its text in a
 * private preferences file, and every later construction reads it back.
 */
package com.brilemex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * 设备 UUID：由 ANDROID_ID 生成（没有则随机），第一次生成后保存在 SharedPreferences 里，之后不变。
 */
public class DeviceUuidFactory {
	private static final String PREFS_FILE = "device_id.xml";
	private static final String PREFS_DEVICE_ID = "device_id";
	private UUID uuid;

	public DeviceUuidFactory(Context context) {
		// Locking on the class makes concurrent constructors read and store the id one at a time,
		// so only one value is stored.
		synchronized (DeviceUuidFactory.class) {
			SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, 0);
			String id = prefs.getString(PREFS_DEVICE_ID, null);
			if (id != null) {
				uuid = UUID.fromString(id);
			} else {
				String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				if (!TextUtils.isEmpty(androidId)) {
					// nameUUIDFromBytes makes a name-based UUID, so the same ANDROID_ID always
					// maps to the same UUID.
					uuid = UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8")));
				} else {
					uuid = UUID.randomUUID();
				}
				// commit writes synchronously while the lock is still held.
				prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
			}
		}
	}

	public UUID getDeviceUuid() {
		return uuid;
	}
}
