package com.lorvidor.browser.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.lorvidor.browser.util.BookmarksDao;
import com.lorvidor.browser.util.BrowserAdapter;
import com.lorvidor.main.R;

/**
 * 地址栏编辑页：编辑当前网址或输入新网址、关键词，下拉提示来自历史和收藏。
 * 确认后像搜索页一样发出 "search" 广播，由 MainActivity 在当前标签打开。
 */
public class BrowserActivity extends Activity implements View.OnClickListener
{
    public AutoCompleteTextView urlText;
    public ImageView urlDeleteButton;
    public Button goButton;
    public BrowserAdapter adapter;

    public void submitUrl()
    {
        String url = urlText.getText().toString().trim();

        if (!TextUtils.isEmpty(url))
        {
            Intent intent = new Intent("search");
            intent.putExtra("url", url);
            sendBroadcast(intent);
        }

        finish();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.UrlDeleteBtn:
                urlText.setText("");
                break;
            case R.id.GoBtn:
                submitUrl();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_browser);

        urlText = findViewById(R.id.GoUrlText);
        urlDeleteButton = findViewById(R.id.UrlDeleteBtn);
        goButton = findViewById(R.id.GoBtn);
        urlText.setThreshold(1);

        //历史和收藏中标题或网址包含输入内容的记录
        adapter = new BrowserAdapter(this, R.layout.browser_browserautocompletetextviewline, null,
                new String[]{"URL_SUGGESTION_TITLE", "URL_SUGGESTION_URL"},
                new int[]{R.id.AutocompleteTitle, R.id.AutocompleteUrl});
        adapter.setFilterQueryProvider(new FilterQueryProvider()
        {
            @Override
            public Cursor runQuery(CharSequence constraint)
            {
                return BookmarksDao.searchSuggestions(BrowserActivity.this, constraint == null ? null : constraint.toString());
            }
        });
        adapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter()
        {
            @Override
            public CharSequence convertToString(Cursor cursor)
            {
                return cursor.getString(cursor.getColumnIndex("URL_SUGGESTION_URL"));
            }
        });
        urlText.setAdapter(adapter);

        urlText.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                submitUrl();
            }
        });

        urlText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                submitUrl();
                return true;
            }
        });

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
                boolean empty = TextUtils.isEmpty(s.toString().trim());
                urlDeleteButton.setVisibility(empty ? View.GONE : View.VISIBLE);
                goButton.setText(empty ? "取消" : "打开");
            }
        });

        //当前网页的网址，全选便于直接改写
        String url = getIntent().getStringExtra("url");
        if (url != null)
        {
            urlText.setText(url, false);
            urlText.selectAll();
        }
        else
        {
            urlText.setText("");
        }

        goButton.setOnClickListener(this);
        urlDeleteButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy()
    {
        if (adapter != null)
        {
            adapter.changeCursor(null);
        }
        super.onDestroy();
    }
}
