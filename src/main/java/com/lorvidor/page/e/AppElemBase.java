/*
 * Base for page elements described by JSON objects, with a factory that maps the lowercased type
 * field to a subclass. Each element keeps its host page and data, and resolves tagId, cid and
 * keyword from the data with fallbacks to page-wide values. Subclasses build views in createView,
 * which getView and addChild reach with no view; the base returns null. Clicks flow through
 * tryOpenPage, tryOpenUrl and openPage, and fetchInfo keeps paging state for app lists.
 */
package com.lorvidor.page.e;

import android.view.View;
import android.view.ViewGroup;

import com.lorvidor.apkstore.fragment.AppDetailFragment;
import com.lorvidor.main.util.util;
import com.lorvidor.main.utils.Utils;
import com.lorvidor.page.MainAppPage;
import com.lorvidor.page.fragment.AppListFragment;
import com.lorvidor.page.fragment.AppPageFragment;
import com.lorvidor.page.model.AppInfo;
import com.lorvidor.page.util.StoreAPI;
import com.lorvidor.util.StringUtil;
import com.xuexiang.xpage.core.PageOption;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AppElemBase {
    public MainAppPage page;
    public JSONObject data;
    public String type;     // "applist", "appnext", "scrollview", "appitems"
    public int tagId = -1;
    public int cid = -1;
    public String keyword = null;
    /**
     * Paging state for fetchInfo: loaded mirrors the last result's hasNext, and cursor its
     * context.
     */
    public boolean loaded = false;
    public String cursor = null;

    public static AppElemBase create(MainAppPage page, JSONObject obj) {
        if (obj == null) return null;

        // A missing type reads as an empty string, which matches nothing and yields null;
        // lowercasing lets AppList and applist both match.
        String type = obj.optString("type").toLowerCase();
        if (type.equals("applist")) return new AppList(page, type, obj);
        if (type.equals("appnext")) return new AppNext(page, type, obj);

        if (type.equals("appicons")) return new AppIcons(page, type, obj);

        // Both appitems and layout build an AppLayout.
        if (type.equals("appitems")) { return new AppLayout(page, type, obj); }
        if (type.equals("appitem")) { return new AppListItem(page, type, obj); }
        if (type.equals("topapplist")) { return new TopAppList(page, type, obj); }
        if (type.equals("topappitem")) { return new TopAppListItem(page, type, obj); }

        if (type.equals("refresh")) { return new AppRefresh(page, type, obj); }

        // banner
        if (type.equals("banner")) { return new AppBanner(page, type, obj); }
        if (type.equals("image")) { return new AppImage(page, type, obj); }

        if (type.equals("scrollview")) { return new AppScrollView(page, type, obj); }
        if (type.equals("layout")) { return new AppLayout(page, type, obj); }

        if (type.equals("menuicons")) { return new MenuIcons(page, type, obj); }

        // ads
        if (type.equals("adbanner")) { return new AdBanner(page, type, obj); }
        // No element is returned for this type; its view is requested right away so that its
        // createView runs during creation.
        if (type.equals("adinterstitial")) { new AdInterstitial(page, type, obj).getView();
        }
        return null;
    }

    public AppElemBase(MainAppPage host, String typee, JSONObject datae) {
        page = host;
        type = typee;
        data = datae;
        tagId = getTagId(data);
        cid = getCid(data);
        keyword = getKeyword(data);
    }

    public String getTitle(JSONObject obj) {
        return obj.optString("title");
    }

    /**
     * A tagId that is missing or not positive takes page.startIndex when that is positive; for
     * example, no tagId with startIndex 7 gives 7, while both missing gives -1.
     */
    public int getTagId(JSONObject obj) {
        if (obj == null) return -1;
        int tagId = obj.optInt("tagId", -1);
        if (tagId <= 0) { // update tagId from page config.
            if (page.startIndex > 0)
                tagId = page.startIndex;
        }
        return tagId;
    }

    /**
     * Unlike tagId, only a negative cid is replaced, so cid 0 stays 0; a missing cid with
     * page.endIndex 3 gives 3.
     */
    public int getCid(JSONObject obj) {
        if (obj == null) return -1;
        int cid = obj.optInt("cid", -1);
        if (cid < 0) { // update cid from page config.
            if (page.endIndex > 0)
                cid = page.endIndex;
        }
        return cid;
    }

    /**
     * Returns an empty string for a null object; a blank keyword falls back to page.label when
     * that is not blank.
     */
    public String getKeyword(JSONObject obj) {
        if (obj == null) return "";
        String label = obj.optString("keyword");
        if (StringUtil.isBlank(label))
            if (!StringUtil.isBlank(page.label))
                label = page.label;
        return label;
    }

    /**
     * Blank values become null here, so callers test only for null; getPageName and getUrl follow
     * the same rule.
     */
    public String getApkName(JSONObject obj) {
        if (obj == null) return null;
        String apkName = obj.optString("apkName");
        if (StringUtil.isBlank(apkName)) return null;
        return apkName;
    }

    public String getPageName(JSONObject obj) {
        if (obj == null) return null;
        String pageName = obj.optString("pageName");
        if (StringUtil.isBlank(pageName)) return null;
        return pageName;
    }

    public String getUrl(JSONObject obj) {
        if (obj == null) return null;
        String url = obj.optString("url");
        if (StringUtil.isBlank(url)) return null;
        return url;
    }

    public boolean isFooterAligned() { return false; }
    public int getLayoutId() { return -1; }

    public ViewGroup createView(View view) { return null; }
    public final ViewGroup getView() { return createView(null); }
    public void update(JSONObject datae) { }

    // open the target of this element.
    public void open() {
        // pageName wins over url, and with neither, openPage receives only unset arguments and
        // takes everything from data.
        if (tryOpenPage(data)) return;
        if (tryOpenUrl(data)) return;
        openPage(-1, -1, null, null, null);
    }

    public void addChild(AppElemBase elem) {
        // A child whose view is null is skipped. Both getView calls rely on createView returning
        // its cached view rather than building a new one.
        if (elem.getView() == null) return;
        getView().addView(elem.getView());
    }

    public void onStart() { }
    public void onShow() { }
    public void onHide() { }
    public void onPause() { }
    public void onDestroy() { }

    public void refresh() {
    }

    public boolean tryOpenPage(JSONObject obj) {
        String url = getPageName(obj);
        if (url != null) {
            AppPageFragment.loadAndOpen(page.baseMainFragment, url);
            return true;
        }
        return false;
    }

    public boolean tryOpenUrl(JSONObject obj) {
        // Url.
        String url = getUrl(obj);
        if (url != null) {
            Utils.openWebPage(page.getContext(), url);
            return true;
        }
        return false;
    }

    /**
     * Negative ids and blank strings are filled from this element's data. A non-blank apkName
     * opens the app detail page; otherwise the app list page gets cid, tagId and keyword. The
     * title is added in both cases.
     */
    public void openPage(int cid, int tagId, String keyword, String apkName, String title) {
        if (tagId < 0) tagId = getTagId(data);
        if (cid < 0) cid = getCid(data);
        if (StringUtil.isBlank(apkName)) apkName = getApkName(data);
        if (StringUtil.isBlank(title)) title = getTitle(data);
        if (StringUtil.isBlank(keyword)) keyword = getKeyword(data);

        PageOption option;
        if (!StringUtil.isBlank(apkName)) {
            option = new PageOption(AppDetailFragment.class);
            option.n("apkName", apkName);
        } else {
            option = new PageOption(AppListFragment.class);
            option.k("cid", cid);
            option.k("tagId", tagId);
            option.n("keyword", keyword);
        }
        option.p(true).n("title", title);
        page.baseMainFragment.openPage(option);
    }

    public void reloadData() { }

    public void notifyDataChanged() { }

    /**
     * A first call resets paging; a later call returns null unless the previous result had hasNext
     * and a non-null cursor.
     */
    public StoreAPI.AppInfoResult fetchInfo(boolean firstTime) {
        if (firstTime) {
            loaded = false;
            cursor = null;
        } else if (!loaded) {
            return null;
        } else if (cursor == null) {
            return null;
        }

        tagId = getTagId(data);
        cid = getCid(data);
        keyword = getKeyword(data);

        // Source order: a non-empty apkNames array asks for recommendations; otherwise a
        // non-positive tagId or server true queries the app list with the cursor; otherwise the
        // list is built locally, so tagId 5 without server uses buildAppIdResult(5).
        JSONArray apkNames = data.optJSONArray("apkNames");
        StoreAPI.AppInfoResult result = null;
        if (apkNames != null && apkNames.length() > 0) {
            result = StoreAPI.fetchRecommendAds(util.jsonArrayToList(apkNames));
        } else if (tagId <= 0 || data.optBoolean("server", false)) {
            result = StoreAPI.fetchAppList(tagId, cid, keyword, cursor);
        } else {
            result = AppInfo.buildAppIdResult(tagId);
        }
        if (result == null) return null;
        loaded = result.hasNext;
        cursor = result.context;
        return result;
    }
}
