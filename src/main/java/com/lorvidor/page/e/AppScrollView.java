/*
 * Stacks the views of child elements vertically inside a NestedScrollView. createView inflates the
 * scroll view and finds its content container, and addChild appends each child's view to that
 * container.
 */
package com.lorvidor.page.e;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.lorvidor.main.R;
import com.lorvidor.page.MainAppPage;

import org.json.JSONObject;

public class AppScrollView extends AppElemBase {
    public NestedScrollView scrollView = null;
    public LinearLayout contentView = null;

    public AppScrollView(MainAppPage page, String name, JSONObject data) {
        super(page, name, data);
    }

    @Override
    public void addChild(AppElemBase child) {
        // contentView is set by createView, so createView must run before addChild. Children whose
        // getView() returns null are skipped.
        ViewGroup view = child.getView();
        if (view == null)
            return;
        contentView.addView(view);
    }

    @Override
    public ViewGroup createView(View parent) {
        if (scrollView != null)
            return scrollView;
        scrollView = (NestedScrollView) page.inflateLayout(R.layout.e_scrollview);
        contentView = scrollView.findViewById(R.id.content);
        return scrollView;
    }

    @Override
    public boolean isFooterAligned() {
        return true;
    }
}
