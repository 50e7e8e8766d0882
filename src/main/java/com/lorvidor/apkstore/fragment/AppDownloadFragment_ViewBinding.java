/*
 * Connects AppDownloadFragment's three public view fields to the inflated layout by id and clears
 * them again in unbind. A second unbind throws because the target reference has already been
 * nulled.
 */
package com.lorvidor.apkstore.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvidor.main.R;
import com.lorvidor.page.MainAppPage;

public class AppDownloadFragment_ViewBinding implements Unbinder {
    public AppDownloadFragment target;

    @UiThread
    public AppDownloadFragment_ViewBinding(AppDownloadFragment target, View source) {
        this.target = target;

        target.mDownAppPage = Utils.findRequiredViewAsType(source, R.id.down_app_page, "field 'mDownAppPage'", RecyclerView.class);
        target.mMainAppPage = Utils.findRequiredViewAsType(source, R.id.main_app_page, "field 'mMainAppPage'", MainAppPage.class);
        target.mNoTaskView = Utils.findRequiredViewAsType(source, R.id.notaskView, "field 'mNoTaskView'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AppDownloadFragment target = this.target;
        // Clearing target first makes any later unbind call fail with this exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDownAppPage = null;
        target.mMainAppPage = null;
        target.mNoTaskView = null;
    }
}
