/*
 * Binds MainAppFragment's TabSegment and ViewPager from an inflated layout, with a type check on
 * each view, and Utils throws when an id is missing. unbind clears both fields and target, so
 * calling it a second time throws IllegalStateException.
 */
package com.lorvidor.apkstore.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvidor.main.R;
import com.xuexiang.xui.widget.tabbar.TabSegment;

public class MainAppFragment_ViewBinding implements Unbinder {
  public MainAppFragment target;

  @UiThread
  public MainAppFragment_ViewBinding(MainAppFragment target, View source) {
    this.target = target;

    target.mTabSegment = Utils.findRequiredViewAsType(source, R.id.tabSegment, "field 'mTabSegment'", TabSegment.class);
    target.mContentViewPager = Utils.findRequiredViewAsType(source, R.id.contentViewPager, "field 'mContentViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainAppFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabSegment = null;
    target.mContentViewPager = null;
  }
}
