/*
 * Attaches the search box and the two app pages of AppSearchFragment to the views found by id
 * under the given root, and clears them again on unbind. findRequiredViewAsType throws if an id is
 * missing or the view has the wrong type.
 */
package com.lorvidor.apkstore.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvidor.main.R;
import com.lorvidor.main.view.MSearchView;
import com.lorvidor.page.MainAppPage;

public class AppSearchFragment_ViewBinding implements Unbinder {
  public AppSearchFragment target;

  @UiThread
  public AppSearchFragment_ViewBinding(AppSearchFragment target, View source) {
    this.target = target;

    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", MSearchView.class);
    target.mMainAppPage = Utils.findRequiredViewAsType(source, R.id.main_app_page, "field 'mMainAppPage'", MainAppPage.class);
    target.mSearchAppPage = Utils.findRequiredViewAsType(source, R.id.search_app_page, "field 'mSearchAppPage'", MainAppPage.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppSearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any second unbind fails the null check above.
    this.target = null;

    target.mSearchView = null;
    target.mMainAppPage = null;
    target.mSearchAppPage = null;
  }
}
