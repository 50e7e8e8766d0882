/*
 * Builds an app's page layout from a JSON config. The AppConfig constructor reads the name, the
 * set of selected package names from selectApks, and a list of Page objects. Each Page reads its
 * own fields, recurses into nested pages, and keeps its page detail objects as raw JSON.
 * getTabIcon maps a page type to one of three tab icons.
 */
package com.lorvidor.page.model;

import android.graphics.drawable.Drawable;
import android.util.ArraySet;
import android.util.Log;

import com.lorvidor.main.R;
import com.xuexiang.xui.utils.DrawableUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig {
    public String name;
    public List<Page> pages;
    public Set<String> selectedApks;

    public AppConfig(JSONObject appCfg) throws JSONException {
        pages = new ArrayList<Page>();
        selectedApks = new ArraySet<String>();

        Log.e("appCfg",appCfg.toString());

        this.name = appCfg.optString("name", "");

        // selectApks is optional, and duplicate names collapse because they go into a set.
        if(appCfg.has("selectApks")){
            JSONArray arrays_selectedApks = appCfg.getJSONArray("selectApks");
            for(int i=0;i<arrays_selectedApks.length();i++){
                selectedApks.add(arrays_selectedApks.getString(i));
            }
        }

        // Without a pages array the whole config object is parsed as a single page, so a flat
        // config still yields one page. An empty pages array yields none.
        if(appCfg.has("pages")) {
            JSONArray arrays_pages = appCfg.getJSONArray("pages");
            for(int i= 0; i < arrays_pages.length(); i++) {
                JSONObject item_page = arrays_pages.getJSONObject(i);
                Page page = new Page(item_page);
                pages.add(page);
            }
        } else {
            Page defaultPage = new Page(appCfg);
            pages.add(defaultPage);
        }
    }

    /**
     * Returns null instead of throwing for an out-of-range index, e.g. index 2 on a two-page
     * config.
     */
    public Page getPage(int index) {
        if(index < 0 || index >= pages.size()) {
            return null;
        }

        return pages.get(index);
    }

    public static class Page {
        public String name;
        public int type;				// 类型
        public List<Page> subPages;
        public List<JSONObject> pageDetails;
        public int loadingMode;
        public boolean forSelect;

        public Page(JSONObject itemPage) {
            subPages = new ArrayList<Page>();
            pageDetails = new ArrayList<JSONObject>();

            // A missing name throws at the first statement and the catch swallows it. That leaves
            // type 0, loadingMode 0 (not the optInt default 1), forSelect false and empty lists.
            try {
                this.name = itemPage.getString("name");
                this.type = itemPage.optInt("type", 0);
                this.loadingMode = itemPage.optInt("loading", 1);
                this.forSelect = itemPage.optBoolean("forSelect",false);

                if(itemPage.has("pages")) {
                    JSONArray item_subPages = itemPage.getJSONArray("pages");
                    for(int i=0; i<item_subPages.length(); i++) {
                        JSONObject item_subPage = item_subPages.getJSONObject(i);
                        Page subPage = new Page(item_subPage);
                        subPages.add(subPage);
                    }
                }

                // Detail objects come from the key page (singular), while nested Page objects come
                // from pages. The details are stored unparsed as JSONObjects.
                JSONArray item_pageDetails = itemPage.optJSONArray("page");
                if(item_pageDetails != null) {
                    for(int i=0; i<item_pageDetails.length(); i++) {
                        JSONObject item_pageDetail = item_pageDetails.getJSONObject(i);
                        pageDetails.add(item_pageDetail);
                    }
                }

            } catch(JSONException ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Types 0 and 1 have their own icons. Every other value, negatives included, falls back to
         * the home icon.
         */
        public Drawable getTabIcon() {
            if(type == 0)
                return DrawableUtils.getDrawableById(R.drawable.selector_icon_tabbar_fine);
            else if(type == 1)
                return DrawableUtils.getDrawableById(R.drawable.selector_icon_tabbar_category);
            else
                return DrawableUtils.getDrawableById(R.drawable.selector_icon_tabbar_home);
        }
    }
}
