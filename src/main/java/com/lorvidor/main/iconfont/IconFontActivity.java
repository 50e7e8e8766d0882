/*
 * Sets up an activity that applies the app theme and an icon-font inflater factory, binds views
 * with ButterKnife and adds a slide-back gesture when the launching switch bean allows it. In
 * onCreate, slide-back is set up after binding. Each configuration change releases and rebuilds
 * it. J() releases it along with the view bindings. The support flag is re-read from the intent
 * extra on every call, so setup and release agree as long as the intent is unchanged.
 */
package com.lorvidor.main.iconfont;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.view.LayoutInflaterCompat;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorvidor.main.utils.Utils;
import com.mikepenz.iconics.context.IconicsLayoutInflater;
import com.xuexiang.xpage.base.XPageActivity;
import com.xuexiang.xpage.core.CoreSwitchBean;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.widget.slideback.SlideBack;

public class IconFontActivity extends XPageActivity {

    /**
     * Stays null until ButterKnife.bind runs in onCreate, and J() unbinds it without a null check.
     */
    public Unbinder unbinder;

    /**
     * Drops the view bindings and the slide-back hooks first, then runs the superclass J().
     */
    @Override
    public void J() {
        unbinder.unbind();
        releaseSlideBack();
        super.J();
    }

    //【滑动返回】——————————————————————————————————————————————————————————————————————————————————

    /**
     * @return 是否支持滑动返回
     */
    public boolean isSlideBackEnabled() {
        CoreSwitchBean switchBean = getIntent().getParcelableExtra("SwitchBean");
        // Slide-back defaults to on: a missing bean, a null d() or an absent key all give true,
        // and only an explicit false disables it.
        return switchBean == null || switchBean.d() == null ||
                switchBean.d().getBoolean("key_support_slide_back", true);
    }

    /**
     * 设置滑动返回
     */
    public void setupSlideBack() {
        // releaseSlideBack checks the same flag, so it only releases what was set up here.
        if (isSlideBackEnabled()) {
            SlideBack.b(this)
                    .g(true)
                    .f(ResUtils.n() ? 1 : 0)
                    .d(this::b)
                    .h();
        }
    }

    public final void refreshSlideBack() {
        // Releasing first removes the old registration before a new one is made.
        releaseSlideBack();
        setupSlideBack();
    }

    /**
     * 释放滑动返回
     */
    public void releaseSlideBack() {
        if (isSlideBackEnabled()) {
            SlideBack.a(this);
        }
    }

    /**
     * 配置资源改变【比如：横竖屏切换】
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshSlideBack();
    }

    //【滑动返回】——————————————————————————————————————————————————————————————————————————————————


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both run before super.onCreate, so the theme and the icon-aware factory wrapping the
        // AppCompat delegate are in place before any view is inflated.
        Utils.applyAppTheme(this);
        LayoutInflaterCompat.setFactory(getLayoutInflater(), new IconicsLayoutInflater(getDelegate()));
        super.onCreate(savedInstanceState);
        unbinder = ButterKnife.bind(this);
        setupSlideBack();
    }
}
