/*
 * Reads only the ret field of a response into a BasicEntity, as "" when absent; text that is not a
 * JSON object yields null.
 */
package com.brilemex.parser;

import com.brilemex.entity.BasicEntity;
import com.brilemex.http.ParseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class RetParser implements ParseInfo {

	@Override
	public Object parseInBackgroud(Object obj) {
		BasicEntity mBasicEntity = new BasicEntity();
		JSONObject lastobj;
		try {
			lastobj = new JSONObject(String.valueOf(obj));
			mBasicEntity.ret = JsonParser.getStringValue(lastobj,StringTags.ret);
		} catch (JSONException e) {
			e.printStackTrace();
			mBasicEntity = null;
		}

		return mBasicEntity;
	}

}
