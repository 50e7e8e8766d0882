/*
 * Butter Knife binding for AppPageFragment: the constructor sets mTabSegment and mContentViewPager
 * from required views in the fragment layout, and unbind nulls both so the fragment drops the
 * views.
 */
package com.lorvidor.page.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvidor.main.R;
import com.xuexiang.xui.widget.tabbar.TabSegment;

public class AppPageFragment_ViewBinding implements Unbinder {
    public AppPageFragment target;

    @UiThread
    public AppPageFragment_ViewBinding(AppPageFragment target, View source) {
        this.target = target;

        target.mTabSegment = Utils.findRequiredViewAsType(source, R.id.tabSegment, "field 'mTabSegment'", TabSegment.class);
        target.mContentViewPager = Utils.findRequiredViewAsType(source, R.id.contentViewPager, "field 'mContentViewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AppPageFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so a repeat unbind fails the check above with
        // IllegalStateException.
        this.target = null;

        target.mTabSegment = null;
        target.mContentViewPager = null;
    }
}
