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
public class SendSelectInfoFragment_ViewBinding implements Unbinder {
    public SendSelectInfoFragment target;

    @UiThread
    public SendSelectInfoFragment_ViewBinding(SendSelectInfoFragment target, View source) {
        this.target = target;

        target.select_recyclerList = Utils.findRequiredViewAsType(source, R.id.select_recyclerList, "field 'select_recyclerList'", RecyclerView.class);
        target.select_button = Utils.findRequiredViewAsType(source, R.id.select_button, "field 'select_button'", RoundButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SendSelectInfoFragment target = this.target;
        // unbind() is single-use: a second call finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.select_recyclerList = null;
        target.select_button = null;
    }
}
