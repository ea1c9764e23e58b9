package com.brilemex.configure;

import android.content.Context;
import android.text.TextUtils;

import com.brilemex.R;

public class Configs {
	private static Configs configs;
	/** 主引导页 */
	public static final long SPLASH_TIME = 1500;
	/** 检查新商品间隔 */
	public static int CHECK_NEWGOODS_TIME = 1 * 60 * 1000;
	/** 数据接口 */
	public static String Server_Url;
	/** 用户注册 */
	public static String Reg_Url;
	/** 用户登录 */
	public static String Login_Url;
	/** 旧版本升级 */
	public static String Update_Url;

	/**
	 * Ad slot ids are loaded lazily by the getters below; only splash and banner are also filled
	 * by the constructor.
	 */
	private static String splash;
	private static String interst;
	private static String banner;
	private static String banner1;
	private static String feed;
	private static String feed2;
	private static String feed3;
	private static String feed4;
	private static String feed5;
	public static String rfid;

	private static final String PREFIX="https://";
	
	private static Context context;
	
	private Configs(Context context) {
		super();
		// Storing the application context rather than the passed one means this static field never
		// retains an Activity.
		Configs.context=context.getApplicationContext();
		
		String apihost=Configs.context.getResources().getString(R.string.apihost);
		
		Server_Url= PREFIX+apihost+"/tao/api.php";
		Reg_Url = PREFIX+apihost+"/tao/quick.php";
		Update_Url = PREFIX+apihost+"/tao/update.php";
		Login_Url = PREFIX+apihost+"/tao/login.php";
		
		rfid=Configs.context.getResources().getString(R.string.rfid);
		splash=Configs.context.getResources().getString(R.string.splash);
		banner=Configs.context.getResources().getString(R.string.banner);
	}

	public static String getSplash() {
		if(TextUtils.isEmpty(splash)){
			splash=context.getResources().getString(R.string.splash);
		}
		return splash;
	}

	public static String getInterst() {
		if(TextUtils.isEmpty(interst)){
			interst=context.getResources().getString(R.string.interst);
		}
		return interst;
	}

	public static String getBanner() {
		if(TextUtils.isEmpty(banner)){
			banner=context.getResources().getString(R.string.banner);
		}
		return banner;
	}
	public static String getBanner1() {
		if(TextUtils.isEmpty(banner1)){
			banner1=context.getResources().getString(R.string.banner1);
		}
		return banner1;
	}
	public static String getFeed() {
		if(TextUtils.isEmpty(feed)){
			feed=context.getResources().getString(R.string.feed);
		}
		return feed;
	}
	public static String getFeed2() {
		if(TextUtils.isEmpty(feed2)){
			feed2=context.getResources().getString(R.string.feed2);
		}
		return feed2;
	}
	public static String getFeed3() {
		if(TextUtils.isEmpty(feed3)){
			feed3=context.getResources().getString(R.string.feed3);
		}
		return feed3;
	}
	public static String getFeed4() {
		if(TextUtils.isEmpty(feed4)){
			feed4=context.getResources().getString(R.string.feed4);
		}
		return feed4;
	}
	public static String getFeed5() {
		if(TextUtils.isEmpty(feed5)){
			feed5=context.getResources().getString(R.string.feed5);
		}
		return feed5;
	}

	/** 分类ID */
	public static String CLASSID_ALL = "0";

	public static boolean isShowBanner = true;
	public static boolean isShowFeed = true;
	public static boolean isShowSplash = true;

	/**
	 * When empty, this rebuilds the value from the current apihost using the api.php path.
	 */
	public static String getLogin_Url() {
		if(TextUtils.isEmpty(Login_Url)){
			String apihost=context.getResources().getString(R.string.apihost);
			Login_Url= PREFIX+apihost+"/tao/api.php";
		}
		return Login_Url;
	}

	/**
	 * Synchronized so that only one instance is built. A null context before the first creation
	 * returns null, and once the instance exists, the context passed to later calls is ignored.
	 */
	public synchronized static Configs getInstance(Context context) {
		if(configs==null&&context!=null){
			configs = new Configs(context);
		}

		return configs;
	}

	public static String getServer_Url() {
		if(TextUtils.isEmpty(Server_Url)){
			String apihost=context.getResources().getString(R.string.apihost);
			Server_Url= PREFIX+apihost+"/tao/api.php";
		}
		return Server_Url;
	}

	public static String getReg_Url() {
		if(TextUtils.isEmpty(Reg_Url)){
			String apihost=context.getResources().getString(R.string.apihost);
			Reg_Url= PREFIX+apihost+"/tao/quick.php";
		}
		return Reg_Url;
	}

	public static String getRfid() {
		if(TextUtils.isEmpty(rfid)){
			rfid=context.getResources().getString(R.string.rfid);
		}
		return rfid;
	}

	public static String getUpdate_Url() {
		if(TextUtils.isEmpty(Update_Url)){
			String apihost=context.getResources().getString(R.string.apihost);
			Update_Url= PREFIX+apihost+"/tao/update.php";
		}
		return Update_Url;
	}

}
