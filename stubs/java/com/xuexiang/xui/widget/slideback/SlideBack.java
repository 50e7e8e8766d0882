// Stand-in for XUI com.xuexiang.xui.widget.slideback.SlideBack (not served): a swipe in from the screen edge calls back (the activity goes back).
package com.xuexiang.xui.widget.slideback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xuexiang.xui.utils.DensityUtils;

public final class SlideBack {

    private static final String TAG = "xui_slide_back";

    private final Activity mActivity;
    private boolean mShowFeedback;
    private int mEdge;
    private SlideBackCallBack mCallBack;

    private SlideBack(Activity activity) {
        mActivity = activity;
    }

    /**
     * with
     */
    public static SlideBack b(Activity activity) {
        return new SlideBack(activity);
    }

    /**
     * haveScroll: the edge strip darkens as the finger drags
     */
    public SlideBack g(boolean showFeedback) {
        mShowFeedback = showFeedback;
        return this;
    }

    /**
     * edgeMode: 0 the left edge, 1 the right edge
     */
    public SlideBack f(int edge) {
        mEdge = edge;
        return this;
    }

    /**
     * callBack
     */
    public SlideBack d(SlideBackCallBack callBack) {
        mCallBack = callBack;
        return this;
    }

    /**
     * register: a thin strip along the edge of the window catches the swipe
     */
    public void h() {
        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        EdgeView edge = new EdgeView(mActivity, mEdge == 1, mShowFeedback, mCallBack);
        edge.setTag(TAG);
        decor.addView(edge, new FrameLayout.LayoutParams(DensityUtils.b(mActivity, 16), ViewGroup.LayoutParams.MATCH_PARENT,
                mEdge == 1 ? Gravity.END : Gravity.START));
    }

    /**
     * unregister
     */
    public static void a(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View edge = decor.findViewWithTag(TAG);
        while (edge != null) {
            ((ViewGroup) edge.getParent()).removeView(edge);
            edge = decor.findViewWithTag(TAG);
        }
    }

    public interface SlideBackCallBack {
        void onSlideBack();
    }

    @SuppressLint("ViewConstructor")
    private static final class EdgeView extends View {

        private final boolean mFromRight;
        private final boolean mShowFeedback;
        private final SlideBackCallBack mCallBack;
        private final int mTrigger;
        private float mDownX;

        EdgeView(Context context, boolean fromRight, boolean showFeedback, SlideBackCallBack callBack) {
            super(context);
            mFromRight = fromRight;
            mShowFeedback = showFeedback;
            mCallBack = callBack;
            mTrigger = DensityUtils.b(context, 60);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float dragged = mFromRight ? mDownX - event.getRawX() : event.getRawX() - mDownX;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getRawX();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (mShowFeedback) {
                        setBackgroundColor(Math.min(0x66, (int) Math.max(0, dragged) * 0x66 / mTrigger) << 24);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    setBackground(null);
                    if (dragged >= mTrigger && mCallBack != null) {
                        mCallBack.onSlideBack();
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    setBackground(null);
                    return true;
                default:
                    return true;
            }
        }
    }
}
