package com.brilemex.parser;

import com.brilemex.entity.UpdateEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateParser extends JsonParser<UpdateEntity> {

    public UpdateParser() {
        super();
    }
    

    @Override
    public Object parseInBackgroud(Object obj) {
        UpdateEntity entity = new UpdateEntity();
        try {
            JSONObject jsonObj = new JSONObject(String.valueOf(obj));
            String ret = getStringValue(jsonObj, "ret");
            entity.setRet(ret);
            if ("succ".equals(ret)) {
                entity.setInt_new(getIntegerValue(jsonObj, "new"));
                entity.setInt_force(getIntegerValue(jsonObj, "force"));
                entity.setVer(getStringValue(jsonObj, "ver"));
                entity.setNote(getStringValue(jsonObj, "note"));
                entity.setUrl(getStringValue(jsonObj, "url"));
            }
        } catch (JSONException e) {
        }
        return entity;
    }

}
