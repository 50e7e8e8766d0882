// Stand-in for XUI com.xuexiang.xui.utils.WidgetUtils (not served): list, tab and loading-dialog set-up.
package com.xuexiang.xui.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.xuexiang.xui.adapter.recyclerview.XGridLayoutManager;
import com.xuexiang.xui.adapter.recyclerview.XLinearLayoutManager;
import com.xuexiang.xui.widget.dialog.MiniLoadingDialog;

public final class WidgetUtils {

    private WidgetUtils() {
    }

    /**
     * addTabWithoutRipple: a tab with a title and an icon
     */
    public static void a(TabLayout tabLayout, String title, int drawableRes) {
        tabLayout.addTab(tabLayout.newTab().setText(title).setIcon(drawableRes));
    }

    /**
     * clearActivityBackground: the page's own layout paints the background
     */
    public static void c(Activity activity) {
        activity.getWindow().setBackgroundDrawable(null);
    }

    /**
     * getMiniLoadingDialog
     */
    public static MiniLoadingDialog f(Context context) {
        return new MiniLoadingDialog(context);
    }

    /**
     * initGridRecyclerView
     */
    public static void g(RecyclerView recyclerView, int spanCount, int spacePx) {
        recyclerView.setLayoutManager(new XGridLayoutManager(recyclerView.getContext(), spanCount));
        recyclerView.setHasFixedSize(true);
        addSpace(recyclerView, spacePx);
    }

    /**
     * initRecyclerView: vertical list, items spaced by the given height
     */
    public static void h(RecyclerView recyclerView, int spacePx) {
        recyclerView.setLayoutManager(new XLinearLayoutManager(recyclerView.getContext()));
        recyclerView.setHasFixedSize(true);
        addSpace(recyclerView, spacePx);
    }

    /**
     * setTabLayoutTextFont: the app sets no custom XUI typeface, so the tabs keep the default font.
     */
    public static void j(TabLayout tabLayout) {
    }

    private static void addSpace(RecyclerView recyclerView, final int spacePx) {
        if (spacePx <= 0) {
            return;
        }
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.set(0, 0, spacePx, spacePx);
            }
        });
    }
}
