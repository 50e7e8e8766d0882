package com.lorvidor.main.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.lorvidor.main.R;
import com.lorvidor.page.base.BaseFragment;
import com.xuexiang.xui.utils.KeyboardUtils;
import com.xuexiang.xui.widget.searchview.AbstractSearchFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索框：输入框、清除按钮和搜索建议列表。输入变化和提交交给 OnQueryTextListener；
 * 建议列表由 setSearchFilter 的过滤器给出，没有过滤器时为包含输入内容的 setSuggestions 项。
 */
public class MSearchView extends FrameLayout {

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    /**
     * 宿主页面
     */
    public BaseFragment fragment;
    public EditText searchTextView;
    public View clearButton;
    public ListView suggestionList;
    public ArrayAdapter<Object> suggestionAdapter;
    public final SuggestionFilter suggestionFilter = new SuggestionFilter();
    public String[] suggestions = new String[0];
    public AbstractSearchFilter searchFilter;
    public OnQueryTextListener queryTextListener;
    public boolean submitOnClick = false;

    public MSearchView(Context context) {
        this(context, null);
    }

    public MSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.m_layout_search_view, this);
        searchTextView = findViewById(R.id.searchTextView);
        clearButton = findViewById(R.id.action_clear_btn);
        suggestionList = findViewById(R.id.suggestion_list);
        suggestionAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        suggestionList.setAdapter(suggestionAdapter);
        suggestionList.setOnItemClickListener(this::onSuggestionClick);
        clearButton.setOnClickListener(this::clearText);
        searchTextView.setOnEditorActionListener((v, actionId, event) -> {
            submit();
            return true;
        });
        searchTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                showSuggestions(s);
                if (queryTextListener != null) {
                    queryTextListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void onSuggestionClick(AdapterView<?> parent, View view, int position, long id) {
        setQuery(String.valueOf(suggestionAdapter.getItem(position)), submitOnClick);
    }

    /**
     * 建议列表按输入内容重新过滤，空输入或没有建议时隐藏
     */
    public void showSuggestions(CharSequence text) {
        suggestionFilter.run(text);
    }

    /**
     * 在当前线程过滤并显示建议
     */
    public class SuggestionFilter extends Filter {

        public void run(CharSequence text) {
            publishResults(text, performFiltering(text));
        }

        @Override
        protected FilterResults performFiltering(CharSequence text) {
            if (text.length() > 0 && searchFilter != null) {
                return searchFilter.performFiltering(text);
            }
            List<Object> items = new ArrayList<>();
            for (String suggestion : suggestions) {
                if (text.length() > 0 && suggestion.contains(text)) {
                    items.add(suggestion);
                }
            }
            FilterResults results = new FilterResults();
            results.values = items;
            results.count = items.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence text, FilterResults results) {
            suggestionAdapter.clear();
            if (results != null && results.values instanceof List) {
                suggestionAdapter.addAll((List<?>) results.values);
            }
            suggestionList.setVisibility(suggestionAdapter.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 提交当前输入：收起建议和键盘
     */
    public void submit() {
        suggestionList.setVisibility(View.GONE);
        KeyboardUtils.f(searchTextView);
        if (queryTextListener != null) {
            queryTextListener.onQueryTextSubmit(searchTextView.getText().toString());
        }
    }

    public void setQuery(CharSequence query, boolean submit) {
        searchTextView.setText(query);
        if (query != null) {
            searchTextView.setSelection(query.length());
        }
        if (submit && !TextUtils.isEmpty(query)) {
            submit();
        }
    }

    /**
     * 清除输入，由清除按钮调用
     */
    public void clearText(View view) {
        searchTextView.setText(null);
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 没有语音搜索，只能关闭
     */
    public void setVoiceSearch(boolean voiceSearch) {
    }

    public void setEllipsize(boolean ellipsize) {
        searchTextView.setEllipsize(ellipsize ? TextUtils.TruncateAt.END : null);
    }

    public void setSubmitOnClick(boolean submitOnClick) {
        this.submitOnClick = submitOnClick;
    }

    public void showSearch(boolean animate) {
        setVisibility(View.VISIBLE);
    }

    public void setHint(CharSequence hint) {
        searchTextView.setHint(hint);
    }

    public void setSuggestions(String[] suggestions) {
        this.suggestions = suggestions;
    }

    public void setSearchFilter(AbstractSearchFilter searchFilter) {
        this.searchFilter = searchFilter;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        suggestionList.setOnItemClickListener(listener);
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryTextListener = listener;
    }
}
