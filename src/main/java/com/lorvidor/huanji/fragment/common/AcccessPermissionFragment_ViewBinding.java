/*
 * Binds AcccessPermissionFragment's list and button fields to views found by id under the given
 * root view, and sets them back to null on unbind.
 */
package com.lorvidor.huanji.fragment.common;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvidor.huanji.R;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;

/**
 * 描述：权限获取界面
 */
public class AcccessPermissionFragment_ViewBinding implements Unbinder {
   public AcccessPermissionFragment target;

   @UiThread
   public AcccessPermissionFragment_ViewBinding(AcccessPermissionFragment target, View source) {
      this.target = target;

      // findRequiredViewAsType throws if the id is absent or the view has another type, so a
      // layout missing either view fails at bind time.
      target.permission_recyclerList = Utils.findRequiredViewAsType(source, R.id.permission_recyclerList, "field 'permission_recyclerList'", RecyclerView.class);
      target.permission_button = Utils.findRequiredViewAsType(source, R.id.permission_button, "field 'permission_button'", RoundButton.class);

   }

   @Override
   @CallSuper
   public void unbind() {
      AcccessPermissionFragment target = this.target;
      // Only the first unbind succeeds; target is cleared there, so a repeated call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;

      target.permission_recyclerList = null;
      target.permission_button = null;

   }
}
