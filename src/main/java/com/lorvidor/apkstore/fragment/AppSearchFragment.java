/*
 * Search screen that switches between a default app page and a results page, driven by a search
 * box. A query can arrive through the fragment's "key" argument, which onCreateView stores in
 * query. initViews then either resubmits that query or clears the box after a delay. Submitted
 * text and tapped suggestions both go through search, which hides the default page, shows the
 * results page and reloads it from a keyword page built for the query. Clearing the text brings
 * the default page back. The suggestions list is emptied by the search filter on every filtering
 * pass and read by position in the click handler.
 */
package com.lorvidor.apkstore.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.lorvidor.main.R;
import com.lorvidor.main.util.Constants;
import com.lorvidor.main.view.MSearchView;
import com.lorvidor.page.MainAppPage;
import com.lorvidor.page.PageUtil;
import com.lorvidor.page.base.BaseFragment;
import com.lorvidor.util.StringUtil;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.widget.searchview.AbstractSearchFilter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@Page(name = "app搜索列表", anim = CoreAnim.fade)
public class AppSearchFragment extends BaseFragment {
    /**
     * 当前输入框中的内容
     */
    public String query = null;
    /**
     * 搜索建议相关
     */
    public List<String> suggestions = new ArrayList<>();
    /**
     * 搜索框
     */
    @BindView(R.id.search_view)
    public MSearchView mSearchView;
    /**
     * Default page filled from the "search" app config; it is visible whenever the query is blank.
     */
    @BindView(R.id.main_app_page)
    public MainAppPage mMainAppPage;
    /**
     * Results page, kept hidden until a non-blank search reloads it.
     */
    @BindView(R.id.search_app_page)
    public MainAppPage mSearchAppPage;

    @Override
    public int getLayoutId() {
        return R.layout.store_fragment_search_app;
    }

    @Override
    public void initViews() {
        mSearchView.setFragment(this);
        mSearchView.setVoiceSearch(false);
        mSearchView.setEllipsize(true);
        mSearchView.setSubmitOnClick(true);
        initSearchView();

        mSearchView.setOnQueryTextListener(new MSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only the blank case is handled while typing; non-blank text does not search
                // until it is submitted, so earlier results stay on screen until then.
                if (StringUtil.isBlank(newText)) {
                    mMainAppPage.setVisibility(View.VISIBLE);
                    mSearchAppPage.setVisibility(View.GONE);
                }
                return false;
            }
        });

        mMainAppPage.setupFromConfig(this, Constants.getAppConfig("search"));

        mSearchAppPage.setFragment(this);
        mSearchAppPage.setVisibility(View.GONE);

        mSearchView.showSearch(false);
        if (query != null) {
            mSearchView.setHint(query);
            mSearchView.setQuery(query, true);
        } else {
            // With no query to restore, the box is cleared 500 ms later through a Handler on the
            // calling thread's looper.
            new Handler().postDelayed(this::clearSearchText, 500);
        }
    }

    private void clearSearchText() {
        mSearchView.clearText(null);
    }


    /**
     * 初始化搜索建议
     */
    public void initSearchView() {
        // The view is seeded with one empty entry; the filter below then supplies the real list on
        // each pass.
        mSearchView.setSuggestions(new String[]{""});
        mSearchView.setSearchFilter(new AbstractSearchFilter() {
            public void resetSuggestions(CharSequence constraint) {
                suggestions.clear();
                constraint.length();
            }

            @Override
            public Filter.FilterResults performFiltering(CharSequence constraint) {
                // Each pass empties suggestions first, so the count and values handed back
                // describe only this pass.
                resetSuggestions(constraint);
                Filter.FilterResults results = new Filter.FilterResults();
                results.values = suggestions;
                results.count = suggestions.size();
                return results;
            }
        });
        mSearchView.setOnItemClickListener(this::onSuggestionClick);
    }

    /**
     * position goes straight into suggestions, so it must be within that list's size at click
     * time, or get throws IndexOutOfBoundsException.
     */
    private void onSuggestionClick(AdapterView parent, View view, int position, long id) {
        String suggestion = suggestions.get(position);
        search(suggestion);
    }

    /**
     * Blank input returns to the default page and leaves the stored query as it was; e.g.
     * search("chat") hides mMainAppPage, shows mSearchAppPage, reloads it from a "searchPage"
     * keyword page and then sets query to "chat".
     */
    public void search(String query) {
        // 输入为空，返回到主页
        if (StringUtil.isBlank(query)) {
            mMainAppPage.setVisibility(View.VISIBLE);
            mSearchAppPage.setVisibility(View.GONE);
            return;
        }
        mMainAppPage.setVisibility(View.GONE);
        mSearchAppPage.setVisibility(View.VISIBLE);
        JSONObject json = PageUtil.buildKeywordPage("searchPage", query);
        mSearchAppPage.reloadFromJson(json);
        this.query = query;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A non-null "key" becomes the starting query; it is stored before the base view creation
        // runs so that initViews can find it.
        String key = getArguments().getString("key");
        if (key != null) {
            query = key;
        }
        StatusBarUtils.h(getActivity(),false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
