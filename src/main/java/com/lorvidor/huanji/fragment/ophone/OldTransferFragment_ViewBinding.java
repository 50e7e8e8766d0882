/*
 * Binds the four progress-page views of OldTransferFragment from a source view into its fields,
 * failing at construction if any required id is missing or of the wrong type. unbind() clears
 * those fields and the stored target; a second call finds the target already null and throws
 * IllegalStateException.
 */
package com.lorvidor.huanji.fragment.ophone;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvidor.huanji.R;

public class OldTransferFragment_ViewBinding implements Unbinder {
  public OldTransferFragment target;

  @UiThread
  public OldTransferFragment_ViewBinding(OldTransferFragment target, View source) {
    this.target = target;

    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tvInfo, "field 'tvInfo'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tvSpeed, "field 'tvSpeed'", TextView.class);
    target.rvFileList = Utils.findRequiredViewAsType(source, R.id.rvFileList, "field 'rvFileList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OldTransferFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled so any repeat unbind call fails at the
    // check above.
    this.target = null;

    target.tvInfo = null;
    target.progressBar = null;
    target.tvSpeed = null;
    target.rvFileList = null;
  }
}
