/*
 * Wraps content in a SmartRefreshLayout whose pull-to-refresh and load-more gestures are switched
 * on or off by the "refresh" and "loadMore" config keys. An enabled gesture calls page.loadData or
 * page.dispatchVisibility. A disabled one hides its header or footer and ends the gesture at once.
 * onStart ends a load-more and notifyDataChanged ends a refresh; both need createView to have
 * built the layout.
 */
package com.lorvidor.page.e;

import android.view.View;
import android.view.ViewGroup;

import com.lorvidor.main.R;
import com.lorvidor.page.MainAppPage;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;

import org.json.JSONObject;

public class AppRefresh extends AppElemBase {
    public SmartRefreshLayout refreshLayout = null;

    public AppRefresh(MainAppPage page, String name, JSONObject data) {
        super(page, name, data);
    }

    @Override
    public ViewGroup createView(View parent) {
        if (refreshLayout != null)
            return refreshLayout;

        refreshLayout = (SmartRefreshLayout) page.inflateLayout(R.layout.e_refresh);

        ClassicsHeader refresh = refreshLayout.findViewById(R.id.refresh);
        ClassicsFooter loadMore = refreshLayout.findViewById(R.id.loadMore);


        // A disabled gesture still gets a listener that calls finish with a 0 delay, so its state
        // ends at once instead of staying open.
        if (!data.optBoolean("loadMore", true)) {
            loadMore.setVisibility(View.GONE);
            refreshLayout.setOnLoadMoreListener(this::finishLoadMore);
        } else {
            refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        }

        if (!data.optBoolean("refresh", true)) {
            refresh.setVisibility(View.GONE);
            refreshLayout.setOnRefreshListener(this::finishRefresh);
        } else {
            refreshLayout.setOnRefreshListener(this::onRefresh);
        }

        // Plays the refresh animation when the view is built. The finishRefresh in
        // notifyDataChanged ends it.
        refreshLayout.autoRefreshAnimationOnly();
        return refreshLayout;
    }

    @Override
    public boolean isFooterAligned() {
        return true;
    }

    private void finishLoadMore(RefreshLayout layout) {
        refreshLayout.finishLoadMore(0);
    }

    private void onLoadMore(RefreshLayout layout) {
        page.dispatchVisibility();
    }

    private void finishRefresh(RefreshLayout layout) {
        refreshLayout.finishRefresh(0);
    }

    private void onRefresh(RefreshLayout layout) {
        page.loadData();
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onStart() {
        // Before createView has run, this call and notifyDataChanged do nothing.
        if (refreshLayout == null)
            return;
        refreshLayout.finishLoadMore();
    }

    @Override
    public void notifyDataChanged() {
        if (refreshLayout == null)
            return;
        refreshLayout.finishRefresh();
    }
}
