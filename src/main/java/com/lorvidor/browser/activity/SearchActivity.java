/*
 * Takes a query or address and sends it out as a broadcast with action "search" and the text under
 * "url". It also records the text in the search history through BrowserDao and then closes. Typing
 * refreshes a dropdown of up to ten earlier searches that start with the input, followed by a last
 * entry that clears the history when chosen. A popup selects one of five engines, and the chosen
 * index maps to a Constants URL saved under "GeneralSearchUrl"; onCreate maps the saved URL back
 * to an index and icon. The order of searchEngines, that if-chain and the listener's switch must
 * agree.
 */
package com.lorvidor.browser.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidor.browser.util.BrowserDao;
import com.lorvidor.browser.util.Constants;
import com.lorvidor.browser.util.SearchAdapter;
import com.lorvidor.browser.util.UserPreference;
import com.lorvidor.main.R;
import com.xuexiang.xui.adapter.simple.AdapterItem;
import com.xuexiang.xui.adapter.simple.XUISimpleAdapter;
import com.xuexiang.xui.utils.KeyboardUtils;
import com.xuexiang.xui.widget.popupwindow.popup.XUISimplePopup;

import java.util.List;

public class SearchActivity extends Activity implements View.OnClickListener
{
    public RelativeLayout whatSearchLayout;
    public ImageView searchIcon;
    public ImageView urlDeleteButton;
    public Button goButton;
    public AutoCompleteTextView urlText;
    public BrowserDao dao;
    /**
     * Positions 0 to 4 here match the engineIndex values in onCreate's if-chain and in the popup
     * listener's switch. Reordering the entries means changing both mappings as well.
     */
    public static AdapterItem[] searchEngines = new AdapterItem[]{new AdapterItem("头条搜索", R.drawable.browser_toutiao), new AdapterItem("百度搜索", R.drawable.browser_baidu),
            new AdapterItem("必应搜索",  R.drawable.browser_bing), new AdapterItem("搜狗搜索", R.drawable.browser_sougou),
            new AdapterItem("360搜索", R.drawable.browser_haosou)};
    public XUISimplePopup enginePopup = null;
    /**
     * Index into searchEngines of the current engine. 0 is also the fallback for a saved URL that
     * matches no other engine.
     */
    public int engineIndex = 0;

    /**
     * These static accessors let the anonymous listeners in onCreate reach the activity's fields
     * and methods; setEngineIndex returns the value it stored.
     */
    public static int getEngineIndex(SearchActivity activity)
    {
        return activity.engineIndex;
    }

    public static int setEngineIndex(SearchActivity activity, int engineIndex)
    {
        activity.engineIndex = engineIndex;
        return engineIndex;
    }

    public static ImageView getSearchIcon(SearchActivity activity)
    {
        return activity.searchIcon;
    }

    public static BrowserDao getDao(SearchActivity activity)
    {
        return activity.dao;
    }

    public static void showSuggestions(SearchActivity activity, List list)
    {
        activity.showSuggestionList(list);
    }

    public static AutoCompleteTextView getUrlText(SearchActivity activity)
    {
        return activity.urlText;
    }

    public static void updateSuggestions(SearchActivity activity, String content)
    {
        activity.loadSuggestions(content);
    }

    public static ImageView getUrlDeleteButton(SearchActivity activity)
    {
        return activity.urlDeleteButton;
    }

    public static Button getGoButton(SearchActivity activity)
    {
        return activity.goButton;
    }

    /**
     * Text that is blank after trimming sends nothing and records nothing, but the screen still
     * closes, which is why the Go button reads as cancel while the field is empty.
     */
    public void submitSearch()
    {
        String url = urlText.getText().toString().trim();

        if (!TextUtils.isEmpty(url))
        {
            Intent intent = new Intent();
            intent.putExtra("url", url);
            intent.setAction("search");
            sendBroadcast(intent);
            dao.addSearchRecord(url);
        }

        KeyboardUtils.e(urlText);
        finish();
    }

    /**
     * 从数据库中查询以输入内容开头的搜索记录
     */
    public final void loadSuggestions(String content)
    {
        // Looks up at most ten records whose search column starts with the input. Each single
        // quote is doubled so the text stays inside the quoted literal, so input it's becomes
        // 'it''s%'.
        List<String> list = dao.querySearchRecords(10, " search like '" + content.replace("'", "''") + "%'");

        // The clear-history entry is added only when records exist. Its text must equal the string
        // that the item click listener compares against.
        if (list.size() > 0)
            list.add("删除搜索记录");

        showSuggestionList(list);
    }

    public final void showSuggestionList(List<String> list)
    {
        // Each call builds a fresh SearchAdapter and attaches it to the field, replacing the
        // previous suggestions.
        ArrayAdapter<String> urlAdapter = new SearchAdapter(this, R.layout.browser_searchautocompletetextviewline, list);
        urlText.setAdapter(urlAdapter);
        //更新
        urlAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.UrlDeleteBtn:
                // Clearing the text fires afterTextChanged, which hides this button and relabels
                // Go.
                urlText.setText("");
                break;
            case R.id.GoBtn:
                submitSearch();
                break;
            case R.id.WhatSearch:
                enginePopup.u(v);
                //高亮选中项
                enginePopup.z().f(engineIndex);
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_search);
        UserPreference.init(this);
        Constants.init(this);
        dao = new BrowserDao(this);
        whatSearchLayout = findViewById(R.id.WhatSearch);

