/*
 * Binds the three views that AppUninstallFragment marks with @BindView from an inflated layout,
 * and Utils throws when a required id is missing. unbind nulls both the fragment's fields and
 * target, so a second unbind throws IllegalStateException.
 */
package com.lorvidor.apkstore.fragment;

import android.view.View;
import android.widget.ExpandableListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvidor.main.R;

public class AppUninstallFragment_ViewBinding implements Unbinder {
  public AppUninstallFragment target;

  @UiThread
  public AppUninstallFragment_ViewBinding(AppUninstallFragment target, View source) {
    this.target = target;

    target.mLoadingView = Utils.findRequiredView(source, R.id.layout_loading, "field 'mLoadingView'");
    target.mNoContentView = Utils.findRequiredView(source, R.id.layout_no_content, "field 'mNoContentView'");
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_app, "field 'mListView'", ExpandableListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppUninstallFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingView = null;
    target.mNoContentView = null;
    target.mListView = null;
  }
}
