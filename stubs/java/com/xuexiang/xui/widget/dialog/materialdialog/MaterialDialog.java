// Stand-in for XUI com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog (not served): a plain android Dialog with title, content or custom view and two buttons that call back.
package com.xuexiang.xui.widget.dialog.materialdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xuexiang.xui.utils.DensityUtils;

public class MaterialDialog extends Dialog {

    private final Builder mBuilder;

    MaterialDialog(Builder builder) {
        super(builder.mContext);
        mBuilder = builder;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = builder.mContext;
        int pad = DensityUtils.b(context, 20);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.setPadding(pad, pad, pad, pad / 2);
        root.setMinimumWidth(DensityUtils.b(context, 280));

        if (builder.mTitle != null) {
            TextView title = new TextView(context);
            title.setText(builder.mTitle);
            title.setTextSize(18);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setTextColor(0xFF212121);
            title.setPadding(0, 0, 0, pad / 2);
            root.addView(title);
        }
        if (builder.mCustomView != null) {
            View custom = builder.mCustomView;
            if (custom.getParent() != null) {
                // the builder keeps one custom view; a second build moves it into the new dialog
                ((ViewGroup) custom.getParent()).removeView(custom);
            }
            if (builder.mWrapInScrollView) {
                ScrollView scroll = new ScrollView(context);
                scroll.addView(custom);
                custom = scroll;
            }
            root.addView(custom, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        } else if (builder.mContent != null) {
            ScrollView scroll = new ScrollView(context);
            TextView content = new TextView(context);
            content.setText(builder.mContent);
            content.setTextSize(15);
            content.setTextColor(0xFF616161);
            scroll.addView(content);
            root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(0, pad / 2, 0, 0);
        addButton(buttons, builder.mNegativeText, builder.mNegativeColor, DialogAction.NEGATIVE, builder.mOnNegative);
        addButton(buttons, builder.mPositiveText, builder.mPositiveColor, DialogAction.POSITIVE, builder.mOnPositive);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        setCancelable(builder.mCancelable);
    }

    private void addButton(LinearLayout bar, CharSequence text, int color, final DialogAction action, final SingleButtonCallback callback) {
        if (text == null) {
            return;
        }
        int pad = DensityUtils.b(getContext(), 12);
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextSize(15);
        button.setTextColor(color);
        button.setPadding(pad, pad, pad, pad);
        button.setClickable(true);
        button.setOnClickListener(v -> {
            if (callback != null) {
                callback.onClick(MaterialDialog.this, action);
            }
            if (mBuilder.mAutoDismiss) {
                dismiss();
            }
        });
        bar.addView(button);
    }

    public final View getCustomView() {
        return mBuilder.mCustomView;
    }

    public interface SingleButtonCallback {
        void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which);
    }

    public static class Builder {

        final Context mContext;
        CharSequence mTitle;
        CharSequence mContent;
        CharSequence mPositiveText;
        CharSequence mNegativeText;
        int mPositiveColor = 0xFF299EE3;
        int mNegativeColor = 0xFF299EE3;
        SingleButtonCallback mOnPositive;
        SingleButtonCallback mOnNegative;
        View mCustomView;
        boolean mWrapInScrollView;
        boolean mCancelable = true;
        boolean mAutoDismiss = true;

        public Builder(@NonNull Context context) {
            mContext = context;
        }

        public Builder title(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder v(CharSequence title) {
            return title(title);
        }

        /**
         * title from a string resource
         */
        public Builder u(int titleRes) {
            return title(mContext.getText(titleRes));
        }

        /**
         * content
         */
        public Builder g(CharSequence content) {
            mContent = content;
            return this;
        }

        public Builder content(int contentRes) {
            return g(mContext.getText(contentRes));
        }

        public Builder positiveText(CharSequence text) {
            mPositiveText = text;
            return this;
        }

        public Builder positiveText(int textRes) {
            return positiveText(mContext.getText(textRes));
        }

        public Builder s(CharSequence text) {
            return positiveText(text);
        }

        public Builder negativeText(CharSequence text) {
            mNegativeText = text;
            return this;
        }

        public Builder negativeText(int textRes) {
            return negativeText(mContext.getText(textRes));
        }

        public Builder n(CharSequence text) {
            return negativeText(text);
        }

        /**
         * positiveColor
         */
        public Builder q(int color) {
            mPositiveColor = color;
            return this;
        }

        /**
         * negativeColor
         */
        public Builder l(int color) {
            mNegativeColor = color;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            mOnPositive = callback;
            return this;
        }

        public Builder p(SingleButtonCallback callback) {
            return onPositive(callback);
        }

        public Builder onNegative(SingleButtonCallback callback) {
            mOnNegative = callback;
            return this;
        }

        public Builder o(SingleButtonCallback callback) {
            return onNegative(callback);
        }

        /**
         * The layout is inflated here, once, so build() and show() hand out the same view.
         */
        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            mCustomView = LayoutInflater.from(mContext).inflate(layoutRes, null);
            mWrapInScrollView = wrapInScrollView;
            return this;
        }

        public Builder h(int layoutRes, boolean wrapInScrollView) {
            return customView(layoutRes, wrapInScrollView);
        }

        public Builder cancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder c(boolean cancelable) {
            return cancelable(cancelable);
        }

        /**
         * autoDismiss: whether a button press closes the dialog
         */
        public Builder a(boolean autoDismiss) {
            mAutoDismiss = autoDismiss;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }

        public MaterialDialog t() {
            return show();
        }
    }
}
