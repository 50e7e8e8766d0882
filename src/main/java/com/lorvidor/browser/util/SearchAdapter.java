/*
 * Renders search suggestions as single TextView rows, each with a search icon on its left, except
 * for a final delete-history row drawn centered and without the icon.
 */
package com.lorvidor.browser.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorvidor.main.R;

import java.util.List;

public class SearchAdapter extends ArrayAdapter<String> {

    public List<String> items;
    public Context context;

    public SearchAdapter(Context context, int textViewResourceId, List<String> items) {
        super(context, textViewResourceId, items);
        this.items = items;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored, so a new row is inflated on every call.
        TextView txt_line = (TextView) View.inflate(context, R.layout.browser_searchautocompletetextviewline, null);
        // The special row needs both conditions: for items ["a", "删除搜索记录"] position 1 matches, but
        // the same text at position 0 of a longer list is drawn as an ordinary suggestion.
        if (getCount() - 1 == position && items.get(position).equals("删除搜索记录")) {
            txt_line.setTextColor(0xff0000ff);
            txt_line.setHeight(Util.dip2px(context, 40.0F));
            txt_line.setGravity(Gravity.CENTER);
            txt_line.setText("删除搜索记录");
            return txt_line;
        } else {
            txt_line.setText(items.get(position));
            Drawable drawable = context.getResources().getDrawable(R.drawable.browser_searchicon);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            txt_line.setCompoundDrawablePadding(Util.dip2px(context, 5.0F));
            txt_line.setCompoundDrawables(drawable, null, null, null);
            return txt_line;
        }
    }

}
