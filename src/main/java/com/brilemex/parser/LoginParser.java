/*
 * Fills a LogEntity from a response in the same way as LogRegParser fills a User, and also reads
 * nver, which is -1 when absent. On succ the ad switches under adconf update both the entity and
 * the shared Configs flags. Otherwise only tip is kept, and a JSONException leaves the entity
 * partly filled.
 */
package com.brilemex.parser;

import com.brilemex.configure.Configs;
import com.brilemex.entity.LogEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginParser extends JsonParser<LogEntity> {

	@Override
	public Object parseInBackgroud(Object obj) {
		LogEntity entity = new LogEntity();
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(String.valueOf(obj));
			String ret = getStringValue(jsonObj, StringTags.ret);
			entity.setRet(ret);
			if(StringTags.succ.equals(ret)){
				entity.setUid(getStringValue(jsonObj, StringTags.uid));
				entity.setNver(getIntegerValue(jsonObj, StringTags.nver));
				entity.setNick(getStringValue(jsonObj, StringTags.nick));
				entity.setPassport(getStringValue(jsonObj, StringTags.passport));
				//下载地址
				if(jsonObj.has(StringTags.downurl)){
					entity.setDownurl(getStringValue(jsonObj, StringTags.downurl));
				}
				//广告信息
				if(jsonObj.has(StringTags.adconf)){
					// adconf is read as text and parsed again, and all three getInt calls must
					// succeed before Configs is touched.
					JSONObject cobj = new JSONObject(jsonObj.getString(StringTags.adconf));
					entity.setBanner(cobj.getInt("banner"));
					entity.setFeed(cobj.getInt("feed"));
					entity.setSplash(cobj.getInt("splash"));
					
					Configs.isShowBanner = entity.isBanner();
					Configs.isShowFeed = entity.isFeed();
					Configs.isShowSplash = entity.isSplash();
				}
			}else {
				entity.setTip(getStringValue(jsonObj, StringTags.tip));
			}
		} catch (JSONException e) {
		}
		return entity;
	}

}
