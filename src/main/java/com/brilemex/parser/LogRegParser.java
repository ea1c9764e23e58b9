/*
 * Builds a User from a response carrying ret. On succ it copies uid, nick and passport, plus
 * downurl when present. When adconf is present, it also copies the three ad switches into both the
 * User and the global Configs flags. Other ret values record only tip, and a JSONException is
 * swallowed, returning the User as filled so far.
 */
package com.brilemex.parser;

import com.brilemex.configure.Configs;
import com.brilemex.entity.User;

import org.json.JSONException;
import org.json.JSONObject;

public class LogRegParser extends JsonParser<User> {

	@Override
	public Object parseInBackgroud(Object obj) {
		User mUser = new User();
		JSONObject lastobj;
		try {
			lastobj = new JSONObject(String.valueOf(obj));
			String ret = getStringValue(lastobj,StringTags.ret);
			mUser.setRet(ret);
			if(StringTags.succ.equals(ret)){
				mUser.setUid(getStringValue(lastobj, StringTags.uid));
				mUser.setNick(getStringValue(lastobj, StringTags.nick));
				mUser.setPassport(getStringValue(lastobj, StringTags.passport));
				//下载地址
				if(lastobj.has(StringTags.downurl)){
					mUser.setDownurl(getStringValue(lastobj, StringTags.downurl));
				}
				//广告信息
				if(lastobj.has(StringTags.adconf)){
					JSONObject cobj = new JSONObject(lastobj.getString(StringTags.adconf));
					// getInt is strict here: a missing or non-integer banner, feed or splash
					// throws, which skips the Configs update below and leaves the global flags as
					// they were.
					mUser.setBanner(cobj.getInt("banner"));
					mUser.setFeed(cobj.getInt("feed"));
					mUser.setSplash(cobj.getInt("splash"));
					
					Configs.isShowBanner = mUser.isBanner();
					Configs.isShowFeed = mUser.isFeed();
					Configs.isShowSplash = mUser.isSplash();
				}
			}else {
				mUser.setTip(getStringValue(lastobj, StringTags.tip));
			}
		} catch (JSONException e) {
		}
		return mUser;
	}

}
