/*
 * Parses a free-post listing: on succ it records minid when present and turns each item into a
 * FreePostEntity. Every field is copied unconditionally, so missing ones become "" or -1 from the
 * helpers. A JSONException drops the partial result and returns null, whereas a non-succ ret
 * returns the list with only ret set.
 */
package com.brilemex.parser;

import com.brilemex.entity.FreePostEntity;
import com.brilemex.entity.FreePostList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostFreeParser extends JsonParser<FreePostList> {

	@Override
	public Object parseInBackgroud(Object obj) {
		FreePostList freePostList = new FreePostList();
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(String.valueOf(obj));
            String ret = getStringValue(jsonObj,StringTags.ret);
            freePostList.ret = ret;
            if(StringTags.succ.equals(ret)){
            	if(jsonObj.has(StringTags.miniid)){
            		// The key comes from StringTags.miniid, whose value is "minid"; when the key
            		// is absent, the field keeps its default.
            		freePostList.minid = getIntegerValue(jsonObj, StringTags.miniid);
                }
            	if(jsonObj.has(StringTags.item)){
            		JSONArray jsonArray = jsonObj.getJSONArray(StringTags.item);
            		for(int i = 0; i < jsonArray.length(); i++){
            			FreePostEntity entity = new FreePostEntity();
            			JSONObject object = jsonArray.getJSONObject(i);
            			entity.setGoodsid(getIntegerValue(object, StringTags.goodsid));
            			entity.setName(getStringValue(object, StringTags.name));
            			entity.setPrice(getStringValue(object, StringTags.price));
        				entity.setQurl(getStringValue(object, StringTags.qurl));
        				entity.setMall(getStringValue(object, StringTags.mall));
        				entity.setBurl(getStringValue(object, StringTags.burl));
        				entity.setCtime(getStringValue(object, StringTags.ctime));
        				entity.setTmtip(getStringValue(object, StringTags.tmtip));
        				entity.setPic(getStringValue(object, StringTags.pic));
        				freePostList.freePostList.add(entity);
            		}
            	}
            }
		} catch (JSONException e) {
			freePostList = null;
		}
		return freePostList;
	}

}
