package com.lorvidor.huanji.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvidor.huanji.R;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;

public class OPhoneSendFragment_ViewBinding implements Unbinder {
    public OPhoneSendFragment boundFragment;

    @UiThread
    public OPhoneSendFragment_ViewBinding(OPhoneSendFragment boundFragment, View view) {
        this.boundFragment = boundFragment;
        boundFragment.send_recyclerList = Utils.findRequiredViewAsType(view, R.id.send_recyclerList, "field 'send_recyclerList'", RecyclerView.class);
        boundFragment.send_button = Utils.findRequiredViewAsType(view, R.id.send_button, "field 'send_button'", RoundButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OPhoneSendFragment boundFragment = this.boundFragment;
        if (boundFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The back reference is cleared first, so any second unbind() fails the null check above
        // instead of running again.
        this.boundFragment = null;
        // Nulling the view fields keeps the fragment from holding the old view hierarchy after its
        // view is gone.
        boundFragment.send_recyclerList = null;
        boundFragment.send_button = null;
    }
}
