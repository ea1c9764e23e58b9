package com.brilemex.parser;

import com.brilemex.entity.CollecList;
import com.brilemex.entity.CollectEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏列表。On succ the list is never null (CollectActivity adds to it), and an empty page ends
 * paging. Never returns null.
 */
public class CollectParser extends JsonParser<CollecList> {

	@Override
	public Object parseInBackgroud(Object obj) {
		CollecList collecList = new CollecList();
		try {
			JSONObject jsonObj = new JSONObject(String.valueOf(obj));
			String ret = getStringValue(jsonObj, StringTags.ret);
			collecList.setRet(ret);
			if (StringTags.succ.equals(ret)) {
				ArrayList<CollectEntity> list = new ArrayList<CollectEntity>();
				collecList.setList(list);
				if (jsonObj.has(StringTags.item)) {
					JSONArray jsonArray = jsonObj.getJSONArray(StringTags.item);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject tobj = jsonArray.getJSONObject(i);
						CollectEntity entity = new CollectEntity();
						// goodsid stays text: the delete request and Integer.valueOf take it as a String.
						entity.setGoodsid(getStringValue(tobj, StringTags.goodsid));
						entity.setName(getStringValue(tobj, StringTags.name));
						entity.setPic(getStringValue(tobj, StringTags.pic));
						entity.setPrice(getStringValue(tobj, StringTags.price));
						entity.setMall(getStringValue(tobj, StringTags.mall));
						entity.setCtime(getStringValue(tobj, StringTags.ctime));
						entity.setTmtip(getStringValue(tobj, StringTags.tmtip));
						list.add(entity);
					}
				}
			} else {
				collecList.setTip(getStringValue(jsonObj, StringTags.tip));
			}
		} catch (JSONException e) {
		}
		return collecList;
	}

}
