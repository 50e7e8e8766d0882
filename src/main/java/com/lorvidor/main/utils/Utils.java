package com.lorvidor.main.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvidor.main.R;
import com.lorvidor.util.StringUtil;

/**
 * 页面工具：打开网页、流式排列、主题
 */
public class Utils {

    // 交给能打开链接的浏览器（包括本应用的浏览器）
    public static void openWebPage(Context context, String url) {
        if (StringUtil.isBlank(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    // 从左到右排列，一行放不下时换行
    public static RecyclerView.LayoutManager createFlexLayoutManager(Context context) {
        return new FlexLayoutManager();
    }

    public static void applyAppTheme(Activity activity) {
        activity.setTheme(R.style.AppTheme);
    }

    public static class FlexLayoutManager extends RecyclerView.LayoutManager {

        @Override
        public RecyclerView.LayoutParams generateDefaultLayoutParams() {
            return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public boolean isAutoMeasureEnabled() {
            return true;
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            detachAndScrapAttachedViews(recycler);
            int right = getWidth() - getPaddingRight();
            int left = getPaddingLeft();
            int top = getPaddingTop();
            int lineHeight = 0;
            for (int i = 0; i < state.getItemCount(); i++) {
                View child = recycler.getViewForPosition(i);
                addView(child);
                measureChildWithMargins(child, 0, 0);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                int w = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
                int h = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
                if (left + w > right && left > getPaddingLeft()) {
                    left = getPaddingLeft();
                    top += lineHeight;
                    lineHeight = 0;
                }
                layoutDecoratedWithMargins(child, left, top, left + w, top + h);
                left += w;
                lineHeight = Math.max(lineHeight, h);
            }
        }
    }
}
