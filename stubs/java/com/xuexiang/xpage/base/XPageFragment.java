// Stand-in for XPage's base.XPageFragment (com.xuexiang.xpage, not served): a page fragment; its lifecycle calls the init hooks under every name the project's pages override, and it opens, pops and hands results between pages.
package com.xuexiang.xpage.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.xuexiang.xpage.PageConfig;
import com.xuexiang.xpage.core.PageOption;

import java.io.Serializable;

public abstract class XPageFragment extends Fragment {

    /**
     * The page's view, inflated from k().
     */
    public View rootView;

    private String mPageTitle;
    boolean mOpenedAsPage;
    Fragment mRequester;
    int mRequestCode = -1;
    int mResultCode = Activity.RESULT_CANCELED;
    Intent mResultData;

    // 【布局与初始化】

    public int getLayoutId() {
        return 0;
    }

    /**
     * getLayoutId
     */
    public int k() {
        return getLayoutId();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = k();
        rootView = layoutId > 0 ? inflater.inflate(layoutId, container, false) : new FrameLayout(inflater.getContext());
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mOpenedAsPage && view.getBackground() == null) {
            // A page covers the one below it.
            TypedArray a = view.getContext().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            Drawable background = a.getDrawable(0);
            a.recycle();
            view.setBackground(background);
        }
        z();
        loadData();
    }

    /**
     * initPage
     */
    public void z() {
        B();
        y();
    }

    /**
     * initViews: runs each view hook; a page overrides the one it uses.
     */
    public void B() {
        initViews();
        initView();
        setupViews();
        onInitView();
        initData();
    }

    /**
     * initListeners: runs each listener hook.
     */
    public void y() {
        initListeners();
        initRefresh();
    }

    public void initViews() {
    }

    public void initView() {
    }

    public void setupViews() {
    }

    public void onInitView() {
    }

    public void initData() {
    }

    public void initListeners() {
    }

    public void initRefresh() {
    }

    /**
     * Runs after the page is set up.
     */
    public void loadData() {
    }

    public View r() {
        return rootView;
    }

    // 【标题】

    public void setPageTitle(String title) {
        mPageTitle = title;
    }

    /**
     * getPageTitle: the title set, else the page name.
     */
    public String q() {
        return mPageTitle != null ? mPageTitle : m();
    }

    /**
     * getPageName: the @Page name.
     */
    public String m() {
        return PageConfig.getPageName(getClass());
    }

    /**
     * hideCurrentPageSoftInput
     */
    public void v() {
        Activity activity = getActivity();
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    // 【页面跳转】

    public Fragment openPage(PageOption option) {
        return option.i(this);
    }

    public Fragment openPage(Class<? extends XPageFragment> clazz, String key, Object value) {
        Bundle args = new Bundle();
        if (value instanceof Integer) {
            args.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            args.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            args.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            args.putFloat(key, (Float) value);
        } else if (value instanceof String) {
            args.putString(key, (String) value);
        } else if (value instanceof Parcelable) {
            args.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            args.putSerializable(key, (Serializable) value);
        }
        v();
        return PageSwitcher.open(this, clazz, args, true, -1);
    }

    /**
     * Opens a page whose result comes back to onFragmentResult with this request code.
     */
    public Fragment openPageForResult(Class<? extends XPageFragment> clazz, Bundle args, int requestCode) {
        v();
        return PageSwitcher.open(this, clazz, args, true, requestCode);
    }

    /**
     * openPageForResult
     */
    public Fragment d0(Class<? extends XPageFragment> clazz, int requestCode) {
        return openPageForResult(clazz, null, requestCode);
    }

    /**
     * Closes this page (and any above it); the first page closes its activity.
     */
    public void popToBack() {
        v();
        PageSwitcher.pop(this);
    }

    /**
     * popToBack
     */
    public void O() {
        popToBack();
    }

    public void closePage() {
        popToBack();
    }

    /**
     * Goes back to the first page.
     */
    public void backToTop() {
        v();
        PageSwitcher.popToFirst(this);
    }

    // 【页面结果】

    /**
     * The result handed to the opener when this page is popped.
     */
    public void setFragmentResult(int resultCode, Intent data) {
        mResultCode = resultCode;
        mResultData = data;
    }

    /**
     * setFragmentResult
     */
    public void R(int resultCode, Intent data) {
        setFragmentResult(resultCode, data);
    }

    /**
     * onFragmentResult
     */
    public void D(int requestCode, int resultCode, Intent data) {
        onFragmentResult(requestCode, resultCode, data);
    }

    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        onPageResult(requestCode, resultCode, data);
    }

    public void onPageResult(int requestCode, int resultCode, Intent data) {
    }

    // 【按键】

    /**
     * onKeyDown: called by the host activity for its top page.
     */
    public boolean E(int keyCode, KeyEvent event) {
        return onKeyDown(keyCode, event);
    }

    /**
     * True consumes the key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
