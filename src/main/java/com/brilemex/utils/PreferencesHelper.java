/*
 * Keeps small app values in one SharedPreferences file named by NAME. These are a passport string,
 * two ids, a saved version number, a download address, the day of the last update check, a
 * deduplicated search history, two JSON caches and a merged list of device identifiers.
 * getInstance stores the application context in a static field that every getter and setter reads,
 * so it must be called once with a non-null context before any other method. Only the passport is
 * also cached in memory; every other value is read from the preferences file on each call.
 */
package com.brilemex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * Process-wide holder for the "brilemex" preferences file. Every write uses commit(), so it
 * blocks until the value is stored.
 */
public class PreferencesHelper {
	
	public final static String DOWNURL = "brilemex_downurl";
	private static Context context;
	private static PreferencesHelper dbHelper;

    /**
     * In-memory copy of the stored passport; null means it has not been loaded yet, or that it was
     * saved as null.
     */
    private static String passport = null;
    private static final String NAME = "brilemex";
    public final static String PASSPORT_STORE = "PP";
    public final static String IM = "im";
    public final static String DID = "brilemex_did";
    public final static String CID = "brilemex_cid";
    /**APP保存的版本号*/
    public final static String NVER = "nver";
    /**搜索缓存记录*/
    private static final String SEARCH_HISTORY = "SEARCH_HISTORY";
    /**上次检查升级的日期（一年中的第几天）*/
    private static final String UPDATE_CHECK = "UPDATE_CHECK";
    /**ID和类型缓存*/
    private static final String CLASSID_JSON = "CLASSID_JSON";
    /**拉取的数据的缓存*/
    private static final String CACHE_JSON = "CACHE_JSON";

    public String getPassport() {
        // Only a null cache triggers a read, so after a null save every call goes back to the
        // preferences file.
        if (passport == null) {
            passport = context.getSharedPreferences(NAME, 0).getString(PASSPORT_STORE, null);
        }
        SDKLog.e("getPassport", "pp -------> " + (passport != null ? "set" : "null"));
        return passport;
    }

    public int getNver() {
        return context.getSharedPreferences(NAME, 0).getInt(NVER, 0);
    }

