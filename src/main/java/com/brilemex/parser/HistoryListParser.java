/*
 * Parses a history response into a flat list of HistoryEntity items and a grouping of those items
 * by their dtag value. Distinct tags are collected in first-seen order into the time list. The
 * data list holds one sublist per tag, at the same index as that tag. A JSONException yields null,
 * while a ret other than succ yields an object carrying only ret and tip.
 */
package com.brilemex.parser;

import com.brilemex.entity.HistoryEntity;
import com.brilemex.entity.HistoryList;
import com.brilemex.utils.SDKLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryListParser extends JsonParser<HistoryList> {
	@Override
	public Object parseInBackgroud(Object obj) {
		HistoryList mHistoryList = new HistoryList();
		JSONObject lastobj;
		try {

			lastobj = new JSONObject(String.valueOf(obj));
			String ret = getStringValue(lastobj,StringTags.ret);
			mHistoryList.ret = ret;
            if(StringTags.succ.equals(ret)){
            	if(lastobj.has(StringTags.item)){
                    JSONArray jsonArray=lastobj.getJSONArray(StringTags.item);
                    ArrayList<HistoryEntity> list = new  ArrayList<HistoryEntity>();
                    
                    ArrayList<String> dtagList = new ArrayList<String>();
                    for(int i=0;i<jsonArray.length();i++){
                        HistoryEntity entity=new HistoryEntity();
                        JSONObject tobj=jsonArray.getJSONObject(i);
                        entity.setGoodsid(getIntegerValue(tobj, StringTags.goodsid));
            			entity.setName(getStringValue(tobj, StringTags.name));
            			entity.setPic(getStringValue(tobj, StringTags.pic));
            			entity.setPrice(getStringValue(tobj, StringTags.price));
            			entity.setVnum(getIntegerValue(tobj, StringTags.vnum));
            			entity.setMall(getStringValue(tobj, StringTags.mall));
            			entity.setCtime(getStringValue(tobj, StringTags.ctime));
            			entity.setTmtip(getStringValue(tobj, StringTags.tmtip));
            			// A missing dtag reads as "", so all such items share one group keyed by
            			// the empty string.
            			entity.setDtag(getStringValue(tobj, StringTags.dtag));
            			
            			// collect the distinct dtag values
            			if(dtagList.isEmpty()){
            				dtagList.add(entity.getDtag());
            			}
            			
            			for (int j = 0; j < dtagList.size(); j++) {
            				// Once a tag has been added it is found, so it is added at most once
            				// per item.
            				if(!dtagList.contains(entity.getDtag())){
            					dtagList.add(entity.getDtag());
                			}
            			}
            			
            			list.add(entity);
            			mHistoryList.setItem(list);
                    }
                    
                    ArrayList<ArrayList<HistoryEntity>> contextlist = new ArrayList<ArrayList<HistoryEntity>>();
                    // Grouping keeps response order within each tag; for tags d1, d2, d1 the time
                    // list is [d1, d2] and the data list is [[item0, item2], [item1]].
                    for (String time : dtagList) {
                    	ArrayList<HistoryEntity> templist = new ArrayList<HistoryEntity>();
        				for (HistoryEntity entity : mHistoryList.getItem()) {
        					if(time.equals(entity.getDtag())){
        						templist.add(entity);
        					}
        				}
        				contextlist.add(templist);
        			}
                    
                    SDKLog.e("contextlist:"+contextlist.toString()+"--->"+contextlist.size());
                    
                    mHistoryList.setTimeList(dtagList);
                    mHistoryList.setDataList(contextlist);
                    
                   }
			}else {
				mHistoryList.tip = getStringValue(lastobj, StringTags.tip);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSONException discards everything parsed so far, so the caller gets null instead
			// of a partial list.
			mHistoryList = null;
		}
		return mHistoryList;
	}

	
}
