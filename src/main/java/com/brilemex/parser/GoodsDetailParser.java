/*
 * Turns the JSON text of one goods-detail response into a GoodsDetailEntity: top-level fields
 * first, then the detail pictures, then the related and viewed goods lists, both built by
 * parseGoods. A JSONException at any step is swallowed, so the caller gets the entity filled up to
 * the point of failure.
 */
package com.brilemex.parser;

import com.brilemex.entity.GoodsDetailEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情，带相关商品（rgoods）、浏览过的商品（vgoods）和详情图（dpics）。
 * Never returns null. On succ price and intro are never null, dpics is at least an empty list, and
 * each rgoods/vgoods vnum is numeric text, since GoodsDetailActivity does Integer.valueOf on it.
 */
public class GoodsDetailParser extends JsonParser<GoodsDetailEntity> {

	@Override
	public Object parseInBackgroud(Object obj) {
		GoodsDetailEntity entity = new GoodsDetailEntity();
		try {
			// String.valueOf turns a null obj into the text "null", which is not a JSON object, so
			// the constructor throws and the entity comes back with ret left unset.
			JSONObject jsonObj = new JSONObject(String.valueOf(obj));
			// ret is stored whatever its value, while every other field is read only when it
			// equals StringTags.succ.
			entity.ret = getStringValue(jsonObj, StringTags.ret);
			if (StringTags.succ.equals(entity.ret)) {
				entity.setGoodsid(getIntegerValue(jsonObj, StringTags.goodsid));
				entity.setName(getStringValue(jsonObj, StringTags.name));
				entity.setPrice(getStringValue(jsonObj, StringTags.price));
				entity.setVnum(getStringValue(jsonObj, StringTags.vnum));
				entity.setMall(getStringValue(jsonObj, StringTags.mall));
				entity.setAuthor(getStringValue(jsonObj, StringTags.author));
				entity.setBrd(getStringValue(jsonObj, StringTags.brd));
				entity.setIntro(getStringValue(jsonObj, StringTags.intro));
				entity.setBurl(getStringValue(jsonObj, StringTags.burl));
				entity.setCtime(getStringValue(jsonObj, StringTags.ctime));
				entity.setTmtip(getStringValue(jsonObj, StringTags.tmtip));
				entity.setPic(getStringValue(jsonObj, StringTags.pic));
				entity.setQurl(getStringValue(jsonObj, StringTags.qurl));
				entity.setQtxt(getStringValue(jsonObj, StringTags.qtxt));
				entity.setIsfavour(getStringValue(jsonObj, StringTags.isfavour));
				entity.setSurl(getStringValue(jsonObj, StringTags.surl));
				entity.setMgid(getStringValue(jsonObj, StringTags.mgid));
				entity.setSword(getStringValue(jsonObj, StringTags.sword));
				entity.setTpwd(getStringValue(jsonObj, StringTags.tpwd));
				// Each array is read only when its key is present; a key holding something other
				// than an array makes getJSONArray throw, which ends parsing there, so a bad dpics
				// also leaves rgoods and vgoods unread.
				if (jsonObj.has(StringTags.dpics)) {
					JSONArray dpics = jsonObj.getJSONArray(StringTags.dpics);
					for (int i = 0; i < dpics.length(); i++) {
						// Picture URLs are trimmed of surrounding whitespace and kept in array
						// order.
						entity.getDpicsList().add(dpics.getString(i).trim());
					}
				}
				if (jsonObj.has(StringTags.rgoods)) {
					entity.setRgoodsList(parseGoods(jsonObj.getJSONArray(StringTags.rgoods)));
				}
				if (jsonObj.has(StringTags.vgoods)) {
					entity.setVgoodsList(parseGoods(jsonObj.getJSONArray(StringTags.vgoods)));
				}
			}
		} catch (JSONException e) {
		}
		return entity;
	}

	/**
	 * Builds one entity per element with only id, name, picture, price, view count, mall, time and
	 * tip; other fields keep the entity's defaults. A non-object element throws out of the loop,
	 * so the partly built list is dropped and the caller's setter is never reached.
	 */
	private ArrayList<GoodsDetailEntity> parseGoods(JSONArray jsonArray) throws JSONException {
		ArrayList<GoodsDetailEntity> list = new ArrayList<GoodsDetailEntity>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject tobj = jsonArray.getJSONObject(i);
			GoodsDetailEntity goods = new GoodsDetailEntity();
			goods.setGoodsid(getIntegerValue(tobj, StringTags.goodsid));
			goods.setName(getStringValue(tobj, StringTags.name));
			goods.setPic(getStringValue(tobj, StringTags.pic));
			goods.setPrice(getStringValue(tobj, StringTags.price));
			// Read as an int (-1 when missing or not a number), so the text always parses back.
			goods.setVnum(String.valueOf(getIntegerValue(tobj, StringTags.vnum)));
			goods.setMall(getStringValue(tobj, StringTags.mall));
			goods.setCtime(getStringValue(tobj, StringTags.ctime));
			goods.setTmtip(getStringValue(tobj, StringTags.tmtip));
			list.add(goods);
		}
		return list;
	}

}