    public void saveNver(int nver) {
        SharedPreferences sp = context.getSharedPreferences(NAME, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(NVER, nver);
        editor.commit();
    }

    public boolean isUpdateCheck() {
        // The stored value holds no year, so a check saved on day 45 matches day 45 of any year;
        // the default 0 never matches, because DAY_OF_YEAR starts at 1, so a fresh install reports
        // false.
        int checkDay = context.getSharedPreferences(NAME, 0).getInt(UPDATE_CHECK, 0);
        int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        return checkDay == dayOfYear;
    }

    public void saveUpdateCheck() {
        SharedPreferences sp = context.getSharedPreferences(NAME, 0);
        int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(UPDATE_CHECK, dayOfYear);
        editor.commit();
    }

    public void savePassport(String pp) {
        // The cache is set before the write, so getPassport returns the new value without
        // rereading the file.
        passport = pp;
        SharedPreferences sp = context.getSharedPreferences(NAME, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(PASSPORT_STORE, pp);
        editor.commit();
        SDKLog.e("savePassport", "pp -------> " + (passport != null ? "set" : "null"));
    }

	public void saveDownUrl(String downurl) {
		SharedPreferences sp = context.getSharedPreferences(NAME, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(DOWNURL, downurl);
		editor.commit();
	}

	public String getDownUrl() {
		return context.getSharedPreferences(NAME, 0).getString(DOWNURL, "");
	}

	private PreferencesHelper(Context mContext) {
		// Writes the static context that all instance methods share; the value passed in is
		// already an application context.
		context = mContext.getApplicationContext();
	}

	/**
	 * The first call with a non-null context creates the instance; earlier calls with null return
	 * null, and later contexts are ignored.
	 */
	public synchronized static PreferencesHelper getInstance(Context mContext) {
		if (dbHelper == null && mContext != null) {
			dbHelper = new PreferencesHelper(mContext.getApplicationContext());
		}
		return dbHelper;
	}

	public String getDid() {
		return context.getSharedPreferences(NAME, 0).getString(DID, null);
	}
	
	public void saveDid(String did) {
		SharedPreferences sp = context.getSharedPreferences(NAME, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(DID, did);
		editor.commit();
	}

    public String getCid() {
        return context.getSharedPreferences(NAME, 0).getString(CID, null);
    }

    public void saveCid(String cid) {
        SharedPreferences sp = context.getSharedPreferences(NAME, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(CID, cid);
        editor.commit();
    }
	
	/**
	 * Merges the stored identifiers with the new ones. Both strings are split on '_', tokens that
	 * fail isIMEI are dropped, and the set removes duplicates. The union is written back with each
	 * token followed by '_'. Example: stored "356938035643809_" plus "356938035643809_abc" gives
	 * "356938035643809_ABC". "ABC" is too short, so the set keeps one entry, and that entry is
	 * both stored and returned. imei must be non-null.
	 */
	public ArrayList<String> saveIMEI(String imei) {
		// Upper-casing keeps hex letters in one case, so the same identifier typed in either case
		// collapses in the set.
		String IMEI = imei.toUpperCase();
		SharedPreferences sp = context.getSharedPreferences(NAME, 0);
		Set<String> set = new HashSet<String>();
		String storeIMEI = sp.getString(IM, "");
		StringTokenizer st = new StringTokenizer(storeIMEI, "_");
		while (st.hasMoreTokens()) {
			String temp = st.nextToken();
			if (isIMEI(temp)) {
				set.add(temp);
			}
		}
		StringTokenizer st1 = new StringTokenizer(IMEI, "_");
		while (st1.hasMoreTokens()) {
			String temp = st1.nextToken();
			if (isIMEI(temp)) {
				set.add(temp);
			}
		}
		ArrayList<String> stringList = new ArrayList<String>();
		String newImei = "";
		// The list and the stored string follow HashSet iteration order, not input order.
		for (String temp : set) {
			stringList.add(temp);
			newImei += temp + "_";
		}
		// The placeholder goes only into the returned list; the stored string stays empty.
		if (stringList.size() == 0) {
			stringList.add("default");
		}
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(IM, newImei);
		editor.commit();
		return stringList;
	}

	/**
	 * Accepts 13 to 18 hex characters, as the regex requires, and rejects any run of nine
	 * identical decimal digits. Example: "356938035643809" passes, while "123000000000456" fails
	 * on its nine zeros.
	 */
	public static boolean isIMEI(String imei) {
		Pattern pattern_imei = Pattern.compile("^[0-9A-Fa-f]{13,18}+$");
		return imei != null && imei.length() >= 12 && imei.length() <= 18
				&& pattern_imei.matcher(imei).matches()
				&& imei.indexOf("000000000") == -1
				&& imei.indexOf("111111111") == -1
				&& imei.indexOf("222222222") == -1
				&& imei.indexOf("333333333") == -1
				&& imei.indexOf("444444444") == -1
				&& imei.indexOf("555555555") == -1
				&& imei.indexOf("666666666") == -1
				&& imei.indexOf("777777777") == -1
				&& imei.indexOf("888888888") == -1
				&& imei.indexOf("999999999") == -1;
	}

	public ArrayList<String> getSearchHistory() {
		ArrayList<String> list = new ArrayList<String>();
		// Returns an empty list when nothing is stored.
		String history = context.getSharedPreferences(NAME,0).getString(SEARCH_HISTORY, "");
		if (!TextUtils.isEmpty(history)) {
			// String.split drops trailing empty strings, so the trailing comma written by
			// saveSearchHistory adds no empty entry.
			String[] item = history.split(",");
			for (String s : item) {
				list.add(s);
            }
		}
        SDKLog.e("debug", "get:" + list.toString());
		return list;
	}

	/**
	 * A non-empty term is appended to the current history and passed through a HashSet, so repeats
	 * collapse and the order follows the hash, not the time of search. Example: stored "a,b," plus
	 * "a" gives "a,b," in some order. A null or empty term clears the whole history.
	 */
	public void saveSearchHistory(String search_str) {
		SharedPreferences sp = context.getSharedPreferences(NAME, 0);
		SharedPreferences.Editor editor = sp.edit();
        if (!TextUtils.isEmpty(search_str)) {
            ArrayList<String> list = getSearchHistory();
            list.add(search_str);
            HashSet<String> set = new HashSet<String>(list);
            StringBuffer sb = new StringBuffer();
            for (String s : set) {
                sb.append(s + ",");
            }
            SDKLog.e("debug", "save:" + sb.toString());
            editor.putString(SEARCH_HISTORY, sb.toString());
        } else {
            editor.putString(SEARCH_HISTORY, "");
        }
		editor.commit();
	}

    public void saveCachedJson(String checkd_json) {
        SharedPreferences sp = context.getSharedPreferences(NAME, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(CACHE_JSON, checkd_json);
        editor.commit();
    }

    /**
     * Both JSON caches are overwritten whole on save, and their getters return "" when nothing is
     * stored.
     */
    public String getCacheJson() {
        return context.getSharedPreferences(NAME, 0).getString(CACHE_JSON, "");
    }

    public void saveClassidJson(String obj_str) {
        SharedPreferences sp = context.getSharedPreferences(NAME, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(CLASSID_JSON, obj_str);
        editor.commit();
    }

    public String getClassidJson() {
        return context.getSharedPreferences(NAME, 0).getString(CLASSID_JSON, "");
    }
}
