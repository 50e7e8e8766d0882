/*
 * Shows rows for the search engine, an about page, clearing browsing data and whether to restore
 * the last page. The restore flag is read from "RestoreLastPage", defaulting to true, and written
 * back on each toggle. The engine choice goes through a popup and is stored as a URL under
 * "GeneralSearchUrl", using the same index-to-URL mapping as the search screen, so both screens
 * agree on the saved value.
 */
package com.lorvidor.browser.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvidor.browser.util.Constants;
import com.lorvidor.browser.util.UserPreference;
import com.lorvidor.main.R;
import com.xuexiang.xui.adapter.simple.AdapterItem;
import com.xuexiang.xui.adapter.simple.XUISimpleAdapter;
import com.xuexiang.xui.widget.button.switchbutton.SwitchButton;
import com.xuexiang.xui.widget.popupwindow.popup.XUISimplePopup;

public class SettingActivity extends Activity implements View.OnClickListener
{
    public RelativeLayout searchSetLayout;
    public RelativeLayout aboutLayout;
    public RelativeLayout suggestLayout;
    public RelativeLayout clearLayout;
    public RelativeLayout resumeLayout;
    public SwitchButton resumeSwitch;
    public ImageView searchIcon;
    /**
     * Tracks the switch's checked state. Both start from the saved value in onCreate and flip
     * together in onClick, which keeps the stored value and the switch in step.
     */
    public boolean restoreLastPage;
    /**
     * The same five engines in the same order as the search screen's list. Indexes 0 to 4 must
     * match the mapping in onCreate and the listener's switch.
     */
    public static AdapterItem[] searchEngines = new AdapterItem[]{new AdapterItem("头条搜索", R.drawable.browser_toutiao), new AdapterItem("百度搜索", R.drawable.browser_baidu),
            new AdapterItem("必应搜索",  R.drawable.browser_bing), new AdapterItem("搜狗搜索", R.drawable.browser_sougou),
            new AdapterItem("360搜索", R.drawable.browser_haosou)};
    public XUISimplePopup enginePopup = null;
    public int engineIndex = 0;

    public static int getEngineIndex(SettingActivity activity)
    {
        return activity.engineIndex;
    }

    public static int setEngineIndex(SettingActivity activity, int engineIndex)
    {
        activity.engineIndex = engineIndex;
        return engineIndex;
    }

    public static ImageView getSearchIcon(SettingActivity activity)
    {
        return activity.searchIcon;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.SearchSet:
                enginePopup.u(v);
                //高亮选中项
                enginePopup.z().f(engineIndex);
                break;
            case R.id.AboutSet:
                Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.ClearSet:
                // Goes through the static MainActivity.instance, so the main browser activity must
                // exist for this row to work.
                MainActivity.instance.clearAllBrowsingData();
                break;
            case R.id.ResumeSet:
                // A tap anywhere on the row flips the switch and then the stored flag: true
                // becomes false, and "RestoreLastPage" is saved as false.
                if (resumeSwitch.isChecked())
                    resumeSwitch.setChecked(false);
                else
                    resumeSwitch.setChecked(true);

                restoreLastPage = !restoreLastPage;
                UserPreference.putBoolean("RestoreLastPage", restoreLastPage);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_settingactivity);
        UserPreference.init(this);

        searchSetLayout = findViewById(R.id.SearchSet);
        aboutLayout = findViewById(R.id.AboutSet);
        suggestLayout = findViewById(R.id.SuggestSet);
        clearLayout = findViewById(R.id.ClearSet);
        resumeLayout = findViewById(R.id.ResumeSet);
        resumeSwitch = findViewById(R.id.Resume);
        searchIcon = findViewById(R.id.SearchIcon);

        searchSetLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        suggestLayout.setOnClickListener(this);
        clearLayout.setOnClickListener(this);
        resumeLayout.setOnClickListener(this);

        // Defaults to true when nothing was saved, so restoring the last page stays on until the
        // user turns it off.
        restoreLastPage = UserPreference.getBoolean("RestoreLastPage", true);

        if (restoreLastPage)
            resumeSwitch.setChecked(true);
        else
            resumeSwitch.setChecked(false);

        String searchUrl;

        // Any saved URL other than the Baidu, Bing, Sogou or 360 ones shows index 0 and its icon,
        // the same fallback the search screen uses.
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
                // The choice is saved at once; SearchActivity reads the same key in its onCreate,
                // so its icon matches the next time it opens.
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
    }

    @Override
    public void onPause()
    {
        super.onPause();

    }

    @Override
    public void onResume()
    {
        super.onResume();
    }
}
