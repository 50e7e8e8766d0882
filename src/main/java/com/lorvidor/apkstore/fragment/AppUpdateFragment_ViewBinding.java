/*
 * Binds AppUpdateFragment's MainAppPage and no-task LinearLayout from an inflated layout, with a
 * type check on each view. unbind clears both fields and target, so calling it twice throws
 * IllegalStateException.
 */
package com.lorvidor.apkstore.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvidor.main.R;
import com.lorvidor.page.MainAppPage;

public class AppUpdateFragment_ViewBinding implements Unbinder {
  public AppUpdateFragment target;

  @UiThread
  public AppUpdateFragment_ViewBinding(AppUpdateFragment target, View source) {
    this.target = target;

    target.mMainPage = Utils.findRequiredViewAsType(source, R.id.main_page, "field 'mMainPage'", MainAppPage.class);
    target.mNoTaskView = Utils.findRequiredViewAsType(source, R.id.notaskView, "field 'mNoTaskView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppUpdateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainPage = null;
    target.mNoTaskView = null;
  }
}
