/*
 * ButterKnife binding for HuanjiHomeFragment. The constructor looks up twelve views by id and
 * assigns them to the fragment's public fields, and unbind clears the same twelve fields and drops
 * the target.
 */
package com.lorvidor.huanji.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvidor.huanji.R;

public class HuanjiHomeFragment_ViewBinding implements Unbinder {
  public HuanjiHomeFragment target;

  @UiThread
  public HuanjiHomeFragment_ViewBinding(HuanjiHomeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has another type. The layout
    // must keep each id with the type declared here, for example viewUpdate as a ConstraintLayout.
    target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iv_icon'", ImageView.class);
    target.testmode = Utils.findRequiredViewAsType(source, R.id.testmode, "field 'testmode'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_id = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tv_id'", TextView.class);
    target.btn_exchange = Utils.findRequiredViewAsType(source, R.id.btn_exchange, "field 'btn_exchange'", TextView.class);
    target.tvDownload = Utils.findRequiredViewAsType(source, R.id.tvDownload, "field 'tvDownload'", TextView.class);
    target.viewUpdate = Utils.findRequiredViewAsType(source, R.id.viewUpdate, "field 'viewUpdate'", ConstraintLayout.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tvVersion, "field 'tvVersion'", TextView.class);
    target.tvAbout = Utils.findRequiredViewAsType(source, R.id.tvAbout, "field 'tvAbout'", TextView.class);
    // vAbout and viewApkTransfer use findRequiredView without a cast because their fields are
    // plain View.
    target.vAbout = Utils.findRequiredView(source, R.id.vAbout, "field 'vAbout'");
    target.viewApkTransfer = Utils.findRequiredView(source, R.id.viewApkTransfer, "field 'viewApkTransfer'");
    target.tvNeed = Utils.findRequiredViewAsType(source, R.id.tvNeed, "field 'tvNeed'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HuanjiHomeFragment target = this.target;
    // Unbinding twice throws. The target field is nulled first, so each binding instance can be
    // unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // updateUserInfo and the click listeners read these fields, so they must run only while the
    // binding is in place.
    target.iv_icon = null;
    target.testmode = null;
    target.tv_title = null;
    target.tv_id = null;
    target.btn_exchange = null;
    target.tvDownload = null;
    target.viewUpdate = null;
    target.tvVersion = null;
    target.tvAbout = null;
    target.vAbout = null;
    target.viewApkTransfer = null;
    target.tvNeed = null;
  }
}
