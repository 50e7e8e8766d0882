package com.lorvidor.cleaneveryday.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lorvidor.main.R;

/**
 * A ring gauge: a rim circle, a bar swept over progress degrees (0 to 360) and two lines of text
 * in the middle (text above text2).
 */
public class ProgressWheel extends View {
    public int barColor = 0xFF00A0E9;
    public int rimColor = 0xFFDDDDDD;
    public int circleColor = 0x00000000;
    public int contourColor = 0x00000000;
    public int textColor = 0xFF333333;
    public int textColor2 = 0xFF999999;
    public float barWidth = 20;
    public float rimWidth = 20;
    public float contourSize = 0;
    public float radius = -1;
    public float textSize = 40;
    public float textSize2 = 24;
    public float textGap = 8;
    public String text = "";
    public String text2 = "";
    public float progress = 0;

    public Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint contourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint textPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF circleBounds = new RectF();

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel);
        barColor = a.getColor(R.styleable.ProgressWheel_pwBarColor, barColor);
        rimColor = a.getColor(R.styleable.ProgressWheel_pwRimColor, rimColor);
        circleColor = a.getColor(R.styleable.ProgressWheel_pwCircleColor, circleColor);
        contourColor = a.getColor(R.styleable.ProgressWheel_pwContourColor, contourColor);
        textColor = a.getColor(R.styleable.ProgressWheel_pwTextColor, textColor);
        textColor2 = a.getColor(R.styleable.ProgressWheel_pwTextColor2, textColor2);
        barWidth = a.getDimension(R.styleable.ProgressWheel_pwBarWidth, barWidth);
        rimWidth = a.getDimension(R.styleable.ProgressWheel_pwRimWidth, rimWidth);
        contourSize = a.getDimension(R.styleable.ProgressWheel_pwContourSize, contourSize);
        radius = a.getDimension(R.styleable.ProgressWheel_pwRadius, radius);
        textSize = a.getDimension(R.styleable.ProgressWheel_pwTextSize, textSize);
        textSize2 = a.getDimension(R.styleable.ProgressWheel_pwTextSize2, textSize2);
        textGap = a.getDimension(R.styleable.ProgressWheel_pwTextText2Gap, textGap);
        if (a.hasValue(R.styleable.ProgressWheel_pwText)) {
            text = a.getString(R.styleable.ProgressWheel_pwText);
        }
        if (a.hasValue(R.styleable.ProgressWheel_pwText2)) {
            text2 = a.getString(R.styleable.ProgressWheel_pwText2);
        }
        a.recycle();
        setupPaints();
    }

    public void setupPaints() {
        barPaint.setColor(barColor);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(barWidth);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        rimPaint.setColor(rimColor);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(rimWidth);
        circlePaint.setColor(circleColor);
        contourPaint.setColor(contourColor);
        contourPaint.setStyle(Paint.Style.STROKE);
        contourPaint.setStrokeWidth(contourSize);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint2.setColor(textColor2);
        textPaint2.setTextSize(textSize2);
        textPaint2.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void setText2(String text2) {
        this.text2 = text2 == null ? "" : text2;
        invalidate();
    }

    /**
     * progress is the swept angle in degrees, 0 to 360.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float stroke = Math.max(barWidth, rimWidth);
        float r = radius > 0 ? radius : Math.min(getWidth(), getHeight()) / 2f - stroke / 2f - contourSize;
        if (r <= 0) {
            return;
        }
        circleBounds.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawCircle(cx, cy, r, circlePaint);
        if (contourSize > 0) {
            canvas.drawCircle(cx, cy, r + stroke / 2f + contourSize / 2f, contourPaint);
        }
        canvas.drawArc(circleBounds, 0, 360, false, rimPaint);
        canvas.drawArc(circleBounds, -90, progress, false, barPaint);
        if (text2.length() == 0) {
            canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
        } else {
            canvas.drawText(text, cx, cy - textGap / 2f, textPaint);
            canvas.drawText(text2, cx, cy + textGap / 2f - textPaint2.ascent(), textPaint2);
        }
    }
}
