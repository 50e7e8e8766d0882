/*
 * Butter Knife binding for AppListFragment: the constructor sets mainAppPage from the required
 * view R.id.main_page, and unbind clears it.
 */
package com.lorvidor.page.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvidor.main.R;
import com.lorvidor.page.MainAppPage;

public class AppListFragment_ViewBinding implements Unbinder {

    public AppListFragment target;

    @UiThread
    public AppListFragment_ViewBinding(AppListFragment target, View source) {
        this.target = target;

        target.mainAppPage = Utils.findRequiredViewAsType(source, R.id.main_page, "field 'mainAppPage'", MainAppPage.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AppListFragment target = this.target;
        // target is nulled before the field, so a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mainAppPage = null;
    }
}
