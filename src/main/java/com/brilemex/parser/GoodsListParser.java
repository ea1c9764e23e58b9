/*
 * Turns a goods-list JSON response into a TodayGoodsList whose goodsEntityList holds three kinds
 * of entries in a fixed order: kept top entries first, then team entries, then the plain goods
 * from item. The plain items are appended first. Teams are then inserted from index 0, and tops
 * after that at the running top count, so the order of the three blocks below decides the final
 * order. topListSize ends up counting the leading team and top entries. Any JSONException stops
 * parsing silently and returns whatever was filled so far.
 */
package com.brilemex.parser;

import com.brilemex.entity.GoodsEntity;
import com.brilemex.entity.TodayGoodsList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListParser extends JsonParser<TodayGoodsList> {

	@Override
	public Object parseInBackgroud(Object obj) {
		TodayGoodsList todayGoodsList = new TodayGoodsList();
		// The raw response is kept on the result even when parsing fails later.
		todayGoodsList.obj = obj;
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(String.valueOf(obj));
            // ret, miniid and maxid are copied only when their keys exist, so absent keys leave
            // the list's own defaults rather than the helpers' "" or -1; miniid is read from the
            // key "minid".
            if(jsonObj.has(StringTags.ret)){
    			todayGoodsList.ret = getStringValue(jsonObj, StringTags.ret);
            }
            if(jsonObj.has(StringTags.miniid)){
            	todayGoodsList.miniid = getIntegerValue(jsonObj, StringTags.miniid);
            }
            if(jsonObj.has(StringTags.maxid)){
            	todayGoodsList.maxid = getIntegerValue(jsonObj, StringTags.maxid);
            }
            // Calling equals on succ sends a ret that is absent or not succ to the tip branch
            // without needing a null check.
            if(StringTags.succ.equals(todayGoodsList.ret)){
    			if(jsonObj.has(StringTags.item)){
    				JSONArray teamArray = jsonObj.getJSONArray(StringTags.item);
    				for(int i = 0; i < teamArray.length(); i++){
    					GoodsEntity entity = new GoodsEntity();
    					JSONObject teamObject = teamArray.getJSONObject(i);
    					entity.setGoodsid(getIntegerValue(teamObject, StringTags.goodsid));
    					entity.setName(getStringValue(teamObject, StringTags.name));
    					entity.setPic(getStringValue(teamObject, StringTags.pic));
    					entity.setPrice(getStringValue(teamObject, StringTags.price));
    					entity.setVnum(getIntegerValue(teamObject, StringTags.vnum));
    					entity.setMall(getStringValue(teamObject, StringTags.mall));
    					entity.setCtime(getStringValue(teamObject, StringTags.ctime));
    					entity.setTmtip(getStringValue(teamObject, StringTags.tmtip));
    					// qurl and burl are set only when present, unlike the other fields, which
    					// get "" or -1 from the helpers when missing.
    					if(teamObject.has(StringTags.qurl)){
    						entity.setQurl(getStringValue(teamObject, StringTags.qurl));
    					}
    					if(teamObject.has(StringTags.burl)){
                    		entity.setBurl(getStringValue(teamObject, StringTags.burl));
                    	}
    					entity.setNtop(getStringValue(teamObject, StringTags.ntop));
   						todayGoodsList.goodsEntityList.add(entity);
    				}
    			}
    			
    			if(jsonObj.has(StringTags.team)){
    				// The team value is read as text and parsed again as its own object, which
    				// carries its own ret that must also be succ.
    				JSONObject obj_team = new JSONObject(getStringValue(jsonObj, StringTags.team));
    				if(obj_team.has(StringTags.ret) && getStringValue(obj_team, StringTags.ret).equals(StringTags.succ)
    						&& obj_team.has(StringTags.item)){
    					JSONArray jsonArray = obj_team.getJSONArray(StringTags.item);
    					// This assignment is the first contribution to topListSize, and the top
    					// step below adds to it.
    					todayGoodsList.topListSize = jsonArray.length();
    					for(int i = 0; i < jsonArray.length(); i++){
        					GoodsEntity entity = new GoodsEntity();
        					JSONObject object = jsonArray.getJSONObject(i);
        					// A team entry takes its name from title and its id from the integer
        					// under team; its goodsid is not set here.
        					entity.setName(getStringValue(object, StringTags.title));
        					entity.setTmtip(getStringValue(object, StringTags.tmtip));
        					entity.setStip(getStringValue(object, StringTags.stip));
        					entity.setTeamId(getIntegerValue(object, StringTags.team));
        					entity.setIsTeam(true);
        					if(object.has(StringTags.goods)){
        						JSONArray goods_arry = object.getJSONArray(StringTags.goods);
             					for(int k = 0; k < goods_arry.length(); k++){
             						JSONObject obj_goods = goods_arry.getJSONObject(k);
             						// Each goods adds one pic to the team entry's picture list and
             						// one child entity to its team list, in the same order.
             						entity.getPics().add(getStringValue(obj_goods, StringTags.pic));
             						GoodsEntity teamEntity = new GoodsEntity();
             						teamEntity.setGoodsid(getIntegerValue(obj_goods, StringTags.goodsid));
             						teamEntity.setName(getStringValue(obj_goods, StringTags.name));
             						teamEntity.setPic(getStringValue(obj_goods, StringTags.pic));
             						teamEntity.setPrice(getStringValue(obj_goods, StringTags.price));
             						teamEntity.setVnum(getIntegerValue(obj_goods, StringTags.vnum));
             						teamEntity.setMall(getStringValue(obj_goods, StringTags.mall));
             						teamEntity.setNtop(getStringValue(obj_goods, StringTags.ntop));
             						teamEntity.setCtime(getStringValue(obj_goods, StringTags.ctime));
             						teamEntity.setTmtip(getStringValue(obj_goods, StringTags.tmtip));
             						entity.getTeamList().add(teamEntity);
             					}
        					}
        					// Inserting at i keeps teams in response order ahead of all plain
        					// items, and i never exceeds the list size because each earlier team
        					// added one element; items A,B with teams T0,T1 give T0,T1,A,B.
        					todayGoodsList.goodsEntityList.add(i, entity);
    					}
    				}
    			}
    			
    			//TOP数据
        		if(jsonObj.has(StringTags.top)){
        			JSONObject tobj = new JSONObject(getStringValue(jsonObj, StringTags.top));
        			if(tobj.has(StringTags.ret) && getStringValue(tobj, StringTags.ret).equals(StringTags.succ)
        					&& tobj.has(StringTags.item)){
        				JSONArray jsonArray = tobj.getJSONArray(StringTags.item);
                        for(int i=0;i<jsonArray.length();i++){
                        	GoodsEntity entity = new GoodsEntity();
        					JSONObject object = jsonArray.getJSONObject(i);
        					entity.setGoodsid(getIntegerValue(object, StringTags.goodsid));
        					entity.setName(getStringValue(object, StringTags.name));
        					entity.setPic(getStringValue(object, StringTags.pic));
        					entity.setPrice(getStringValue(object, StringTags.price));
        					entity.setVnum(getIntegerValue(object, StringTags.vnum));
        					entity.setMall(getStringValue(object, StringTags.mall));
        					entity.setCtime(getStringValue(object, StringTags.ctime));
        					entity.setTmtip(getStringValue(object, StringTags.tmtip));
        					entity.setStip(getStringValue(object, StringTags.stip));
        					if(object.has(StringTags.qurl)){
        						entity.setQurl(getStringValue(object, StringTags.qurl));
        					}
        					if(object.has(StringTags.burl)){
        						entity.setBurl(getStringValue(object, StringTags.burl));
        					}
        					entity.setNtop(getStringValue(object, StringTags.ntop));
        					// Entries whose goodsid is missing or not an integer read as -1 and
        					// are left out of both lists.
        					if(entity.getGoodsid() != -1){
        						// Kept top entry k is inserted at index k, ahead of the teams. For
        						// example, tops P0,P1 before T0,T1,A,B give P0,P1,T0,T1,A,B.
        						todayGoodsList.goodsEntityList.add(todayGoodsList.goodsEntityTopList.size(), entity);
        						todayGoodsList.goodsEntityTopList.add(entity);
        					}
        				}
        				// With two teams parsed above and one kept top, topListSize becomes 2 + 1
        				// = 3, the number of leading non-plain entries.
        				todayGoodsList.topListSize = todayGoodsList.topListSize + todayGoodsList.goodsEntityTopList.size();
        			}
        		}
    		}else {
    			todayGoodsList.tip = getStringValue(jsonObj, StringTags.tip);
			}
		} catch (JSONException e) {
		}
		return todayGoodsList;
	}

}
