// Stand-in for XUI com.xuexiang.xui.widget.statelayout.StatefulLayout (not served): shows its content, or in its place a loading, empty or offline state.
package com.xuexiang.xui.widget.statelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class StatefulLayout extends LinearLayout {

    private final List<View> mHiddenContent = new ArrayList<>();
    private boolean mAnimationEnabled = true;
    private LinearLayout mStateView;
    private ProgressBar mProgress;
    private TextView mMessage;
    private Button mButton;

    public StatefulLayout(Context context) {
        this(context, null);
    }

    public StatefulLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * setAnimationEnabled: whether a state or the content fades in
     */
    public void k(boolean enabled) {
        mAnimationEnabled = enabled;
    }

    /**
     * showLoading
     */
    public void q() {
        showState(true, "加载中...", null, null);
    }

    /**
     * showEmpty
     */
    public void n() {
        showState(false, "暂无数据", null, null);
    }

    /**
     * showOffline: the button runs the given retry action
     */
    public void u(OnClickListener retry) {
        showState(false, "网络连接异常，请检查网络", "重试", retry);
    }

    /**
     * showContent
     */
    public void l() {
        if (mStateView != null) {
            mStateView.setVisibility(GONE);
        }
        for (View view : mHiddenContent) {
            view.setVisibility(VISIBLE);
            fadeIn(view);
        }
        mHiddenContent.clear();
    }

    private void showState(boolean loading, String message, String buttonText, OnClickListener buttonClick) {
        ensureStateView();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mStateView && child.getVisibility() == VISIBLE) {
                child.setVisibility(GONE);
                mHiddenContent.add(child);
            }
        }
        mProgress.setVisibility(loading ? VISIBLE : GONE);
        mMessage.setText(message);
        mButton.setVisibility(buttonText != null ? VISIBLE : GONE);
        mButton.setText(buttonText);
        mButton.setOnClickListener(buttonClick);
        mStateView.setVisibility(VISIBLE);
        fadeIn(mStateView);
    }

    private void ensureStateView() {
        if (mStateView != null) {
            return;
        }
        Context context = getContext();
        mStateView = new LinearLayout(context);
        mStateView.setOrientation(VERTICAL);
        mStateView.setGravity(Gravity.CENTER);
        mProgress = new ProgressBar(context);
        mStateView.addView(mProgress);
        mMessage = new TextView(context);
        mMessage.setTextColor(0xFF888888);
        mMessage.setTextSize(14);
        mMessage.setGravity(Gravity.CENTER);
        mStateView.addView(mMessage);
        mButton = new Button(context);
        mStateView.addView(mButton);
        addView(mStateView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void fadeIn(View view) {
        if (mAnimationEnabled) {
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(200).start();
        }
    }
}
