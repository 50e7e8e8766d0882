/*
 * Attaches the grid, the top bar container and the ad layout of AppStoreHomeFragment to the views
 * found by id under the given root, and nulls them on unbind. topView is bound as a plain View
 * because the fragment looks up its bars itself; the finders throw when an id is missing.
 */
package com.lorvidor.apkstore.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvidor.main.R;

public class AppStoreHomeFragment_ViewBinding implements Unbinder {
  public AppStoreHomeFragment target;

  @UiThread
  public AppStoreHomeFragment_ViewBinding(AppStoreHomeFragment target, View source) {
    this.target = target;

    target.mGridView = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'mGridView'", GridView.class);
    target.topView = Utils.findRequiredView(source, R.id.top_view, "field 'topView'");
    target.ad = Utils.findRequiredViewAsType(source, R.id.ad, "field 'ad'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppStoreHomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a repeated unbind fails the check above.
    this.target = null;

    target.mGridView = null;
    target.topView = null;
    target.ad = null;
  }
}
