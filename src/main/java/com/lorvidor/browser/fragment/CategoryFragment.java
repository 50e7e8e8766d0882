/*
 * Builds a swipeable, tabbed page set with one ContentFragment per MultiPage entry. The inner
 * adapter creates every page fragment up front, and each gets the key of the MultiPage at the same
 * index. setupViews attaches that adapter to the ViewPager, selects the position of currentPage,
 * adds one tab per entry of pageNames and links the tab bar to the pager. setupViews dereferences
 * both bound views, so the view binding must have filled them before it runs.
 */
package com.lorvidor.browser.fragment;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.lorvidor.browser.util.MultiPage;
import com.lorvidor.main.ContentFragment;
import com.lorvidor.main.R;
import com.lorvidor.page.base.BaseFragment;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.widget.tabbar.TabSegment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Page(name = "信息流")
public class CategoryFragment extends BaseFragment {
    @BindView(R.id.tabSegment)
    public TabSegment mTabSegment;
    @BindView(R.id.contentViewPager)
    public ViewPager mContentViewPager;

    /**
     * Both values are read once, when the fragment is constructed. The tab loop indexes pageNames
     * up to pageCount, so pageCount must not exceed the array's length.
     */
    public String[] pageNames = MultiPage.getPageNames();
    public int pageCount = MultiPage.size();

    /**
     * The page shown first; setupViews turns it into a pager index through getPosition.
     */
    public MultiPage currentPage = MultiPage.头条;
    public Map<MultiPage, View> pageViews = new HashMap<>();

    @Override
    public void setupViews() {
        // The child fragment manager is used because the page fragments live inside this fragment.
        ViewPagerIndicatorAdapter adapter = new ViewPagerIndicatorAdapter(getChildFragmentManager());
        mContentViewPager.setAdapter(adapter);
        // Passing false jumps straight to the start page without a scroll animation.
        mContentViewPager.setCurrentItem(currentPage.getPosition(), false);

        // Tab labels come from MultiPage.getPageNames(), while the adapter's getPageTitle uses
        // each entry's name(), so the two label sources are separate.
        for (int i = 0; i < pageCount; i++) {
            mTabSegment.I(new TabSegment.Tab(pageNames[i]));
        }

        // The single space value is reused for the item spacing in scroll mode and for the left
        // and right padding of the tab bar.
        int space = DensityUtils.b(getContext(), 16.0F);
        mTabSegment.setHasIndicator(true);
        // scrollable mode
        mTabSegment.setMode(0);
        mTabSegment.setItemSpaceInScrollMode(space);
        mTabSegment.setupWithViewPager(mContentViewPager, false);
        mTabSegment.setPadding(space, 0, space, 0);
        mTabSegment.H(new TabSegment.OnTabSelectedListener() {
            @Override
            public void a(int index) {

            }

            @Override
            public void b(int index) {

            }

            @Override
            public void c(int index) {

            }

            @Override
            public void d(int index) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.browser_fragment_tabsegment;
    }

    /**
     * Pages are built eagerly in the constructor, and getItem hands back the stored instance for a
     * position.
     */
    public class ViewPagerIndicatorAdapter extends FragmentPagerAdapter {

        public List<Fragment> fragments =new ArrayList<>();

        public ViewPagerIndicatorAdapter(FragmentManager fm) {
            super(fm);
            for(int i=0;i<MultiPage.size();i++){
                // Page i of the pager always shows the content for MultiPage.getPage(i), which
                // keeps the adapter order in step with the tab order.
                ContentFragment fragment1= new ContentFragment().withKey(MultiPage.getPage(i).getKey());
                fragments.add(fragment1);
            }
        }

        @Override
        public int getCount() {
            // When the list is null the count is 0, so the pager shows no pages.
            return fragments != null ? fragments.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is the entry's name(), not the matching element of getPageNames().
            return MultiPage.getPage(position).name();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }
    }
}