        searchIcon = findViewById(R.id.SearchIcon);
        urlDeleteButton = findViewById(R.id.UrlDeleteBtn);
        goButton = findViewById(R.id.GoBtn);

        //初始化搜索框
        urlText = findViewById(R.id.GoUrlText);
        // With a threshold of 1, the dropdown can appear after a single typed character.
        urlText.setThreshold(1);
        KeyboardUtils.o(this);

        String searchUrl;
        // The saved URL is mapped back to an index and icon; any value other than the Baidu, Bing,
        // Sogou or 360 URLs falls to index 0.
        searchUrl = UserPreference.getString("GeneralSearchUrl", Constants.getDefaultSearchUrl());

        if (searchUrl.equals(Constants.getBaiduSearchUrl()))
        {
            engineIndex = 1;
            searchIcon.setImageDrawable(getResources().getDrawable(R.drawable.browser_baidu));
        }
        else if (searchUrl.equals(Constants.getBingSearchUrl()))
        {
            engineIndex = 2;
            searchIcon.setImageDrawable(getResources().getDrawable(R.drawable.browser_bing));
        }
        else if (searchUrl.equals(Constants.getSogouSearchUrl()))
        {
            engineIndex = 3;
            searchIcon.setImageDrawable(getResources().getDrawable(R.drawable.browser_sougou));
        }
        else if (searchUrl.equals(Constants.get360SearchUrl()))
        {
            engineIndex = 4;
            searchIcon.setImageDrawable(getResources().getDrawable(R.drawable.browser_haosou));
        }
        else
        {
            engineIndex = 0;
            searchIcon.setImageDrawable(getResources().getDrawable(R.drawable.browser_toutiao));
        }

        //初始化搜索引擎选择器
        enginePopup = new XUISimplePopup<>(this, searchEngines).y(new XUISimplePopup.OnPopupItemClickListener() {
            @Override
            public void a(XUISimpleAdapter adapter, AdapterItem item, int position)
            {
                // The clicked position becomes the current engine, and its URL is saved at once
                // under "GeneralSearchUrl", the key read by this screen and the settings screen. A
                // position outside 0 to 4 would save an empty string.
                engineIndex = position;
                searchIcon.setImageDrawable(item.a());

                String searchUrl;
                switch (engineIndex)
                {
                    case 0:
                        searchUrl = Constants.getTTSearchUrl();
                        break;
                    case 1:
                        searchUrl = Constants.getBaiduSearchUrl();
                        break;
                    case 2:
                        searchUrl = Constants.getBingSearchUrl();
                        break;
                    case 3:
                        searchUrl = Constants.getSogouSearchUrl();
                        break;
                    case 4:
                        searchUrl = Constants.get360SearchUrl();
                        break;
                    default:
                        searchUrl = "";
                }

                UserPreference.putString("GeneralSearchUrl", searchUrl);
            }
        });
        //高亮选中项
        enginePopup.z().f(engineIndex);

        //当焦点在地址栏时
        urlText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Runs both when focus is gained and when it is lost. It shows up to ten records
                // with no filter string, and when there are none the previous suggestions are left
                // as they are.
                List<String> list = dao.querySearchRecords(10, null);

                if (list.size() > 0)
                {
                    list.add("删除搜索记录");
                    showSuggestions(SearchActivity.this, list);
                }
            }
        });

        //地址栏下拉建议列表项点击时(item是TextView)
        urlText.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                String s = ((TextView) view).getText().toString();

                if (!TextUtils.isEmpty(s))
                {
                    // Choosing a suggestion has already placed its text in the field, so
                    // submitSearch sends that text. For the clear entry, the field is emptied
                    // afterwards so the entry's own text does not stay there once the history is
                    // cleared.
                    if (s.equals("删除搜索记录"))
                    {
                        getDao(SearchActivity.this).clearSearchRecords();
                        getUrlText(SearchActivity.this).setText("");
                    }
                    else
                        submitSearch();
                }
            }
        });

        //当地址栏文本发生改变时
        urlText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Reads the field itself, trimmed, rather than s. Every edit queries the history
                // again, even when the input is empty.
                String input = getUrlText(SearchActivity.this).getText().toString().trim();
                updateSuggestions(SearchActivity.this, input);

                // Non-empty input shows the delete button and labels Go as search; empty input
                // hides the button and labels Go as cancel.
                if (!TextUtils.isEmpty(input))
                {
                    getUrlDeleteButton(SearchActivity.this).setVisibility(View.VISIBLE);
                    getGoButton(SearchActivity.this).setText("搜索");
                }
                else
                {
                    getUrlDeleteButton(SearchActivity.this).setVisibility(View.GONE);
                    getGoButton(SearchActivity.this).setText("取消");
                }
            }
        });

        // The activity's onClick tells these three views apart by id.
        goButton.setOnClickListener(this);
        urlDeleteButton.setOnClickListener(this);
        whatSearchLayout.setOnClickListener(this);
    }
}
