/*
 * Base for XPage fragments that adds ButterKnife view binding, a themed title bar, shortcuts for
 * opening other pages with arguments, and Umeng page analytics. Binding is created in onCreateView
 * and released in onDestroyView, and page start and end events are sent from onResume and onPause.
 * It also supplies the showToast, showError and checkPermission methods that MainAppPage calls
 * through its fragment.
 */
package com.lorvidor.page.base;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorvidor.main.R;
import com.umeng.analytics.MobclickAgent;
import com.xuexiang.xaop.annotation.MemoryCache;
import com.xuexiang.xpage.base.XPageFragment;
import com.xuexiang.xpage.core.PageOption;
import com.xuexiang.xui.utils.DrawableUtils;
import com.xuexiang.xui.utils.KeyboardUtils;
import com.xuexiang.xui.utils.ThemeUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.actionbar.TitleUtils;

import java.io.Serializable;

public abstract class BaseFragment extends XPageFragment {

    public Unbinder unbinder;

    /**
     * Binds the subclass's @BindView fields (its _ViewBinding) to the page view before the setup
     * hooks run.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @MemoryCache
    private Drawable getNavigationBackDrawable(int resId) {
        return DrawableUtils.h(ThemeUtils.q(getContext(), resId));
    }

    public TitleBar createDefaultTitleBar() {
        return createTitleBar(null);
    }

    /**
     * MainAppPage.showToast forwards here, so messages appear only if a subclass overrides this.
     */
    public void showToast(String msg) {

    }

    /**
     * A null title is replaced by q(). The bar is built inside r(), which must be a ViewGroup for
     * the cast, and the navigation button routes to onNavigationClick. Background, text colour and
     * back icon come from the current theme's XUI action bar attributes.
     */
    public TitleBar createTitleBar(String title) {
        if (title == null) {
            title = q();
        }
        TitleBar titleBar = TitleUtils.a((ViewGroup) r(), title, v -> onNavigationClick(v));
        titleBar.setBackgroundColor(ThemeUtils.m(getContext(), R.attr.xui_actionbar_color));
        titleBar.w(ThemeUtils.m(getContext(), R.attr.xui_actionbar_text_color));
        titleBar.o(getNavigationBackDrawable(R.attr.xui_actionbar_ic_navigation_back));
        return titleBar;
    }

    /**
     * Returns false for every permission unless a subclass overrides it, so
     * MainAppPage.hasPermission reports false by default.
     */
    public boolean checkPermission(String permission) {
        return false;
    }

    @Override
    public void v() {
        // Acts only when attached to an activity, since it reads that activity's focused view.
        if (getActivity() != null) {
            KeyboardUtils.f(getActivity().getCurrentFocus());
        }
    }


    private void onNavigationClick(View v) {
        O();
    }

    public <T extends XPageFragment> Fragment openPage(Class<T> clazz) {
        return new PageOption(clazz).p(true).i(this);
    }

    public <T extends XPageFragment> Fragment openPageWithArg(Class<T> clazz, String key, Object value) {
        PageOption pageOption = new PageOption(clazz).p(true);
        return applyArgument(pageOption, key, value);
    }

    /**
     * Types are checked in order. A value that is both Parcelable and Serializable takes the
     * Parcelable branch, and a Long, matched by none of the first three, falls to the Serializable
     * branch. A null, or any value that is neither Parcelable nor Serializable, adds no argument,
     * but the page still opens.
     */
    public Fragment applyArgument(PageOption pageOption, String key, Object value) {
        if (value instanceof Integer) {
            pageOption.k(key, (Integer) value);
        } else if (value instanceof String) {
            pageOption.n(key, (String) value);
        } else if (value instanceof Float) {
            pageOption.j(key, (Float) value);
        } else if (value instanceof Parcelable) {
            pageOption.l(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            pageOption.m(key, (Serializable) value);
        }
        return pageOption.i(this);
    }

    public <T extends XPageFragment> Fragment openPageWithRequestCode(Class<T> clazz, int requestCode) {
        return new PageOption(clazz).q(requestCode).i(this);
    }

    @Override
    public void y() {
        super.y();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulled after unbinding so a repeated call does nothing and the binding is not kept past
        // the view.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void z() {
        B();
        y();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same m() value goes to onPageStart here and to onPageEnd in onPause, so the two
        // analytics calls pair up for this page.
        MobclickAgent.onPageStart(m());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(m());
    }

    public void showError(String msg) {
    }
}
