// Stand-in for XUI com.xuexiang.xui.adapter.simple.XUISimpleAdapter (not served): list adapter of icon + title rows with one highlighted row.
package com.xuexiang.xui.adapter.simple;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xuexiang.xui.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XUISimpleAdapter extends BaseAdapter {

    private final List<AdapterItem> mItems;
    private int mSelectPosition = -1;

    public XUISimpleAdapter(AdapterItem[] items) {
        mItems = new ArrayList<>(Arrays.asList(items));
    }

    /**
     * setSelectPosition: highlights that row
     */
    public XUISimpleAdapter f(int position) {
        mSelectPosition = position;
        notifyDataSetChanged();
        return this;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public AdapterItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            int pad = DensityUtils.b(context, 12);
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            ImageView icon = new ImageView(context);
            int size = DensityUtils.b(context, 24);
            row.addView(icon, new LinearLayout.LayoutParams(size, size));
            TextView title = new TextView(context);
            title.setTextSize(15);
            title.setPadding(pad, 0, 0, 0);
            row.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        AdapterItem item = getItem(position);
        ImageView icon = (ImageView) row.getChildAt(0);
        icon.setImageDrawable(item.a());
        icon.setVisibility(icon.getDrawable() == null ? View.GONE : View.VISIBLE);
        TextView title = (TextView) row.getChildAt(1);
        title.setText(item.mTitle);
        boolean selected = position == mSelectPosition;
        title.setTextColor(selected ? 0xFF299EE3 : 0xFF333333);
        row.setBackgroundColor(selected ? 0xFFE8F4FC : Color.TRANSPARENT);
        return row;
    }
}
