/*
 * Binds the fragment's five view fields: the constructor looks up each id in the inflated source
 * view and casts it to the field's type, failing if any required view is missing or has the wrong
 * type. unbind reverses this by nulling the fields.
 */
package com.lorvidor.huanji.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvidor.huanji.R;

public class NPhoneRecvFragment_ViewBinding implements Unbinder {
  public NPhoneRecvFragment target;

  @UiThread
  public NPhoneRecvFragment_ViewBinding(NPhoneRecvFragment target, View source) {
    this.target = target;

    target.mStatusText = Utils.findRequiredViewAsType(source, R.id.statusText, "field 'mStatusText'", TextView.class);
    target.mIpAddr = Utils.findRequiredViewAsType(source, R.id.ip_addr, "field 'mIpAddr'", TextView.class);
    target.mServerPort = Utils.findRequiredViewAsType(source, R.id.server_port, "field 'mServerPort'", TextView.class);
    target.tips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'tips'", TextView.class);
    target.mRCodeImage = Utils.findRequiredViewAsType(source, R.id.rCodeImage, "field 'mRCodeImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NPhoneRecvFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind call reaches the exception
    // above.
    this.target = null;

    target.mStatusText = null;
    target.mIpAddr = null;
    target.mServerPort = null;
    target.tips = null;
    target.mRCodeImage = null;
  }
}
