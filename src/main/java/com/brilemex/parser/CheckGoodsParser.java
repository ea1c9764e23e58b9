package com.brilemex.parser;

import com.brilemex.entity.CheckGoodsEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查新商品（checknewgoods）和意见反馈（feedback）的返回。Never returns null: a body that is not
 * JSON gives an entity whose ret is null, which isSucc treats as failure.
 */
public class CheckGoodsParser extends JsonParser<CheckGoodsEntity> {

	@Override
	public Object parseInBackgroud(Object obj) {
		CheckGoodsEntity entity = new CheckGoodsEntity();
		try {
			JSONObject jsonObj = new JSONObject(String.valueOf(obj));
			entity.ret = getStringValue(jsonObj, StringTags.ret);
			if (StringTags.succ.equals(entity.ret)) {
				// A missing isnew reads as -1, which counts as no new goods.
				entity.setIsnew(getIntegerValue(jsonObj, StringTags.isnew));
				entity.classids = getStringValue(jsonObj, StringTags.classids);
			} else {
				entity.tip = getStringValue(jsonObj, StringTags.tip);
			}
		} catch (JSONException e) {
		}
		return entity;
	}

}
