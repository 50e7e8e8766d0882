/*
 * Binds NewTransferResultFragment's button and list fields to views found by id under the given
 * root, and sets them back to null on unbind. The titleBar and adapter fields are left to
 * initViews.
 */
package com.lorvidor.huanji.fragment.nphone;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvidor.huanji.R;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;

/**
 * 描述：文件接收界面
 */
public class NewTransferResultFragment_ViewBinding implements Unbinder {
   public NewTransferResultFragment target;

   @UiThread
   public NewTransferResultFragment_ViewBinding(NewTransferResultFragment target, View source) {
      this.target = target;

      // Each lookup throws if its view is missing or has another type, so the layout must contain
      // both ids.
      target.sure_button = Utils.findRequiredViewAsType(source, R.id.sure_button, "field 'sure_button'", RoundButton.class);
      target.recyclerList = Utils.findRequiredViewAsType(source, R.id.recyclerList, "field 'recyclerList'", RecyclerView.class);

   }

   @Override
   @CallSuper
   public void unbind() {
      NewTransferResultFragment target = this.target;
      // Only the first unbind succeeds; target is cleared there, so a repeated call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;

      target.sure_button = null;
      target.recyclerList = null;

   }
}
