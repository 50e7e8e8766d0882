/*
 * Attaches the tab bar and content pager of AppStoreCateoryFragment to the views found by id under
 * the given root, and nulls them on unbind. findRequiredViewAsType throws when an id is missing or
 * the view's type differs.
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

public class AppStoreCateoryFragment_ViewBinding implements Unbinder {
  public AppStoreCateoryFragment target;

  @UiThread
  public AppStoreCateoryFragment_ViewBinding(AppStoreCateoryFragment target, View source) {
    this.target = target;

    target.mTabSegment = Utils.findRequiredViewAsType(source, R.id.tabSegment, "field 'mTabSegment'", TabSegment.class);
    target.mContentViewPager = Utils.findRequiredViewAsType(source, R.id.contentViewPager, "field 'mContentViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppStoreCateoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled first, so calling unbind a second time throws IllegalStateException.
    this.target = null;

    target.mTabSegment = null;
    target.mContentViewPager = null;
  }
}
