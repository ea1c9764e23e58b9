package com.brilemex.parser;

import com.brilemex.entity.GoodsClassEntity;
import com.brilemex.entity.GoodsClassItemEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品分类列表。obj keeps the raw text, which TodayVTMainFragment caches and parses again
 * offline. ret is never null (the caller calls ret.equals) and item is never null. Never returns
 * null.
 */
public class GoodsClassParser extends JsonParser<GoodsClassItemEntity> {

	@Override
	public Object parseInBackgroud(Object obj) {
		GoodsClassItemEntity itemEntity = new GoodsClassItemEntity();
		itemEntity.ret = "";
		itemEntity.obj = obj;
		try {
			JSONObject jsonObj = new JSONObject(String.valueOf(obj));
			itemEntity.ret = getStringValue(jsonObj, StringTags.ret);
			if (StringTags.succ.equals(itemEntity.ret)) {
				if (jsonObj.has(StringTags.item)) {
					JSONArray jsonArray = jsonObj.getJSONArray(StringTags.item);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject tobj = jsonArray.getJSONObject(i);
						GoodsClassEntity entity = new GoodsClassEntity();
						entity.setClassid(getStringValue(tobj, StringTags.classid));
						entity.setName(getStringValue(tobj, StringTags.name));
						itemEntity.item.add(entity);
					}
				}
			} else {
				itemEntity.tip = getStringValue(jsonObj, StringTags.tip);
			}
		} catch (JSONException e) {
		}
		return itemEntity;
	}

}
