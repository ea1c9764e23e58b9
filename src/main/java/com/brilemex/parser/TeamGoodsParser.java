package com.brilemex.parser;

import com.brilemex.entity.GoodsEntity;
import com.brilemex.entity.TeamEnttity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamGoodsParser extends JsonParser<TeamEnttity> {
    public TeamGoodsParser() {
        super();
    }
    

    @Override
    public Object parseInBackgroud(Object obj) {
        ArrayList<GoodsEntity> teamList;
        TeamEnttity mTeamEnttity = new TeamEnttity();
        try {
            JSONObject teamobj = new JSONObject(obj.toString());
            if (teamobj.has("ret") && getStringValue(teamobj, "ret").equals("succ")) {
                if (teamobj.has("item")) {
                    mTeamEnttity.setRet(getStringValue(teamobj, "ret"));
                    JSONArray jsonArray = teamobj.getJSONArray("item");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        mTeamEnttity.setTitle(getStringValue(jsonObject, "title"));
                        mTeamEnttity.setTmtip(getStringValue(jsonObject, "tmtip"));
                        mTeamEnttity.setStip(getStringValue(jsonObject, "stip"));
                        mTeamEnttity.setTeam(getIntegerValue(jsonObject, StringTags.team));
                        teamList = new ArrayList<GoodsEntity>();
                        if (jsonObject.has(StringTags.goods)) {
                            JSONArray goods_arry = jsonObject.getJSONArray(StringTags.goods);
                            for (int j = 0; j < goods_arry.length(); j++) {
                                JSONObject o = goods_arry.getJSONObject(j);
                                GoodsEntity entity = new GoodsEntity();
                                entity.getPics().add(getStringValue(o, "pic"));
                                entity.setGoodsid(getIntegerValue(o, "goodsid"));
                                entity.setName(getStringValue(o, "name"));
                                entity.setPic(getStringValue(o, "pic"));
                                entity.setPrice(getStringValue(o, "price"));
                                entity.setVnum(getIntegerValue(o, "vnum"));
                                entity.setMall(getStringValue(o, "mall"));
                                entity.setNtop(getStringValue(o, StringTags.ntop));
                                entity.setCtime(getStringValue(o, "ctime"));
                                entity.setTmtip(getStringValue(o, "tmtip"));
                                teamList.add(entity);
                            }
                        }
                        mTeamEnttity.getItem().put(mTeamEnttity.getTeam(), teamList);
                    }
                }
            }
        } catch (JSONException e) {
            mTeamEnttity = null;
        }
        return mTeamEnttity;
    }
}
