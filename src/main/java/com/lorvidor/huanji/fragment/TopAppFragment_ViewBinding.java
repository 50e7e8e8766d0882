package com.lorvidor.huanji.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvidor.huanji.R;
import com.lorvidor.page.MainAppPage;

public class TopAppFragment_ViewBinding implements Unbinder {
    public TopAppFragment boundFragment;

    /**
     * Assigns every bound view from the given root. The fragment must not use these fields before
     * this constructor runs or after unbind.
     */
    @UiThread
    public TopAppFragment_ViewBinding(TopAppFragment boundFragment, View view) {
        this.boundFragment = boundFragment;
        boundFragment.mMainAppPage = Utils.findRequiredViewAsType(view, R.id.main_app_page, "field 'mMainAppPage'", MainAppPage.class);
        boundFragment.mRCodeLayout = Utils.findRequiredViewAsType(view, R.id.rCodeLayout, "field 'mRCodeLayout'", LinearLayout.class);
        boundFragment.mCodeImage = Utils.findRequiredViewAsType(view, R.id.iCodeImage, "field 'mCodeImage'", ImageView.class);
        boundFragment.mUidLabel = Utils.findRequiredViewAsType(view, R.id.uidLabel, "field 'mUidLabel'", TextView.class);
        boundFragment.mPidLabel = Utils.findRequiredViewAsType(view, R.id.pidLabel, "field 'mPidLabel'", TextView.class);
        boundFragment.mNameLabel = Utils.findRequiredViewAsType(view, R.id.nameLabel, "field 'mNameLabel'", TextView.class);
        boundFragment.otherInfo = Utils.findRequiredViewAsType(view, R.id.otherInfo, "field 'otherInfo'", TextView.class);
        boundFragment.sdInfo = Utils.findRequiredViewAsType(view, R.id.sdInfo, "field 'sdInfo'", TextView.class);
        boundFragment.icode = Utils.findRequiredViewAsType(view, R.id.icode, "field 'icode'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TopAppFragment boundFragment = this.boundFragment;
        if (boundFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so a repeated unbind() throws instead of nulling twice.
        this.boundFragment = null;
        // Dropping every view reference lets the destroyed hierarchy be collected. Handler code
        // touching these fields afterward must null-check them, as showQrCode does.
        boundFragment.mMainAppPage = null;
        boundFragment.mRCodeLayout = null;
        boundFragment.mCodeImage = null;
        boundFragment.mUidLabel = null;
        boundFragment.mPidLabel = null;
        boundFragment.mNameLabel = null;
        boundFragment.otherInfo = null;
        boundFragment.sdInfo = null;
        boundFragment.icode = null;
    }
}
