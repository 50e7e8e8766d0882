/*
 * Parses a JSON category tree into AppCategory nodes. parseCategories rebuilds the static
 * top-level list from scratch, and parseChildCategories recurses through each nested "rs" array,
 * attaching children with addChild, which also records the parent's cid on the child.
 */
package com.lorvidor.page.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppCategory {
    public int cid;
    public String name;
    public String iconUrl;
    public List<AppCategory> children = null;

    public int parentId;

    public AppCategory(int id, String name, String iconUrl) {
        this.cid = id;
        this.name = name;
        this.iconUrl = iconUrl;
    }

    public AppCategory(int cid, String name) {
        this.cid = cid;
        this.name = name;
        this.iconUrl = null;
    }

    public static List<AppCategory> categories = new ArrayList<AppCategory>();

    /**
     * Top-level items must carry cid, name and iconUrl, or getInt/getString throws JSONException,
     * leaving categories partly filled because it was cleared first.
     */
    public static void parseCategories(JSONArray data) throws JSONException {
        categories.clear();
        for(int i = 0; i < data.length(); i++) {
            JSONObject obj = data.getJSONObject(i);
            AppCategory category = new AppCategory(obj.getInt("cid"), obj.getString("name"), obj.getString("iconUrl"));
            categories.add(category);
            if(obj.has("rs")) {
                parseChildCategories(obj.getJSONArray("rs"), category);
            }
        }
    }

    /**
     * Child items need only cid and name, and their iconUrl stays null. Recursion depth follows
     * the nesting of the rs arrays.
     */
    public static void parseChildCategories(JSONArray data, AppCategory parent) throws JSONException {
        for(int i = 0; i < data.length(); i++) {
            JSONObject obj = data.getJSONObject(i);
            AppCategory category = new AppCategory(obj.getInt("cid"), obj.getString("name"));
            parent.addChild(category);

            if(obj.has("rs")) {
                parseChildCategories(obj.getJSONArray("rs"), category);
            }
        }
    }

    /**
     * children stays null until the first child is added, so a leaf has a null list rather than an
     * empty one.
     */
    public void addChild(AppCategory child) {
        if(children == null)
            children = new ArrayList<AppCategory>();

        children.add(child);
        child.parentId = cid;
    }
}
