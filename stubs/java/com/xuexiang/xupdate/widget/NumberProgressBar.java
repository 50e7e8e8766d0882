// Stand-in for XUpdate's widget.NumberProgressBar (com.xuexiang.xupdate, not served): a horizontal bar with "prefix + percent" text.
package com.xuexiang.xupdate.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class NumberProgressBar extends View {

    private int mMax = 100;
    private int mProgress = 0;
    private String mPrefix = "";
    private final Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mReachedPaint.setColor(Color.rgb(0x29, 0x7B, 0xF6));
        mUnreachedPaint.setColor(Color.rgb(0xCC, 0xCC, 0xCC));
        mTextPaint.setColor(Color.rgb(0x29, 0x7B, 0xF6));
        mTextPaint.setTextSize(12 * density);
    }

    public void setMax(int max) {
        if (max > 0) {
            mMax = max;
            invalidate();
        }
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    public void setPrefix(String prefix) {
        mPrefix = prefix == null ? "" : prefix;
        invalidate();
    }

    private String getText() {
        return mPrefix + (mProgress * 100 / mMax) + "%";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (mTextPaint.getTextSize() * 1.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = getText();
        float textWidth = mTextPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        float barHeight = mTextPaint.getTextSize() / 4f;
        float space = mTextPaint.getTextSize() / 3f;
        float reachedEnd = left + (right - left - textWidth - space) * mProgress / mMax;
        canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, mReachedPaint);
        float textStart = reachedEnd + (mProgress > 0 ? space / 2 : 0);
        canvas.drawText(text, textStart, centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        float unreachedStart = textStart + textWidth + space / 2;
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - barHeight / 4, right, centerY + barHeight / 4, mUnreachedPaint);
        }
    }
}
