/*
 * Builds page descriptions as JSON of the form {"name": label, "page": [elements]} using the
 * ObjPage builder. Each build method stages its parameters in ObjPage.params and then appends
 * elements in order. finishAppList and finishTopAppList copy the staged parameters into the
 * element they create, so parameters must be set before those calls. The trailing "end" elements
 * are the markers MainAppPage.update pops on to close a container.
 */
package com.lorvidor.page;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageUtil {

    /**
     * Produces [refresh, applist, end]. The applist element carries apkNames, server true and end
     * true, plus downloadAll only when the flag is true; false leaves that key out.
     */
    public static JSONObject buildAppListPage(String label, JSONArray apkNames, boolean downloadAll) {
        ObjPage builder = createObjPage(label);
        builder.putArray("apkNames", apkNames);
        if (downloadAll) {
            builder.putBoolean("downloadAll", true);
        }
        builder.addRefresh();
        builder.finishAppList();
        builder.addEnd();

        return builder.getJson();
    }

    public static JSONObject buildCidPage(String label, int cid) {
        ObjPage builder = createObjPage(label);
        builder.putInt("cid", cid);
        builder.addRefresh();
        builder.finishAppList();
        builder.addEnd();

        return builder.getJson();
    }

    public static JSONObject buildKeywordPage(String label, String keyword) {
        ObjPage builder = createObjPage(label);
        builder.putString("keyword", keyword);
        builder.addRefresh();
        builder.finishAppList();
        builder.addEnd();
        return builder.getJson();
    }

    /**
     * Staging server as false keeps finishAppList from applying its default. For tagId 7 the page
     * is [{type: refresh}, {type: applist, tagId: 7, server: false, end: true}, {type: end}].
     */
    public static JSONObject buildTagPage(String label, int tagId) {
        ObjPage builder = createObjPage(label);
        builder.putInt("tagId", tagId);
        builder.putBoolean("server", false);
        builder.addRefresh();
        builder.finishAppList();
        builder.addEnd();
        return builder.getJson();
    }

    public static ObjPage createObjPage(String label) {
        return new ObjPage(label);
    }

    /**
     * Adds only a bare {type: topapplist} element: no parameters are staged, no refresh or end
     * element is appended, and no server or end defaults apply.
     */
    public static JSONObject buildTopAppListPage(String label) {
        ObjPage builder = createObjPage(label);
        builder.finishTopAppList();
        return builder.getJson();
    }

    /**
     * Holds the root object being built and a separate params object whose entries are copied into
     * list elements.
     */
    public static class ObjPage {
        public String name;
        public JSONObject root;
        public JSONObject params;

        /**
         * JSONObject.put with a null value removes the key, so a null label leaves the root
         * without a name.
         */
        public ObjPage(String label) {
            super();
            this.params = new JSONObject();
            this.root = new JSONObject();
            this.name = label;
            try {
                this.root.put("name", label);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Copies every staged parameter, then sets server and end to true only where they were not
         * staged, so a staged false survives.
         */
        public void finishAppList() {

            JSONObject applistConfig = addElement("applist");
            try {
                Iterator<String> keys = this.params.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    applistConfig.put(key, this.params.get(key));
                }
                if (!this.params.has("server")) {
                    applistConfig.put("server", true);
                }
                if (!this.params.has("end")) {
                    applistConfig.put("end", true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * The returned object is the one stored in the page array, so keys added to it afterwards
         * appear in the result. Elements are appended in call order.
         */
        public JSONObject addElement(String applist) {
            JSONArray pageArray = this.getPageArray();
            JSONObject applistConfig = new JSONObject();
            try {
                applistConfig.put("type", applist);
                pageArray.put(applistConfig);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return applistConfig;
        }

        public void addEnd() {
            addElement("end");
        }

        public void addRefresh() {
            addElement("refresh");
        }

        public void finishTopAppList() {
            JSONObject applistConfig = addElement("topapplist");
            try {
                Iterator<String> keys = this.params.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    applistConfig.put(key, this.params.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Creates and attaches the page array on first use and returns that same array afterwards.
         */
        public JSONArray getPageArray() {
            if (this.root.has("page")) {
                return this.root.optJSONArray("page");
            } else {
                JSONArray page = new JSONArray();
                try {
                    this.root.put("page", page);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return page;
            }
        }

        /**
         * Each put method stages a value in params for a later finish call; if a JSONException
         * occurs, it is printed and the value is not stored.
         */
        public void putInt(String key, int value) {
            try {
                this.params.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public void putString(String key, String value) {
            try {
                this.params.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public void putArray(String key, JSONArray value) {
            try {
                this.params.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public void putBoolean(String key, boolean value) {
            try {
                this.params.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public JSONObject getJson() {
            return this.root;
        }
    }
}
