// Stand-in for XPage's base.XPageActivity (com.xuexiang.xpage, not served): hosts XPageFragment pages in a container, routes keys to the top page and pops pages on back.
package com.xuexiang.xpage.base;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.xuexiang.xpage.PageConfig;
import com.xuexiang.xpage.core.CoreSwitchBean;

public class XPageActivity extends AppCompatActivity {

    /**
     * Intent extra: the CoreSwitchBean of the page to open at start.
     */
    public static final String KEY_SWITCH_BEAN = "SwitchBean";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoreSwitchBean switchBean = getIntent().getParcelableExtra(KEY_SWITCH_BEAN);
        if (savedInstanceState == null && switchBean != null) {
            Class<? extends XPageFragment> pageClass = PageConfig.getInstance().getPageClass(switchBean.getPageName());
            if (pageClass != null) {
                openPage(pageClass, switchBean.d(), true);
            }
        }
    }

    /**
     * The view id pages are added to; a subclass whose layout has a page container returns its id.
     */
    public int getContainerId() {
        return android.R.id.content;
    }

    /**
     * Opens a page with its arguments on top of the shown one.
     */
    public Fragment openPage(Class<? extends XPageFragment> pageClass, Bundle args, boolean addToBackStack) {
        return PageSwitcher.open(this, pageClass, args, addToBackStack);
    }

    /**
     * Shows the page of that class (adding it the first time) and hides the others, as a tab does.
     */
    public void switchPage(Class<? extends XPageFragment> pageClass, Bundle args) {
        PageSwitcher.switchTo(this, pageClass, args);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        XPageFragment page = PageSwitcher.topPage(this);
        if (page != null && page.E(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        b();
    }

    /**
     * popPage: pops the top page, or finishes when only the first is left.
     */
    public void b() {
        FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        if (count > 1) {
            Fragment top = fm.findFragmentByTag(fm.getBackStackEntryAt(count - 1).getName());
            if (top instanceof XPageFragment) {
                ((XPageFragment) top).popToBack();
            } else {
                fm.popBackStack();
            }
            return;
        }
        finish();
    }

    /**
     * Release hook, called as the activity is destroyed.
     */
    public void J() {
    }

    @Override
    protected void onDestroy() {
        J();
        super.onDestroy();
    }
}
