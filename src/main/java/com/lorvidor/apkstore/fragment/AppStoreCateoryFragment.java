/*
 * Category screen with one tab and one pager page per entry in AppCategory.categories. The adapter
 * builds pages lazily through createCategoryPage and keeps them in pageCache by position. When the
 * pager asks for a position again, the cached page is reused, so each category page is built once
 * per fragment instance. Loading is on demand: the page at currentPosition loads when it is
 * created, and other pages load when they are selected. If the categories are still empty when
 * initViews runs, setup is put off until the fragment is shown again with data.
 */
package com.lorvidor.apkstore.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.lorvidor.main.R;
import com.lorvidor.page.MainAppPage;
import com.lorvidor.page.PageUtil;
import com.lorvidor.page.base.BaseFragment;
import com.lorvidor.page.model.AppCategory;
import com.lorvidor.page.model.AppConfig;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.widget.tabbar.TabSegment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类
 */
@Page(name = "分类", anim = CoreAnim.none)
public class AppStoreCateoryFragment extends BaseFragment {
    /**
     * 标记当前的位置
     */
    public int currentPosition = 0;
    /**
     * 标记是否需要刷新
     */
    public boolean pendingRefresh = false;
    @BindView(R.id.tabSegment)
    public TabSegment mTabSegment;
    @BindView(R.id.contentViewPager)
    public ViewPager mContentViewPager;

    /**
     * Each page view carries its position as its tag, and getItemPosition reports that tag back,
     * so a page always keeps the position it was created for.
     */
    public final PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
            // This only detaches the view; the MainAppPage stays in pageCache and is attached
            // again by the next instantiateItem for that position.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return AppCategory.categories.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return (int) ((View) object).getTag();
        }

        @NonNull
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = createCategoryPage(position);
            page.setTag(position);
            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return page;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }
    };

    /**
     * Maps a pager position to its built page. Entries are never removed here, so pages outlive
     * destroyItem and only get onHide in onDestroyView.
     */
    public final Map<Integer, MainAppPage> pageCache = new HashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.store_fragment_main_cateory;
    }

    @Override
    public void initViews() {
        // Without categories there are no tabs or pages to build, so not even the adapter is set.
        if (AppCategory.categories.isEmpty()) {
            // 标记刷新
            pendingRefresh = true;
            return;
        }

        mContentViewPager.setAdapter(pagerAdapter);
        for (AppCategory category : AppCategory.categories) {
            mTabSegment.I(new TabSegment.Tab(category.name));
        }
        mTabSegment.setupWithViewPager(mContentViewPager, false);
        mTabSegment.H(new TabSegment.OnTabSelectedListener() {
            @Override
            public void a(int i) {

            }

            @Override
            public void b(int i) {

            }

            @Override
            public void c(int i) {

            }

            @Override
            public void d(int i) {
                mTabSegment.P(i);
            }
        });
        // Jumps to currentPosition without animation before the page-change listener is added, so
        // this first page is loaded by createCategoryPage and not by the listener.
        mContentViewPager.setCurrentItem(currentPosition, false);

        pagerAdapter.notifyDataSetChanged();
        mContentViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only pages already in the cache are loaded here; a position not yet built is
                // skipped.
                MainAppPage page = pageCache.get(position);
                if (page == null) {
                    return;
                }
                page.loadOnce();
            }
        });
    }

    /**
     * A cached page is detached from its old parent before being returned, because addView in
     * instantiateItem throws if the view still has a parent. A new page is cached only when update
     * succeeds; after a JSONException the unconfigured page is still shown but not cached, so the
     * next request for that position builds it again.
     */
    public final View createCategoryPage(int position) {
        MainAppPage cachePage = pageCache.get(position);
        if (cachePage != null) {
            if (cachePage.getParent() instanceof ViewGroup) {
                ((ViewGroup) cachePage.getParent()).removeView(cachePage);
            }
            return cachePage;
        }
        MainAppPage page = new MainAppPage(this);
        AppCategory category = AppCategory.categories.get(position);
        JSONObject config = PageUtil.buildCidPage(category.name, category.cid);
        try {
            page.update(new AppConfig(config).getPage(0), position);
            pageCache.put(position, page);
            // Only the page at currentPosition loads at once; with currentPosition 0, position 1
            // built early by the pager stays unloaded until it is selected.
            if (position == currentPosition) {
                page.loadOnce();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return page;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Every cached page gets onHide when the view is torn down; pageCache itself is kept.
        for (int position : pageCache.keySet()) {
            MainAppPage page = pageCache.get(position);
            page.onHide();
        }
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The deferred setup runs only when the fragment is shown, the flag is set and categories
        // have arrived; clearing the flag afterwards stops it from running a second time.
        if (!hidden && pendingRefresh && !AppCategory.categories.isEmpty()) {
            initViews();
            pendingRefresh = false;
        }
    }

}
