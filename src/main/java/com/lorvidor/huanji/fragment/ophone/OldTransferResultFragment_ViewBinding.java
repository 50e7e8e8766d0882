package com.lorvidor.huanji.fragment.ophone;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvidor.huanji.R;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;

/**
 * Keeps the fragment until unbind() runs, which nulls both bound view fields so the fragment no longer
 * holds its views.
 */
public class OldTransferResultFragment_ViewBinding implements Unbinder {
    public OldTransferResultFragment target;

    @UiThread
    public OldTransferResultFragment_ViewBinding(OldTransferResultFragment target, View source) {
        this.target = target;

        target.sure_button = Utils.findRequiredViewAsType(source, R.id.sure_button, "field 'sure_button'", RoundButton.class);
        target.recyclerList = Utils.findRequiredViewAsType(source, R.id.recyclerList, "field 'recyclerList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OldTransferResultFragment target = this.target;
        // unbind() is single-use: a second call finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sure_button = null;
        target.recyclerList = null;
    }
}
