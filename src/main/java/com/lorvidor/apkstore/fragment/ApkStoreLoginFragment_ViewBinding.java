/*
 * Wires ApkStoreLoginFragment's four public view fields to the views with matching ids under the
 * given root, and clears them in unbind so the fragment stops holding those views. The constructor
 * must run before the fragment uses the fields. unbind may run only once, since target is nulled
 * on the first call and a second call throws IllegalStateException.
 */
package com.lorvidor.apkstore.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvidor.main.R;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;

public class ApkStoreLoginFragment_ViewBinding implements Unbinder {
  public ApkStoreLoginFragment target;

  @UiThread
  public ApkStoreLoginFragment_ViewBinding(ApkStoreLoginFragment target, View source) {
    this.target = target;

    // Each lookup throws on a missing id or a wrong view type instead of leaving the field null.
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'phoneNumber'", MaterialEditText.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", SuperButton.class);
    target.btnNotLogin = Utils.findRequiredViewAsType(source, R.id.btn_notlogin, "field 'btnNotLogin'", SuperButton.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApkStoreLoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneNumber = null;
    target.btnLogin = null;
    target.btnNotLogin = null;
    target.ivLogo = null;
  }
}
