/*
 * Binds RecoveryFragment's MainAppPage field to the main_app_page view under the given root and
 * sets it to null on unbind. A missing view throws at bind time, and a second unbind throws.
 */
package com.lorvidor.huanji.fragment.nphone;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvidor.huanji.R;
import com.lorvidor.page.MainAppPage;

public class RecoveryFragment_ViewBinding implements Unbinder {
   public RecoveryFragment target;

   @UiThread
   public RecoveryFragment_ViewBinding(RecoveryFragment target, View source) {
      this.target = target;

      target.mMainPage = Utils.findRequiredViewAsType(source, R.id.main_app_page, "field 'mMainPage'", MainAppPage.class);

   }

   @Override
   @CallSuper
   public void unbind() {
      RecoveryFragment target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;

      target.mMainPage = null;

   }
}
