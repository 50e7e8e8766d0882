// Stand-in for XUI com.xuexiang.xui.widget.actionbar.TitleBar (not served): a bar with a left back/text view, the title and text actions.
package com.xuexiang.xui.widget.actionbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.xuexiang.xui.utils.DensityUtils;

public class TitleBar extends LinearLayout {

    private final TextView mLeftText;
    private final TextView mCenterText;
    private final LinearLayout mActionLayout;
    private int mActionTextColor = 0xFFFFFFFF;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(DensityUtils.b(context, 52));
        setBackgroundColor(0xFF299EE3);
        int pad = DensityUtils.b(context, 12);

        mLeftText = new TextView(context);
        mLeftText.setGravity(Gravity.CENTER_VERTICAL);
        mLeftText.setTextSize(15);
        mLeftText.setTextColor(mActionTextColor);
        mLeftText.setCompoundDrawablePadding(pad / 2);
        mLeftText.setPadding(pad, 0, pad, 0);
        addView(mLeftText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mCenterText = new TextView(context);
        mCenterText.setGravity(Gravity.CENTER);
        mCenterText.setTextSize(18);
        mCenterText.setTextColor(mActionTextColor);
        mCenterText.setSingleLine();
        mCenterText.setEllipsize(TextUtils.TruncateAt.END);
        addView(mCenterText, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));

        mActionLayout = new LinearLayout(context);
        mActionLayout.setGravity(Gravity.CENTER_VERTICAL);
        mActionLayout.setPadding(0, 0, pad / 2, 0);
        addView(mActionLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public TitleBar setTitle(CharSequence title) {
        mCenterText.setText(title);
        return this;
    }

    public TitleBar u(CharSequence title) {
        return setTitle(title);
    }

    /**
     * setTitle from a string resource
     */
    public TitleBar t(int titleRes) {
        return setTitle(getContext().getText(titleRes));
    }

    /**
     * setTitleColor: the title, the left text and the actions
     */
    public TitleBar w(int color) {
        mActionTextColor = color;
        mCenterText.setTextColor(color);
        mLeftText.setTextColor(color);
        for (int i = 0; i < mActionLayout.getChildCount(); i++) {
            ((TextView) mActionLayout.getChildAt(i)).setTextColor(color);
        }
        return this;
    }

    /**
     * setLeftImageDrawable
     */
    public TitleBar o(Drawable drawable) {
        mLeftText.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        return this;
    }

    /**
     * setLeftImageResource
     */
    public TitleBar p(int drawableRes) {
        return o(drawableRes == 0 ? null : ContextCompat.getDrawable(getContext(), drawableRes));
    }

    /**
     * setLeftText
     */
    public TitleBar q(CharSequence text) {
        mLeftText.setText(text);
        return this;
    }

    /**
     * setLeftClickListener
     */
    public TitleBar n(View.OnClickListener listener) {
        mLeftText.setOnClickListener(listener);
        return this;
    }

    /**
     * setLeftVisible
     */
    public TitleBar s(boolean visible) {
        mLeftText.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * disableLeftView: no back image, no text, no click
     */
    public TitleBar c() {
        mLeftText.setOnClickListener(null);
        mLeftText.setClickable(false);
        mLeftText.setVisibility(View.GONE);
        return this;
    }

    /**
     * addAction: a text at the right end that runs the action when tapped
     */
    public View a(final TextAction action) {
        int pad = DensityUtils.b(getContext(), 8);
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextSize(15);
        view.setTextColor(mActionTextColor);
        view.setPadding(pad, 0, pad, 0);
        view.setText(action.mText);
        view.setOnClickListener(action::a);
        mActionLayout.addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * removeAllActions
     */
    public void k() {
        mActionLayout.removeAllViews();
    }

    public int getActionCount() {
        return mActionLayout.getChildCount();
    }

    public abstract static class TextAction {

        final String mText;

        public TextAction(String text) {
            mText = text;
        }

        /**
         * performAction
         */
        public abstract void a(View view);
    }
}
