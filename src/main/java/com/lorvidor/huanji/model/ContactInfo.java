package com.lorvidor.huanji.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人，JSON 形式：{"displayName","company","title","phoneList":[{"key","value"}],"emailList":[{"key","value"}]}，
 * 接收端逐个读取这些键，所以每个键都要写出
 */
public class ContactInfo {
    public String displayName = "";
    public String company = "";
    public String title = "";
    public List<Pair> phoneList = new ArrayList<>();
    public List<Pair> emailList = new ArrayList<>();

    public ContactInfo() {
    }

    public ContactInfo(JSONObject json) throws JSONException {
        displayName = json.getString("displayName");
        company = json.getString("company");
        title = json.getString("title");
        phoneList = readPairs(json.getJSONArray("phoneList"));
        emailList = readPairs(json.getJSONArray("emailList"));
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Pair> getPhoneList() {
        return phoneList;
    }

    public List<Pair> getEmailList() {
        return emailList;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("displayName", displayName == null ? "" : displayName);
            json.put("company", company == null ? "" : company);
            json.put("title", title == null ? "" : title);
            json.put("phoneList", writePairs(phoneList));
            json.put("emailList", writePairs(emailList));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }

    public static List<Pair> readPairs(JSONArray array) throws JSONException {
        List<Pair> pairs = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            pairs.add(new Pair(item.getString("key"), item.getString("value")));
        }
        return pairs;
    }

    public static JSONArray writePairs(List<Pair> pairs) throws JSONException {
        JSONArray array = new JSONArray();
        for (Pair pair : pairs) {
            JSONObject item = new JSONObject();
            item.put("key", pair.getKey() == null ? "" : pair.getKey());
            item.put("value", pair.getValue() == null ? "" : pair.getValue());
            array.put(item);
        }
        return array;
    }
}
