/*
 * Assigns the five view fields of HuanjiMainFragment by id from the inflated root and clears them
 * again on unbind.
 */
package com.lorvidor.huanji.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvidor.huanji.R;
import com.xuexiang.xui.widget.shadow.ShadowTextView;

public class HuanjiMainFragment_ViewBinding implements Unbinder {
  public HuanjiMainFragment target;

  @UiThread
  public HuanjiMainFragment_ViewBinding(HuanjiMainFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when an id is missing from the view tree or holds another view
    // class, so the layout and these fields must change together.
    target.mOldPhoneBtn = Utils.findRequiredViewAsType(source, R.id.oldPhoneBtn, "field 'mOldPhoneBtn'", ShadowTextView.class);
    target.mNewPhoneBtn = Utils.findRequiredViewAsType(source, R.id.newPhoneBtn, "field 'mNewPhoneBtn'", ShadowTextView.class);
    target.mNewAppText = Utils.findRequiredViewAsType(source, R.id.newAppText, "field 'mNewAppText'", TextView.class);
    target.mVersionText = Utils.findRequiredViewAsType(source, R.id.versionText, "field 'mVersionText'", TextView.class);

    target.mPhoneIdText = Utils.findRequiredViewAsType(source,  R.id.phoneId, "field 'mPhoneIdText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HuanjiMainFragment target = this.target;
    // A second unbind throws, because the first one has already dropped the target reference.
    if(target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.target = null;
      target.mOldPhoneBtn = null;
      target.mNewPhoneBtn = null;
      target.mNewAppText = null;
      target.mVersionText = null;

      target.mPhoneIdText=null;
    }
  }
}
