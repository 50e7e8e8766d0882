// Stand-in for XUI com.xuexiang.xui.widget.searchview.AbstractSearchFilter (not served): the suggestion filter a search view runs; its results are published by the view that owns it.
package com.xuexiang.xui.widget.searchview;

import android.widget.Filter;

public abstract class AbstractSearchFilter extends Filter {

    /**
     * Public, so the owning search view can run it from its own suggestion filter.
     */
    @Override
    public abstract FilterResults performFiltering(CharSequence constraint);

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
    }
}
