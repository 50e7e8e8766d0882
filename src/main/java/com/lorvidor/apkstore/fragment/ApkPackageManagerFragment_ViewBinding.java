/*
 * Connects the fragment's three view fields to views found by id under the given layout root, and
 * unbind clears them so the fragment no longer holds those views. The lookups use the required
 * variants, which fail when an id is absent or has the wrong type.
 */
package com.lorvidor.apkstore.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvidor.main.R;

public class ApkPackageManagerFragment_ViewBinding implements Unbinder {
  public ApkPackageManagerFragment target;

  @UiThread
  public ApkPackageManagerFragment_ViewBinding(ApkPackageManagerFragment target, View source) {
    this.target = target;

    target.mNoContentView = Utils.findRequiredView(source, R.id.layout_no_content, "field 'mNoContentView'");
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ExpandableListView.class);
    target.mBtnManager = Utils.findRequiredViewAsType(source, R.id.btn_manager, "field 'mBtnManager'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApkPackageManagerFragment target = this.target;
    // target is nulled right after this check, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNoContentView = null;
    target.mListView = null;
    target.mBtnManager = null;
  }
}
