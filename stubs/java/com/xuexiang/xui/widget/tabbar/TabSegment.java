// Stand-in for XUI com.xuexiang.xui.widget.tabbar.TabSegment (not served): a row of text tabs tied to a ViewPager, with an underline on the selected one.
package com.xuexiang.xui.widget.tabbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.xuexiang.xui.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class TabSegment extends HorizontalScrollView {

    private static final int MODE_SCROLLABLE = 0;
    private static final int MODE_FIXED = 1;

    private static final int DEFAULT_NORMAL_COLOR = 0xFF666666;
    private static final int DEFAULT_SELECTED_COLOR = 0xFF299EE3;

    private final LinearLayout mContainer;
    private final List<Tab> mTabs = new ArrayList<>();
    private final List<OnTabSelectedListener> mListeners = new ArrayList<>();
    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;
    private int mSelectedIndex = -1;
    private boolean mHasIndicator = true;
    private int mMode = MODE_FIXED;
    private int mItemSpace;
    private TypefaceProvider mTypefaceProvider;
    private ViewPager mViewPager;
    private int mLastClickIndex = -1;
    private long mLastClickTime;

    public TabSegment(Context context) {
        this(context, null);
    }

    public TabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        mIndicatorHeight = DensityUtils.b(context, 2);
        mIndicatorPaint.setColor(DEFAULT_SELECTED_COLOR);
        mContainer = new LinearLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                if (mHasIndicator && mSelectedIndex >= 0 && mSelectedIndex < getChildCount()) {
                    View tab = getChildAt(mSelectedIndex);
                    canvas.drawRect(tab.getLeft(), getHeight() - mIndicatorHeight, tab.getRight(), getHeight(), mIndicatorPaint);
                }
            }
        };
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * addTab
     */
    public TabSegment I(Tab tab) {
        final int index = mTabs.size();
        mTabs.add(tab);
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setSingleLine();
        int pad = DensityUtils.b(getContext(), 8);
        view.setPadding(pad, 0, pad, 0);
        view.setText(tab.mText);
        if (tab.mTextSize > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, tab.mTextSize);
        } else {
            view.setTextSize(16);
        }
        view.setOnClickListener(v -> onTabClick(index));
        mContainer.addView(view);
        layoutTabs();
        updateTabStyles();
        return this;
    }

    /**
     * addOnTabSelectedListener
     */
    public TabSegment H(OnTabSelectedListener listener) {
        mListeners.add(listener);
        return this;
    }

    /**
     * hideSignCountView: no tab here carries a count badge, so there is nothing to hide
     */
    public void P(int index) {
    }

    public void setHasIndicator(boolean hasIndicator) {
        mHasIndicator = hasIndicator;
        mContainer.invalidate();
    }

    /**
     * MODE_SCROLLABLE (0): tabs keep their width and scroll; MODE_FIXED (1): tabs share the width
     */
    public void setMode(int mode) {
        mMode = mode;
        layoutTabs();
    }

    public void setItemSpaceInScrollMode(int itemSpace) {
        mItemSpace = itemSpace;
        layoutTabs();
    }

    public void setTypefaceProvider(TypefaceProvider typefaceProvider) {
        mTypefaceProvider = typefaceProvider;
        updateTabStyles();
    }

    /**
     * Tabs follow the pager's page and a tapped tab turns the pager. The tabs are the ones added
     * with I; the adapter's page titles are not read.
     */
    public void setupWithViewPager(@Nullable ViewPager viewPager, boolean useAdapterTitle) {
        mViewPager = viewPager;
        if (viewPager == null) {
            return;
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(viewPager.getCurrentItem());
    }

    private void onTabClick(int index) {
        long now = SystemClock.uptimeMillis();
        boolean doubleTap = index == mLastClickIndex && now - mLastClickTime < ViewConfiguration.getDoubleTapTimeout();
        mLastClickIndex = index;
        mLastClickTime = now;
        if (index == mSelectedIndex) {
            for (OnTabSelectedListener listener : new ArrayList<>(mListeners)) {
                if (doubleTap) {
                    listener.a(index);
                } else {
                    listener.b(index);
                }
            }
            return;
        }
        if (mViewPager != null && mViewPager.getAdapter() != null && index < mViewPager.getAdapter().getCount()) {
            mViewPager.setCurrentItem(index);
        } else {
            selectTab(index);
        }
    }

    private void selectTab(int index) {
        if (index == mSelectedIndex || index < 0 || index >= mTabs.size()) {
            return;
        }
        int old = mSelectedIndex;
        mSelectedIndex = index;
        updateTabStyles();
        final View tab = mContainer.getChildAt(index);
        post(() -> smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0));
        for (OnTabSelectedListener listener : new ArrayList<>(mListeners)) {
            if (old >= 0) {
                listener.c(old);
            }
            listener.d(index);
        }
    }

    private void layoutTabs() {
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            LinearLayout.LayoutParams lp;
            if (mMode == MODE_FIXED) {
                lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            } else {
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.leftMargin = i == 0 ? 0 : mItemSpace;
            }
            mContainer.getChildAt(i).setLayoutParams(lp);
        }
    }

    private void updateTabStyles() {
        Typeface base = mTypefaceProvider != null ? mTypefaceProvider.getTypeface() : null;
        for (int i = 0; i < mTabs.size(); i++) {
            Tab tab = mTabs.get(i);
            boolean selected = i == mSelectedIndex;
            TextView view = (TextView) mContainer.getChildAt(i);
            view.setTextColor(selected ? tab.mSelectedColor : tab.mNormalColor);
            boolean bold = mTypefaceProvider != null && (selected ? mTypefaceProvider.b() : mTypefaceProvider.a());
            view.setTypeface(Typeface.create(base, bold ? Typeface.BOLD : Typeface.NORMAL));
        }
        mContainer.invalidate();
    }

    public static class Tab {

        final CharSequence mText;
        int mNormalColor = DEFAULT_NORMAL_COLOR;
        int mSelectedColor = DEFAULT_SELECTED_COLOR;
        int mTextSize;

        public Tab(CharSequence text) {
            mText = text;
        }

        /**
         * setTextColor: normal and selected colours
         */
        public void q(int normalColor, int selectedColor) {
            mNormalColor = normalColor;
            mSelectedColor = selectedColor;
        }

        /**
         * setTextSize in pixels
         */
        public void r(int textSizePx) {
            mTextSize = textSizePx;
        }
    }

    public interface OnTabSelectedListener {
        /**
         * onDoubleTap
         */
        void a(int index);

        /**
         * onTabReselected
         */
        void b(int index);

        /**
         * onTabUnselected
         */
        void c(int index);

        /**
         * onTabSelected
         */
        void d(int index);
    }

    public interface TypefaceProvider {
        /**
         * isNormalTabBold
         */
        boolean a();

        /**
         * isSelectedTabBold
         */
        boolean b();

        @Nullable
        Typeface getTypeface();
    }
}
