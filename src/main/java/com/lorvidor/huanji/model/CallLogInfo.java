package com.lorvidor.huanji.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通话记录，JSON 形式：{"phone","date","duration","type","isNew"}
 */
public class CallLogInfo {
    public String phone;
    public long date;
    public long duration;
    public int type;
    public int isNew;

    public CallLogInfo(String phone, long date, long duration, int type, int isNew) {
        this.phone = phone;
        this.date = date;
        this.duration = duration;
        this.type = type;
        this.isNew = isNew;
    }

    public CallLogInfo(JSONObject json) {
        phone = json.optString("phone");
        date = json.optLong("date");
        duration = json.optLong("duration");
        type = json.optInt("type");
        isNew = json.optInt("isNew");
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("phone", phone == null ? "" : phone);
            json.put("date", date);
            json.put("duration", duration);
            json.put("type", type);
            json.put("isNew", isNew);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
