package com.brilemex.utils;

import android.content.Context;
import android.text.TextUtils;

import com.brilemex.configure.Configs;
import com.brilemex.configure.Constants;
import com.brilemex.parser.StringTags;
import com.brilemex.utils.rsa.RSACipherStrategy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class BuildUrl {
    private static final String AND = "&";

    /**
     * 注册链接参数
     * 
     * @param context
     * @return
     */
    public static String buildRegParams(Context context) {
        StringBuffer sb = new StringBuffer();
        sb.append(buildKeyValuePair("plt", Constants.Plt_Android)).append(AND)
          .append(buildKeyValuePair("ver", String.valueOf(DeviceInfo.getVersionName(context)))).append(AND)
          .append(buildKeyValuePair(StringTags.net, "" + DeviceInfo.getNetWorkState(context))).append(AND)
          .append(buildKeyValuePair("rfid", Configs.getRfid())).append(AND)
          .append(buildKeyValuePair("did", DeviceInfo.getDid(context)));
        ArrayList<String> arrayList = new Imei().getImei(context);
        if (arrayList.size() == 1) {
            sb.append(AND).append(buildKeyValuePair("imei", arrayList.get(0)));
        } else if (arrayList.size() >= 2) {
            sb.append(AND).append(buildKeyValuePair("imei", arrayList.get(0)));
        } else {
            sb.append(AND).append(buildKeyValuePair("imei", "default"));
        }
        sb.append(AND).append(buildKeyValuePair("aid", DeviceInfo.androidId));
        sb.append(AND).append(buildKeyValuePair("mac", DeviceInfo.mac));
        sb.append(AND).append(buildKeyValuePair("imsi", DeviceInfo.imsi));
        sb.append(AND).append(buildKeyValuePair("osv", DeviceInfo.OSVersion));
        sb.append(AND).append(buildKeyValuePair("mdl", URLEncoder.encode(DeviceInfo.model)));
        return sb.toString();
    }

    /**
     * 列表信息链接参数
     * 
     * @param context
     * @return
     */
    public static String buildDefaultParams(Context context, String act) {
        StringBuffer sb = new StringBuffer();
        sb.append(buildKeyValuePair("plt", Constants.Plt_Android)).append(AND)
          .append(buildKeyValuePair("ver", String.valueOf(DeviceInfo.getVersionName(context)))).append(AND)
          .append(buildKeyValuePair(StringTags.net, "" + DeviceInfo.getNetWorkState(context))).append(AND)
          .append(buildKeyValuePair("act", act)).append(AND)
          .append(buildKeyValuePair("passport", PreferencesHelper.getInstance(context).getPassport()));
        return sb.toString();
    }

    /**
     * 登录链接参数
     * 
     * @param context
     * @return
     */
    public static String buildLoginParams(Context context, String passport) {
        StringBuffer sb = new StringBuffer();
        sb.append(buildKeyValuePair("plt", Constants.Plt_Android)).append(AND)
          .append(buildKeyValuePair("ver", String.valueOf(DeviceInfo.getVersionName(context)))).append(AND)
          .append(buildKeyValuePair(StringTags.net, "" + DeviceInfo.getNetWorkState(context))).append(AND)
          .append(buildKeyValuePair("passport", passport));
        return sb.toString();
    }

    /**
     * 首页链接参数
     * 
     * @param context
     * @return
     */
    public static String buildGoodsList(Context context, int minugoodsid, String classis) {
        StringBuffer sb = new StringBuffer();
        sb.append(buildKeyValuePair("plt", Constants.Plt_Android)).append(AND)
          .append(buildKeyValuePair("ver", String.valueOf(DeviceInfo.getVersionName(context)))).append(AND)
          .append(buildKeyValuePair(StringTags.net, "" + DeviceInfo.getNetWorkState(context))).append(AND)
          .append(buildKeyValuePair("act", "goodslist")).append(AND)
          .append(buildKeyValuePair("passport", PreferencesHelper.getInstance(context).getPassport())).append(AND)
          .append(buildKeyValuePair("classid", classis)).append(AND)
          .append(buildKeyValuePair("goodsid", String.valueOf(minugoodsid))).append(AND)
          .append(buildKeyValuePair("size", String.valueOf(20)));
        return sb.toString();
    }

    /**
     * 热卖榜链接参数
     * 
     * @param context
     * @return
     */
    public static String buildGoodsHotRank(Context context) {
        StringBuffer sb = new StringBuffer();
        sb.append(buildKeyValuePair("plt", Constants.Plt_Android)).append(AND)
          .append(buildKeyValuePair("ver", String.valueOf(DeviceInfo.getVersionName(context)))).append(AND)
          .append(buildKeyValuePair(StringTags.net, "" + DeviceInfo.getNetWorkState(context))).append(AND)
          .append(buildKeyValuePair("act", "goodshotrank")).append(AND)
          .append(buildKeyValuePair("passport", PreferencesHelper.getInstance(context).getPassport()));
        return sb.toString();
    }

    /**
     * 特价的链接参数
     * 
     * @param context
     * @return
     */
    public static String buildFreePostList(Context context, int mini_goodsis) {
        StringBuffer sb = new StringBuffer();
        sb.append(buildKeyValuePair("plt", Constants.Plt_Android)).append(AND)
          .append(buildKeyValuePair("ver", String.valueOf(DeviceInfo.getVersionName(context)))).append(AND)
          .append(buildKeyValuePair(StringTags.net, "" + DeviceInfo.getNetWorkState(context))).append(AND)
          .append(buildKeyValuePair("act", "freepostlist")).append(AND)
          .append(buildKeyValuePair("passport", PreferencesHelper.getInstance(context).getPassport())).append(AND)
          .append(buildKeyValuePair("goodsid", String.valueOf(mini_goodsis))).append(AND)
          .append(buildKeyValuePair("size", String.valueOf(50)));
        return sb.toString();
    }

    /**
     * 商城列表链接参数
     * 
     * @param context
     * @return
     */
    public static String buildMallList(Context context) {
        StringBuffer sb = new StringBuffer();
        sb.append(buildKeyValuePair("plt", Constants.Plt_Android)).append(AND)
          .append(buildKeyValuePair("ver", String.valueOf(DeviceInfo.getVersionName(context)))).append(AND)
          .append(buildKeyValuePair(StringTags.net, "" + DeviceInfo.getNetWorkState(context))).append(AND)
          .append(buildKeyValuePair("act", "malllist")).append(AND)
          .append(buildKeyValuePair("passport", PreferencesHelper.getInstance(context).getPassport()));
        return sb.toString();
    }

    /**
     * 根据品牌按FROM查询链接参数
     * 
     * @param context
     * @return
     */
    public static String buildGoodsSearchByMall(Context context, int start, String act, String mall, String kword) {
        if (TextUtils.isEmpty(act)) {
            act = "goodssearch";
        }
        StringBuffer sb = new StringBuffer();
        sb.append(buildKeyValuePair("plt", Constants.Plt_Android)).append(AND)
          .append(buildKeyValuePair("ver", String.valueOf(DeviceInfo.getVersionName(context)))).append(AND)
          .append(buildKeyValuePair(StringTags.net, "" + DeviceInfo.getNetWorkState(context))).append(AND)
          .append(buildKeyValuePair("act", act)).append(AND)
          .append(buildKeyValuePair("passport", PreferencesHelper.getInstance(context).getPassport()));
        sb.append(AND).append(buildKeyValuePair("start", String.valueOf(start))).append(AND)
          .append(buildKeyValuePair("size", String.valueOf(20)));
        if (!TextUtils.isEmpty(mall)) {
            sb.append(AND).append(buildKeyValuePair("mall", URLEncoder.encode(mall)));
        }
        if (!TextUtils.isEmpty(kword)) {
            sb.append(AND).append(buildKeyValuePair("kword", URLEncoder.encode(kword)));
        }
        return sb.toString();
    }

    /**
     * 浏览详情链接参数
     * 
     * @param context
     * @param goodsid
     * @return
     */
    public static String buildGoodsDetail(Context context, int goodsid) {
        StringBuffer sb = new StringBuffer();
        sb.append(buildKeyValuePair("plt", Constants.Plt_Android)).append(AND)
          .append(buildKeyValuePair("ver", String.valueOf(DeviceInfo.getVersionName(context)))).append(AND)
          .append(buildKeyValuePair(StringTags.net, "" + DeviceInfo.getNetWorkState(context))).append(AND)
          .append(buildKeyValuePair("act", "goodsdetail")).append(AND)
          .append(buildKeyValuePair("passport", PreferencesHelper.getInstance(context).getPassport())).append(AND)
          .append(buildKeyValuePair("goodsid", String.valueOf(goodsid)));
        return sb.toString();
    }

    /**
     * 购物流程链接参数
     * 
     * @param context
     * @param goodsid
     * @return
     */
    public static String buildgotobuy(Context context, int goodsid) {
        StringBuffer sb = new StringBuffer();
        sb.append(buildKeyValuePair("plt", Constants.Plt_Android)).append(AND)
          .append(buildKeyValuePair("ver", String.valueOf(DeviceInfo.getVersionName(context)))).append(AND)
          .append(buildKeyValuePair(StringTags.net, "" + DeviceInfo.getNetWorkState(context))).append(AND)
          .append(buildKeyValuePair("act", "gotobuy")).append(AND)
          .append(buildKeyValuePair("passport", PreferencesHelper.getInstance(context).getPassport())).append(AND)
          .append(buildKeyValuePair("goodsid", String.valueOf(goodsid)));
        return sb.toString();
    }

    /**
     * 收藏列表链接参数
     * 
     * @param context
     * @param start
     * @return
     */
    public static String buildFavourGoodsList(Context context, int start) {
        StringBuffer sb = new StringBuffer();
        sb.append(buildKeyValuePair("plt", Constants.Plt_Android)).append(AND)
          .append(buildKeyValuePair("ver", String.valueOf(DeviceInfo.getVersionName(context)))).append(AND)
          .append(buildKeyValuePair(StringTags.net, "" + DeviceInfo.getNetWorkState(context))).append(AND)
          .append(buildKeyValuePair("act", "favourlist")).append(AND)
          .append(buildKeyValuePair("passport", PreferencesHelper.getInstance(context).getPassport())).append(AND)
          .append(buildKeyValuePair("start", String.valueOf(start))).append(AND)
          .append(buildKeyValuePair("size", String.valueOf(20)));
        return sb.toString();
    }

    /**
     * 收藏的链接参数
     * 
     * @param context
     * @param goodsid
     * @return
     */
    public static String buildFavourGoods(Context context, int goodsid) {
        StringBuffer sb = new StringBuffer();
        sb.append(buildKeyValuePair("plt", Constants.Plt_Android)).append(AND)
          .append(buildKeyValuePair("ver", String.valueOf(DeviceInfo.getVersionName(context)))).append(AND)
          .append(buildKeyValuePair(StringTags.net, "" + DeviceInfo.getNetWorkState(context))).append(AND)
          .append(buildKeyValuePair("act", "favourgoods")).append(AND)
          .append(buildKeyValuePair("passport", PreferencesHelper.getInstance(context).getPassport())).append(AND)
          .append(buildKeyValuePair("goodsid", String.valueOf(goodsid)));
        return sb.toString();
    }

    /**
     * 删除收藏链接参数
     * 
     * @param context
     * @param goodsid
     * @return
     */
    public static String buildFavourDeleteGoods(Context context, int goodsid) {
        StringBuffer sb = new StringBuffer();
        sb.append(buildKeyValuePair("plt", Constants.Plt_Android)).append(AND)
          .append(buildKeyValuePair("ver", String.valueOf(DeviceInfo.getVersionName(context)))).append(AND)
          .append(buildKeyValuePair(StringTags.net, "" + DeviceInfo.getNetWorkState(context))).append(AND)
          .append(buildKeyValuePair("act", "favourdelete")).append(AND)
          .append(buildKeyValuePair("passport", PreferencesHelper.getInstance(context).getPassport())).append(AND)
          .append(buildKeyValuePair("goodsid", String.valueOf(goodsid)));
        return sb.toString();
    }

    /**
     * 删除收藏链接参数
     * 
     * @param context
     * @param goodsid
     * @return
     */
    public static String buildFavourDelete(Context context, String goodsid) {
        StringBuffer sb = new StringBuffer();
        sb.append(buildKeyValuePair("plt", Constants.Plt_Android)).append(AND)
          .append(buildKeyValuePair("ver", String.valueOf(DeviceInfo.getVersionName(context)))).append(AND)
          .append(buildKeyValuePair(StringTags.net, "" + DeviceInfo.getNetWorkState(context))).append(AND)
          .append(buildKeyValuePair("act", "favourdelete")).append(AND)
          .append(buildKeyValuePair("passport", PreferencesHelper.getInstance(context).getPassport())).append(AND)
          .append(buildKeyValuePair("goodsid", goodsid));
        return sb.toString();
    }

    /**
     * 历史浏览链接参数
     * 
     * @param context
     * @param start
     * @return
     */
    public static String buildBrowse(Context context, int start) {
        StringBuffer sb = new StringBuffer();
        sb.append(buildKeyValuePair("plt", Constants.Plt_Android)).append(AND)
          .append(buildKeyValuePair("ver", String.valueOf(DeviceInfo.getVersionName(context)))).append(AND)
          .append(buildKeyValuePair(StringTags.net, "" + DeviceInfo.getNetWorkState(context))).append(AND)
          .append(buildKeyValuePair("act", "viewlist")).append(AND)
          .append(buildKeyValuePair("passport", PreferencesHelper.getInstance(context).getPassport())).append(AND)
          .append(buildKeyValuePair("start", String.valueOf(start))).append(AND)
          .append(buildKeyValuePair("size", String.valueOf(20)));
        return sb.toString();
    }

    /**
     * 删除浏览记录
     * 
     * @param context
     * @param goodsid
     * @return
     */
    public static String buildBrowseDelete(Context context, int goodsid) {
        StringBuffer sb = new StringBuffer();
        sb.append(buildKeyValuePair("plt", Constants.Plt_Android)).append(AND)
          .append(buildKeyValuePair("ver", String.valueOf(DeviceInfo.getVersionName(context)))).append(AND)
          .append(buildKeyValuePair(StringTags.net, "" + DeviceInfo.getNetWorkState(context))).append(AND)
          .append(buildKeyValuePair("act", "viewdelete")).append(AND)
          .append(buildKeyValuePair("passport", PreferencesHelper.getInstance(context).getPassport())).append(AND)
          .append(buildKeyValuePair("goodsid", String.valueOf(goodsid)));
        return sb.toString();
    }

    /**
     * 清空浏览记录
     * 
     * @param context
     * @return
     */
    public static String buildBrowseClear(Context context) {
        StringBuffer sb = new StringBuffer();
        sb.append(buildKeyValuePair("plt", Constants.Plt_Android)).append(AND)
          .append(buildKeyValuePair("ver", String.valueOf(DeviceInfo.getVersionName(context)))).append(AND)
          .append(buildKeyValuePair(StringTags.net, "" + DeviceInfo.getNetWorkState(context))).append(AND)
          .append(buildKeyValuePair("act", "viewclear")).append(AND)
          .append(buildKeyValuePair("passport", PreferencesHelper.getInstance(context).getPassport()));
        return sb.toString();
    }

    /**
     * 检测APP更新
     * 
     * @param context
     * @return
     */
    public static String buildAppUpdate(Context context, String isSelf) {
        StringBuffer sb = new StringBuffer();
        sb.append(buildKeyValuePair("plt", Constants.Plt_Android)).append(AND)
          .append(buildKeyValuePair("ver", String.valueOf(DeviceInfo.getVersionName(context)))).append(AND)
          .append(buildKeyValuePair(StringTags.net, "" + DeviceInfo.getNetWorkState(context))).append(AND)
          .append(buildKeyValuePair("passport", PreferencesHelper.getInstance(context).getPassport())).append(AND)
          .append(buildKeyValuePair("isself", isSelf));
        return sb.toString();
    }

    /**
     * 绑定Push信息
     * 
     * @param context
     * @return
     */
    public static String buildAppPush(Context context, String pcid, String puid, int errorCode, String requestId) {
        StringBuffer sb = new StringBuffer();
        sb.append(buildKeyValuePair("plt", Constants.Plt_Android)).append(AND)
          .append(buildKeyValuePair("ver", String.valueOf(DeviceInfo.getVersionName(context)))).append(AND)
          .append(buildKeyValuePair(StringTags.net, "" + DeviceInfo.getNetWorkState(context))).append(AND)
          .append(buildKeyValuePair("act", "bindpush")).append(AND)
          .append(buildKeyValuePair(StringTags.pret, "" + errorCode)).append(AND)
          .append(buildKeyValuePair(StringTags.prid, requestId)).append(AND)
          .append(buildKeyValuePair("passport", PreferencesHelper.getInstance(context).getPassport())).append(AND)
          .append(buildKeyValuePair("pcid", pcid)).append(AND).append(buildKeyValuePair("puid", puid));
        return sb.toString();
    }

    public static String buildCheckNewGoods(Context context, int goodsid, String classid) {
        StringBuffer sb = new StringBuffer();
        sb.append(buildKeyValuePair("plt", Constants.Plt_Android)).append(AND)
          .append(buildKeyValuePair("ver", String.valueOf(DeviceInfo.getVersionName(context)))).append(AND)
          .append(buildKeyValuePair(StringTags.net, "" + DeviceInfo.getNetWorkState(context))).append(AND)
          .append(buildKeyValuePair("act", StringTags.checknewgoods)).append(AND)
          .append(buildKeyValuePair("goodsid", "" + goodsid)).append(AND)
          .append(buildKeyValuePair("classid", classid)).append(AND)
          .append(buildKeyValuePair("passport", PreferencesHelper.getInstance(context).getPassport()));
        return sb.toString();
    }

    /**
     * 用RSA公钥加密参数，并编码为input参数
     * 
     * @throws UnsupportedEncodingException
     */
    public static String buildInputSSLUrl(String urlStr) throws UnsupportedEncodingException {
        RSACipherStrategy rsaCipherStrategy = new RSACipherStrategy();
        rsaCipherStrategy.initPublicKey(""
                    + ""
                    + ""
                    + ""
                    + ""
                    + "" + "");
        urlStr = rsaCipherStrategy.encrypt(urlStr);
        return "input=" + URLEncoder.encode(urlStr, "utf-8");
    }

    private static String buildKeyValuePair(String key, String value) {
        return key + "=" + value;
    }

    /**
     * 
     * @param fb_str 反馈建议的内容
     * @return
     */
    public static String buildFeedBack(Context context, String fb_str) {
        StringBuffer sb = new StringBuffer();
        sb.append(buildKeyValuePair("plt", Constants.Plt_Android)).append(AND)
          .append(buildKeyValuePair("ver", String.valueOf(DeviceInfo.getVersionName(context)))).append(AND)
          .append(buildKeyValuePair(StringTags.net, "" + DeviceInfo.getNetWorkState(context))).append(AND)
          .append(buildKeyValuePair("act", StringTags.feedback)).append(AND)
          .append(buildKeyValuePair("note", URLEncoder.encode(fb_str))).append(AND)
          .append(buildKeyValuePair("passport", PreferencesHelper.getInstance(context).getPassport()));
        return sb.toString();
    }

    public static String buildGoodsTeam(Context context, String team_id) {
        StringBuffer sb = new StringBuffer();
        sb.append(buildKeyValuePair("plt", Constants.Plt_Android)).append(AND)
          .append(buildKeyValuePair("ver", String.valueOf(DeviceInfo.getVersionName(context)))).append(AND)
          .append(buildKeyValuePair(StringTags.net, "" + DeviceInfo.getNetWorkState(context))).append(AND)
          .append(buildKeyValuePair("act", StringTags.goodsteam)).append(AND)
          .append(buildKeyValuePair(StringTags.team, team_id)).append(AND)
          .append(buildKeyValuePair("passport", PreferencesHelper.getInstance(context).getPassport()));
        return sb.toString();
    }

    public static String buildAlibcTradeResult(Context context, int goodsid, String mgid, String type, String pret) {
        StringBuffer sb = new StringBuffer();
        sb.append(buildKeyValuePair("plt", Constants.Plt_Android)).append(AND)
          .append(buildKeyValuePair("ver", String.valueOf(DeviceInfo.getVersionName(context)))).append(AND)
          .append(buildKeyValuePair(StringTags.net, "" + DeviceInfo.getNetWorkState(context))).append(AND)
          .append(buildKeyValuePair("act", StringTags.alibctrade)).append(AND)
          .append(buildKeyValuePair("passport", PreferencesHelper.getInstance(context).getPassport())).append(AND)
          .append(buildKeyValuePair("goodsid", String.valueOf(goodsid))).append(AND)
          .append(buildKeyValuePair(StringTags.mgid, mgid)).append(AND).append(buildKeyValuePair(StringTags.type, type)).append(AND)
          .append(buildKeyValuePair(StringTags.pret, pret));
        return sb.toString();
    }
}
