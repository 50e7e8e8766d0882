package com.lorvidor.apkstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.lorvidor.main.R;

/**
 * 详情页的截图横向滚动区。滚动时按滚动位置选中对应的指示点：滚到最左选中第一个，滚到最右选中最后一个。
 */
public class DetailPageHorizontalScrollView extends HorizontalScrollView {

    public LinearLayout images;
    public LinearLayout indicatorPoints;
    public int selectedIndex = 0;

    public DetailPageHorizontalScrollView(Context context) {
        super(context);
    }

    public DetailPageHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置截图和指示点，指示点此时选中的是第一个
     */
    public void setChildView(LinearLayout images, LinearLayout indicatorPoints) {
        this.images = images;
        this.indicatorPoints = indicatorPoints;
        selectedIndex = 0;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (images == null || indicatorPoints == null) {
            return;
        }
        int count = indicatorPoints.getChildCount();
        int range = images.getWidth() - getWidth();
        if (count == 0 || range <= 0) {
            return;
        }
        selectPoint(Math.round((float) l * (count - 1) / range));
    }

    public void selectPoint(int index) {
        int count = indicatorPoints.getChildCount();
        index = Math.max(0, Math.min(index, count - 1));
        if (index == selectedIndex) {
            return;
        }
        if (selectedIndex < count) {
            indicatorPoints.getChildAt(selectedIndex).setBackgroundResource(R.drawable.point_normal);
        }
        indicatorPoints.getChildAt(index).setBackgroundResource(R.drawable.point_select);
        selectedIndex = index;
    }
}
