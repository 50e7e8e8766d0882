/*
 * Builds a vertical page of elements from a page configuration and drives their loading and
 * lifecycle. setupPage resolves the page, update turns its JSON element list into AppElemBase
 * objects and views, and loadOnce and loadData reload every element's data through util.runAsync
 * while a StatefulLayout is shown. The elements list is shared by every lifecycle method. A
 * fragment must be set before any method that shows messages, inflates views or starts async work.
 */
package com.lorvidor.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidor.main.R;
import com.lorvidor.main.util.Constants;
import com.lorvidor.main.util.util;
import com.lorvidor.page.base.BaseFragment;
import com.lorvidor.page.e.AppElemBase;
import com.lorvidor.page.model.AppConfig;
import com.lorvidor.page.util.StoreAPI;
import com.xuexiang.xui.widget.statelayout.StatefulLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class MainAppPage extends LinearLayout {
    /**
     * Page that update last resolved and built; setupPage falls back to it when given null, and
     * loadOnce and loadData read its loadingMode, so it must be set before they run.
     */
    public AppConfig.Page pageConfig;

    /**
     * Called from loadData: onLoading before the async work starts, and onLoaded(true) once every
     * element has been notified and the loading view removed.
     */
    public interface CallBack {
        void onLoaded(boolean isSuccess);
        void onLoading();
    }
    public CallBack callBack = null;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Reset to 0 half a second after onShow finds it non-zero; nothing else in this class changes
     * it.
     */
    public int pendingCount = 0;
    private void resetPendingCount() {
        pendingCount = 0;
    }

    /**
     * The view-inflation constructors leave baseMainFragment null, so setFragment or setupPage
     * with a fragment must be called before anything that uses it.
     */
    public MainAppPage(Context context) {
        super(context);
    }

    public MainAppPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainAppPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public BaseFragment baseMainFragment;

    /**
     * Takes its context from the fragment, so the fragment must already have one when the page is
     * created.
     */
    public MainAppPage(BaseFragment baseMainFragment) {
        super(baseMainFragment.getContext());
        this.baseMainFragment = baseMainFragment;
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setFragment(BaseFragment baseMainFragment) {
        this.baseMainFragment = baseMainFragment;
        setOrientation(LinearLayout.VERTICAL);
    }

    public void showToast(String msg) {
        this.baseMainFragment.showToast(msg);
    }

    public boolean hasPermission(String permission) {
        return this.baseMainFragment.checkPermission(permission);
    }

    public int startIndex = -1;
    public int endIndex = -1;
    public String label = "";

    public boolean paused = false;

    /**
     * Raw accessor used by the async callbacks, which cast the list back to List<AppElemBase>.
     */
    public static List getElements(MainAppPage mainAppPage) {
        return mainAppPage.elements;
    }

    /**
     * Every element created by update, nested ones included, in configuration order, so lifecycle
     * calls reach children as well as top-level elements.
     */
    public final List<AppElemBase> elements = new ArrayList<>();
    public boolean loaded = false;

    public StatefulLayout stateLayout = null;

    public void removeStateLayout() {
        if (this.stateLayout == null) {
            return;
        }
        removeView(this.stateLayout);
        this.stateLayout = null;
    }
    public void destroyElements() {
        for (AppElemBase elem: elements) {
            elem.onDestroy();
        }
    }
    /**
     * The page is passed only so the inflater can build LayoutParams; the view is not attached,
     * and the caller must add it.
     */
    public View inflateLayout(int layoutId) {
        return this.baseMainFragment.getLayoutInflater().inflate(layoutId, this, false);
    }
    /**
     * A null fragment keeps the current one and a null config reuses pageConfig; the loaded flag
     * means data loads only on the first call after construction or reload.
     */
    public void setupPage(BaseFragment baseMainFragment, AppConfig.Page pageConfigT) {
        if (baseMainFragment != null) {
            this.setFragment(baseMainFragment);
        }
        if (pageConfigT == null) {
            pageConfigT = this.pageConfig;
        }
        this.update(pageConfigT, -1);
        this.loadOnce();
    }
    /**
     * Only the first page of the configuration is shown; a null config or one with no pages leaves
     * the view untouched.
     */
    public void setupFromConfig(BaseFragment baseMainFragment, AppConfig appConfig) {
        if (appConfig == null) {
            return;
        }
        if (appConfig.pages.isEmpty()) {
            return;
        }
        this.setupPage(baseMainFragment, appConfig.getPage(0));
    }
    /**
     * A JSONException is printed and ignored, and the page stays empty.
     */
    public void setupFromJson(BaseFragment baseMainFragment, JSONObject pageJson) {
        try {
            AppConfig pppConfig = new AppConfig(pageJson);
            this.setupFromConfig(baseMainFragment, pppConfig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Mode 1 shows the loading view only here, while modes above 1 show it in loadData on every
     * load, so mode 2 gets it once on the first load, through loadData.
     */
    public void loadOnce() {
        if (this.loaded) {
            return;
        }
        this.loaded = true;
        if (pageConfig.loadingMode == 1) {
            this.showLoading();
        }
        this.loadData();
    }
    /**
     * Cycles every element through onPause in doWork and onStart in onComplete; util.runAsync
     * decides which thread runs each step.
     */
    public void dispatchVisibility() {
        util.runAsync(this.baseMainFragment.getActivity(), new util.APICallIntf() {
            @Override
            public void onComplete() {
                for(AppElemBase appElemBase: (List<AppElemBase>) MainAppPage.getElements(MainAppPage.this)) {
                    appElemBase.onStart();
                }
            }

            @Override
            public void doWork() {
                for(AppElemBase appElemBase: (List<AppElemBase>) MainAppPage.getElements(MainAppPage.this)) {
                    appElemBase.onPause();
                }
            }
        });
    }

    public void onShow() {
        for (AppElemBase elem : elements) {
            elem.refresh();
        }
        if (pendingCount != 0) {
            // new Handler() binds to the calling thread's Looper, so onShow must run on a thread
            // that has one, normally the main thread.
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                resetPendingCount();
            }, 500);

        }
    }

    public void onHide() {
        for (AppElemBase elem : elements) {
            elem.onHide();
        }
        paused = true;
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * Index 0 places the loading view before the element views, and the stored reference lets
     * removeStateLayout take it out when loading ends.
     */
    public void showLoading() {
        this.stateLayout = (StatefulLayout) inflateLayout(R.layout.e_statefullayout);
        this.stateLayout.k(false);
        this.addView(this.stateLayout, 0);
        this.stateLayout.q();
    }

    /**
     * Also usable to refresh a page that is already loaded; in that case the loading view appears
     * only when loadingMode is above 1.
     */
    public void loadData() {
        if (this.pageConfig.loadingMode > 1) {
            this.showLoading();
        }
        if (this.callBack != null) {
            this.callBack.onLoading();
        }
        util.runAsync(this.baseMainFragment.getActivity(), new util.APICallIntf() {
            @Override
            public void onComplete() {
                for (AppElemBase elem : (List<AppElemBase>) MainAppPage.getElements(MainAppPage.this)) {
                    elem.notifyDataChanged();
                }

                // Runs only after every notifyDataChanged, so the loading view covers the page
                // until each element has its new data.
                MainAppPage.this.removeStateLayout();
                if (MainAppPage.this.callBack != null) {
                    MainAppPage.this.callBack.onLoaded(true);
                }
            }

            @Override
            public void doWork() {
                // The shared config is fetched at most once, guarded by Constants.isCacheLoaded,
                // before any element reloads.
                if (!Constants.isCacheLoaded) {
                    StoreAPI.loadConfig();
                }
                for (AppElemBase pageElemBase : (List<AppElemBase>) MainAppPage.getElements(MainAppPage.this)) {
                    pageElemBase.reloadData();
                }
            }
        });
    }

    public void showError(String msg) {
        this.baseMainFragment.showError(msg);
    }

    /**
     * loaded is reset first so that setupPage loads again. Elements get onShow from last to first
     * before the list and all views, the loading view included, are cleared, and a null config
     * rebuilds the current page.
     */
    public void reload(AppConfig.Page pageConfig) {
        this.loaded = false;

        for (int i = 0; i < elements.size(); i++) {
            elements.get(elements.size() - 1 - i).onShow();
        }
        this.elements.clear();
        this.removeAllViews();
        this.setupPage(null, pageConfig);
    }
    public void reloadFromJson(JSONObject pageJson) {
        try {
            AppConfig pageConfig = new AppConfig(pageJson);
            // As in setupFromJson, only the first page is used, and a JSON error is printed and
            // ignored.
            this.reload(pageConfig.getPage(0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * index only feeds the placeholder text, and setupPage passes -1. Elements are appended to the
     * existing list, which reload clears beforehand.
     */
    public void update(AppConfig.Page pageConfigT, int index) {
        if (pageConfigT == null) {
            return;
        }
        // A page with no details of its own but with sub-pages is replaced by its first sub-page,
        // recursively, so pageConfig ends up holding that sub-page.
        if (pageConfigT.pageDetails.isEmpty() && pageConfigT.subPages != null && pageConfigT.subPages.size() > 0) {
            update(pageConfigT.subPages.get(0), index);
            return;
        }
        this.pageConfig = pageConfigT;

        if (pageConfigT.pageDetails.isEmpty()) {
            // With no details and no sub-pages, the page shows only a centered text containing the
            // index.
            TextView textView = new TextView(this.getContext());
            textView.setTextAppearance(this.getContext(), R.style.TextStyle_Content_Match);
            textView.setGravity(Gravity.CENTER);
            textView.setText(String.format("这个是%d页面的内容", index));
            this.addView(textView);
            return;
        }

        // A start-aligned element is pushed and becomes the parent of the following elements.
        // "end" pops the stack and makes the element left on top, if any, the parent.
        LinkedList startElements = new LinkedList();
        List<ViewGroup> viewGroups = new ArrayList<>();
        AppElemBase parent = null;

        for (JSONObject elemJson : pageConfigT.pageDetails) {
            // Types are compared after lowercasing, so "END" also closes a container.
            String type = elemJson.optString("type").toLowerCase();
            if (type.equals("end")) {
                if (startElements.isEmpty()) {
                    // an unmatched "end" returns to the top level
                    parent = null;
                    continue;
                }
                // LinkedList push and pop work at the head, and peek returns null once the stack
                // is empty. For [list (footer-aligned), refresh, end, text], list becomes a
                // top-level view, refresh becomes its child, and after end the text is top-level
                // again.
                startElements.pop();
                parent = (AppElemBase) startElements.peek();
                continue;
            }
            AppElemBase appElemBase = AppElemBase.create(this, elemJson);
            // Unrecognized elements are skipped without being pushed, so the elements after a
            // skipped container attach to the current parent.
            if (appElemBase == null) {
                continue;
            }
            this.elements.add(appElemBase);

            if (parent == null) {
                // Top-level views are collected and added after the loop in configuration order;
                // nested elements are handed to their parent instead.
                ViewGroup viewGroup = appElemBase.createView(null);
                if (viewGroup != null) {
                    viewGroups.add(viewGroup);
                }
            } else {
                parent.addChild(appElemBase);
            }
            // Only footer-aligned elements open a container and become the parent of the elements
            // that follow, until the matching end.
            if (appElemBase.isFooterAligned()) {
                startElements.push(appElemBase);
                parent = appElemBase;
            }
        }
        for (ViewGroup viewGroup : viewGroups) {
            this.addView(viewGroup);
        }
    }
}
