// Stand-in for XUI com.xuexiang.xui.widget.actionbar.TitleUtils (not served): puts a TitleBar at the top of a page.
package com.xuexiang.xui.widget.actionbar;

import android.view.View;
import android.view.ViewGroup;

public final class TitleUtils {

    private TitleUtils() {
    }

    /**
     * addTitleBarDynamic: a new TitleBar with the title and back click, inserted as the first child
     */
    public static TitleBar a(ViewGroup root, String title, View.OnClickListener backClick) {
        TitleBar titleBar = new TitleBar(root.getContext());
        titleBar.setTitle(title);
        titleBar.n(backClick);
        root.addView(titleBar, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return titleBar;
    }
}
