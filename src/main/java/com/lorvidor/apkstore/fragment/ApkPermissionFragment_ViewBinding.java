/*
 * Connects ApkPermissionFragment's mTvContent field to the tv_content view under the given root
 * view, and clears that field again in unbind.
 */
package com.lorvidor.apkstore.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvidor.main.R;

public class ApkPermissionFragment_ViewBinding implements Unbinder {
  public ApkPermissionFragment target;

  @UiThread
  public ApkPermissionFragment_ViewBinding(ApkPermissionFragment target, View source) {
    this.target = target;

    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApkPermissionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the field means a second unbind call fails the check above
    // with IllegalStateException.
    this.target = null;

    target.mTvContent = null;
  }
}
