/*
 * Parses a hot-ranking response into a HotGoodsList, adding one HotGoodsEntity per element of the
 * item array when ret is StringTags.succ. A JSONException ends parsing quietly, so the caller
 * keeps whatever entries were added before it.
 */
package com.brilemex.parser;

import com.brilemex.entity.HotGoodsEntity;
import com.brilemex.entity.HotGoodsList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热销排行。Every field is read with the helpers, so name is never null (HotListAdapter calls
 * getName().contains). Never returns null.
 */
public class GoodsHotRankParser extends JsonParser<HotGoodsList> {

	@Override
	public Object parseInBackgroud(Object obj) {
		HotGoodsList hotGoodsList = new HotGoodsList();
		try {
			JSONObject jsonObj = new JSONObject(String.valueOf(obj));
			String ret = getStringValue(jsonObj, StringTags.ret);
			hotGoodsList.ret = ret;
			// A success reply without an item key gives an empty list, not an error.
			if (StringTags.succ.equals(ret) && jsonObj.has(StringTags.item)) {
				JSONArray jsonArray = jsonObj.getJSONArray(StringTags.item);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject tobj = jsonArray.getJSONObject(i);
					HotGoodsEntity entity = new HotGoodsEntity();
					entity.setGoodsid(getIntegerValue(tobj, StringTags.goodsid));
					entity.setName(getStringValue(tobj, StringTags.name));
					entity.setPic(getStringValue(tobj, StringTags.pic));
					entity.setPrice(getStringValue(tobj, StringTags.price));
					// vnum is stored as an integer here, while the detail parser stores it as
					// text.
					entity.setVnum(getIntegerValue(tobj, StringTags.vnum));
					entity.setMall(getStringValue(tobj, StringTags.mall));
					entity.setCtime(getStringValue(tobj, StringTags.ctime));
					entity.setTmtip(getStringValue(tobj, StringTags.tmtip));
					entity.setStip(getStringValue(tobj, StringTags.stip));
					hotGoodsList.hotGoodsEntityArrayList.add(entity);
				}
			}
		} catch (JSONException e) {
		}
		return hotGoodsList;
	}

}
