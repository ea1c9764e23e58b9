/*
 * Collects the mall entries of a succ response into MallList.mallList, each with logo, name and
 * word, where missing fields read as "". No tip is read for other ret values. A JSONException is
 * swallowed, so entries parsed before it stay in the list.
 */
package com.brilemex.parser;

import com.brilemex.entity.MallEntity;
import com.brilemex.entity.MallList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallListParser extends JsonParser<MallList> {

	@Override
	public Object parseInBackgroud(Object obj) {
		MallList mallList = new MallList();
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(String.valueOf(obj));
            String ret = getStringValue(jsonObj,StringTags.ret);
            mallList.ret = ret;
            if(StringTags.succ.equals(ret)){
            	 // A succ response without item leaves the list empty.
            	 if(jsonObj.has(StringTags.item)){
	                 JSONArray jsonArray=jsonObj.getJSONArray(StringTags.item);
	                 for(int i=0;i<jsonArray.length();i++){
	                     MallEntity entity=new MallEntity();
	                     JSONObject tobj=jsonArray.getJSONObject(i);
	                     entity.setLogo(getStringValue(tobj, StringTags.logo));
	                     entity.setName(getStringValue(tobj, StringTags.name));
	                     entity.setWord(getStringValue(tobj, StringTags.word));
	                     mallList.mallList.add(entity);
	                    }
            	 }
            }
		} catch (JSONException e) {
		}
		return mallList;
	}

}
