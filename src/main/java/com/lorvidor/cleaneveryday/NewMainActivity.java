/*
 * Hosts the app's main screen: a ViewPager of three fragments (home, tools and a category page)
 * kept in step with a bottom TabLayoutView, plus a background fetch of a JSON config that writes
 * ad switches and intervals into Constants. onCreate initializes Constants before starting
 * LoadTask, sets up the ImageLoader singleton, finds the two views, attaches the fragment adapter
 * and only then configures the tab bar. Tab taps move the pager, and page changes restyle the
 * selected tab, so the tab arrays and the fragment list must keep the same length and order.
 * Pressing back ends the whole process, not just this activity.
 */
package com.lorvidor.cleaneveryday;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lorvidor.browser.fragment.CategoryFragment;
import com.lorvidor.cleaneveryday.ad.AdHelper;
import com.lorvidor.cleaneveryday.ad.Constants;
import com.lorvidor.cleaneveryday.fragment.NewHomeFragment;
import com.lorvidor.cleaneveryday.fragment.NewToolsFragment;
import com.lorvidor.cleaneveryday.ui.TabLayoutView;
import com.lorvidor.cleaneveryday.util.AnalyzeTxtTool;
import com.lorvidor.cleaneveryday.util.ViewPagerAdapter;
import com.lorvidor.main.ADAssist;
import com.lorvidor.main.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvevik.adsdk.util.NetworkUtil;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMainActivity extends AppCompatActivity{
    public ViewPager viewPager;
    public TabLayoutView tabLayoutView;
    /**
     * Static accessors let the anonymous listeners below reach the enclosing activity's views.
     */
    public static ViewPager getViewPager(NewMainActivity activity) {
        return activity.viewPager;
    }
    public static TabLayoutView getTabLayoutView(NewMainActivity activity) {
        return activity.tabLayoutView;
    }
    // 底部导航需要使用的数据
    public String[] tabTitles = {"主页","工具箱","头条"};
    /**
     * Index i of tabTitles, tabIcons and selectedTabIcons describes tab i, which must match the
     * i-th fragment added in setupFragments, or a tap would open the wrong page.
     */
    public int[] tabIcons = {R.drawable.main_tab_home,R.drawable.main_tab_tools,R.drawable.main_tab_find};
    public int[] selectedTabIcons = {R.drawable.main_tab_home_selected,R.drawable.main_tab_tools_selected,R.drawable.main_tab_find_selected};

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 shows the full-screen ad; every other result goes only to super.
        if (requestCode == 1) {
            AdHelper.loadFullScreenAd(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_main);

        // Runs on the main thread before the config task starts; onPostExecute initializes
        // Constants again with the same context before writing to it.
        Constants.init(this);
        new LoadTask(this).execute();


        // The image loader singleton gets its default configuration here, before the pager
        // fragments are created.
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
        ImageLoader.getInstance().init(configuration);
        // 初始化数据
        viewPager = findViewById(R.id.main_viewpager);
        tabLayoutView = findViewById(R.id.main_tabview);

        // setupFragments uses viewPager, so it must run after the findViewById call above or it
        // would hit a null field.
        setupFragments();

        tabLayoutView.setDataSource(tabTitles,tabIcons,selectedTabIcons,0);
        tabLayoutView.setImageStyle(25, 25);
        tabLayoutView.setTextStyle(12, R.color.color_666666, R.color.color_00a0e9);
        tabLayoutView.refresh();// 更新

        // A tap scrolls the pager with animation; the onPageSelected that follows restyles the
        // tab, so the tab highlight is driven from the pager side.
        tabLayoutView.setOnItemOnclickListener(new TabLayoutView.OnItemOnclickListener() {
            @Override
            public void onItemClick(int position) {
                // 点击切换数据
                //若ifSmooth关闭，false,反之为true
                getViewPager(NewMainActivity.this).setCurrentItem(position, true);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // 页面切换置顶对应的导航
                //ifSmooth 关闭
                getViewPager(NewMainActivity.this).setCurrentItem(position, false);
                // Re-setting the pager to the position it already shows has no visible effect; the
                // tab highlight is updated on every selection, whether it came from a tap or a
                // swipe.
                getTabLayoutView(NewMainActivity.this).setSelectStyle(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }


    /**
     * Inner AsyncTask: doInBackground fetches the config text on a worker thread, and
     * onPostExecute parses it on the main thread and stores the values in Constants.
     */
    public class LoadTask extends AsyncTask<Void, Void, String> {

        public Context context;
        public LoadTask(Context context){
            this.context = context;
        }
        @Override
        public String doInBackground(Void... params) {
            // The config file name is the app's package name plus ".json", so each package reads
            // its own file.
            String url = NetworkUtil.serverUrl("http://static.app.example/static/wifi/"+context.getPackageName()+".json");
            return AnalyzeTxtTool.fetchText(url);
        }
        @Override
        public void onPostExecute(String result) {
            // A null result leaves every Constants setting as it was.
            if (result == null) {
                System.out.println("没有更新！");
            } else {
                System.out.println(result);
                JSONObject object;
                try {
                    object = new JSONObject(result);
                    Constants.init(context);
                    // Only the value 1 counts as on; 0, 2 or any other integer turns the banner
                    // off.
                    boolean useTTAD = object.getInt("useTTAD") == 1 ? true : false;
                    // Both conditions must hold: useTTAD 1 with ADAssist unavailable still gives
                    // false.
                    if (useTTAD && ADAssist.getInstance().isAvailable()) {
                        // 后台启用头条
                        Constants.setExpressBannerEnabled(true);
                    } else {
                        // 后台禁用头条, 或头条不可用
                        Constants.setExpressBannerEnabled(false);
                    }

                    // getInt throws JSONException on a missing key, so values written before it
                    // stay set; e.g. without "adShowInterval", the banner flag and init interval
                    // are stored but the first start time is not.
                    Constants.setAdInitInterval(object.getInt("adInitInterval"));
                    Constants.setAdShowInterval(object.getInt("adShowInterval"));

                    // 若当前时间戳为0, 表示未记录过广告初始化时间, 开始广告初始化倒计时
                    if (Constants.getFirstStartTime() == 0) {
                        // Written only while still zero, so later launches keep the first recorded
                        // time.
                        Constants.setFirstStartTime(System.currentTimeMillis());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fragment order here is the tab order; the adapter serves them through the support fragment
     * manager.
     */
    public final void setupFragments() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(NewHomeFragment.newInstance());
        fragments.add(NewToolsFragment.newInstance());
        fragments.add(new CategoryFragment());
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled; repeats from a held key go to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
            // Ends the whole process after finish, so other activities and any running LoadTask
            // stop with it.
            System.exit(0);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }



    @Override
    public void onPause() {
        super.onPause();
        // Umeng session tracking is paired: onPause here, onResume below.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
