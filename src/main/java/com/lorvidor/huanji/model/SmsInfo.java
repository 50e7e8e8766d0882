package com.lorvidor.huanji.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信，JSON 形式：{"phone","body","date","read","type"}
 */
public class SmsInfo {
    public String phone;
    public String body;
    public long date;
    public int read;
    public int type;

    public SmsInfo(String phone, String body, long date, int read, int type) {
        this.phone = phone;
        this.body = body;
        this.date = date;
        this.read = read;
        this.type = type;
    }

    public SmsInfo(JSONObject json) {
        phone = json.optString("phone");
        body = json.optString("body");
        date = json.optLong("date");
        read = json.optInt("read");
        type = json.optInt("type");
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("phone", phone == null ? "" : phone);
            json.put("body", body == null ? "" : body);
            json.put("date", date);
            json.put("read", read);
            json.put("type", type);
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
