/*
 * Shows one page of the "main" AppConfig. onCreateView picks that page from the "pos" argument,
 * and initViews either shows it alone or puts its subPages under tabs over a ViewPager. Each pager
 * position gets a MainAppPage that createPageView builds once and keeps in pageCache, so moving
 * back to a position reuses the same page. A page loads through loadOnce when it is first built at
 * currentIndex or when it is selected, and onDestroyView calls onHide on every cached page.
 */
package com.lorvidor.apkstore.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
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
import com.lorvidor.main.util.Constants;
import com.lorvidor.page.MainAppPage;
import com.lorvidor.page.base.BaseFragment;
import com.lorvidor.page.model.AppConfig;
import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.widget.tabbar.TabSegment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NonConstantResourceId")
public class MainAppFragment extends BaseFragment {

    @BindView(R.id.tabSegment)
    public TabSegment mTabSegment;
    @BindView(R.id.contentViewPager)
    public ViewPager mContentViewPager;

    /**
     * Holds the pager's data, either pageConfig alone or its subPages in order; getCount reads its
     * size.
     */
    public List<AppConfig.Page> pages = new ArrayList<>();
    public AppConfig.Page pageConfig;
    public int currentIndex = 0;
    /**
     * Keyed by pager position; entries are kept after destroyItem removes their view, so a page
     * keeps its state when it scrolls away.
     */
    public final Map<Integer, MainAppPage> pageCache = new HashMap<>();
    public final PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int i, @NonNull Object object) {
            viewGroup.removeView((View)object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            int tagIndex = (int)((View)object).getTag();
            return tagIndex;
        }

        @NonNull
        @Override
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            View view = createPageView(i);
            view.setTag(i);
            viewGroup.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }
    };
    @Override
    public void initViews() {
        // pageConfig is set in onCreateView before the super call, so a lookup that found no page
        // leaves the pager without an adapter.
        if (pageConfig == null) return;
        pages.clear();
        mContentViewPager.setAdapter(pagerAdapter);
        // A page with no subPages fills the pager on its own and the tab bar is hidden.
        if (pageConfig.subPages.isEmpty()) {
            mTabSegment.setVisibility(View.GONE);
            pages.add(pageConfig);
            mContentViewPager.setCurrentItem(0, false);
            pagerAdapter.notifyDataSetChanged();
        } else {
            mTabSegment.setHasIndicator(false);
            for (AppConfig.Page page : pageConfig.subPages) {
                pages.add(page);
                TabSegment.Tab tab = new TabSegment.Tab(page.name);
                tab.q(0xFF87888A, Color.BLACK);
                tab.r(DensityUtils.h(20));
                mTabSegment.I(tab);
            }
            mTabSegment.setTypefaceProvider(new TabSegment.TypefaceProvider() {
                @Override
                public boolean a() {
                    return true;
                }

                @Override
                public boolean b() {
                    return true;
                }

                @Nullable
                @Override
                public Typeface getTypeface() {
                    return null;
                }
            });
            mTabSegment.setupWithViewPager(mContentViewPager, false);
            mTabSegment.H(new TabSegment.OnTabSelectedListener() {

                @Override
                public void d(int i) {
                    mTabSegment.P(i);
                }

                @Override
                public void c(int i) {

                }

                @Override
                public void b(int i) {

                }

                @Override
                public void a(int i) {

                }
            });
            mContentViewPager.setCurrentItem(currentIndex, false);
            pagerAdapter.notifyDataSetChanged();
            mContentViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Only pages already in pageCache are loaded here; a page built later is
                    // loaded in createPageView only if its index equals currentIndex.
                    MainAppPage page = pageCache.get(position);
                    if (page == null) return;
                    page.loadOnce();
                }
            });
        }

    }

    /**
     * A cached page is removed from its old parent first, because instantiateItem adds it to the
     * pager again and a view can have only one parent.
     */
    public final View createPageView(int index) {
        MainAppPage page = pageCache.get(index);
        if (page != null) {
            if (page.getParent() instanceof ViewGroup) ((ViewGroup) page.getParent()).removeView(page);
            return page;
        }
        page = new MainAppPage(this);
        page.update(pages.get(index), index);
        pageCache.put(index, page);
        if (index == currentIndex) page.loadOnce();
        return page;
    }



    @Override
    public int getLayoutId() {
        return R.layout.store_fragment_main_app;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        // A missing "pos" gives -1, which is passed to getPage unchanged.
        int index = args.getInt("pos", -1);
        AppConfig ac = Constants.getAppConfig("main");
        pageConfig = ac.getPage(index);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        for (int i: pageCache.keySet()) {
            pageCache.get(i).onHide();
        }
        super.onDestroyView();
    }
}
