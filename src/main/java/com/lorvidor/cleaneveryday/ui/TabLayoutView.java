package com.lorvidor.cleaneveryday.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom navigation bar: one equal-width item per title, an icon over its title. The selected item
 * shows its selected icon and colour. Set the data and styles, then call refresh to build it.
 */
public class TabLayoutView extends LinearLayout {
    public interface OnItemOnclickListener {
        void onItemClick(int position);
    }

    public String[] titles = new String[0];
    public int[] icons;
    public int[] selectedIcons;
    public int selected;
    public int imageWidth = 25;
    public int imageHeight = 25;
    public int textSize = 12;
    public int textColorRes;
    public int selectedTextColorRes;
    public OnItemOnclickListener listener;

    public TabLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setDataSource(String[] titles, int[] icons, int[] selectedIcons, int selected) {
        this.titles = titles;
        this.icons = icons;
        this.selectedIcons = selectedIcons;
        this.selected = selected;
    }

    /** Icon size in dp. */
    public void setImageStyle(int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;
    }

    /** Text size in sp and colour resources for normal and selected items. */
    public void setTextStyle(int textSize, int textColorRes, int selectedTextColorRes) {
        this.textSize = textSize;
        this.textColorRes = textColorRes;
        this.selectedTextColorRes = selectedTextColorRes;
    }

    public void setOnItemOnclickListener(OnItemOnclickListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < titles.length; i++) {
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            item.addView(icon, new LayoutParams((int) (imageWidth * density), (int) (imageHeight * density)));
            TextView title = new TextView(getContext());
            title.setText(titles[i]);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            title.setGravity(Gravity.CENTER);
            item.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            final int position = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectStyle(position);
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setSelectStyle(selected);
    }

    public void setSelectStyle(int position) {
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout item = (LinearLayout) getChildAt(i);
            boolean on = i == position;
            ((ImageView) item.getChildAt(0)).setImageResource(on ? selectedIcons[i] : icons[i]);
            int colorRes = on ? selectedTextColorRes : textColorRes;
            if (colorRes != 0) {
                ((TextView) item.getChildAt(1)).setTextColor(getResources().getColor(colorRes));
            }
        }
    }
}
