package com.lorvidor.cleaneveryday.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lorvidor.main.R;

/**
 * A shape (circle, or square / rectangle with wlv_shapeType 2 / 3) filled with water up to
 * progressValue percent, whose surface is a moving sine wave, with optional top, center and bottom
 * titles.
 */
public class WaveLoadingView extends View {
    public static final int SHAPE_CIRCLE = 1;

    public int shapeType = SHAPE_CIRCLE;
    public int waveColor = 0x8000A0E9;
    public int waveBackgroundColor = 0x00000000;
    public int borderColor = 0xFF00A0E9;
    public float borderWidth = 0;
    public int progressValue = 50;
    public boolean roundRectangle;
    public float roundRadius = 0;
    /** Wave height as thousandths of the view height (the default 50 gives 5%). */
    public int amplitudeRatio = 50;
    public float waveShift = 0;
    public String[] titles = new String[3];
    public Paint[] titlePaints = new Paint[3];
    private Paint[] titleStrokePaints = new Paint[3];

    public Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Path wavePath = new Path();
    public Path clipPath = new Path();
    public RectF bounds = new RectF();
    public ValueAnimator waveAnimator;

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WaveLoadingView);
        shapeType = a.getInt(R.styleable.WaveLoadingView_wlv_shapeType, shapeType);
        waveColor = a.getColor(R.styleable.WaveLoadingView_wlv_waveColor, waveColor);
        waveBackgroundColor = a.getColor(R.styleable.WaveLoadingView_wlv_wave_background_Color, waveBackgroundColor);
        borderColor = a.getColor(R.styleable.WaveLoadingView_wlv_borderColor, borderColor);
        borderWidth = a.getDimension(R.styleable.WaveLoadingView_wlv_borderWidth, borderWidth);
        progressValue = a.getInt(R.styleable.WaveLoadingView_wlv_progressValue, progressValue);
        roundRectangle = a.getBoolean(R.styleable.WaveLoadingView_wlv_round_rectangle, false);
        roundRadius = a.getDimension(R.styleable.WaveLoadingView_wlv_round_rectangle_x_and_y, roundRadius);
        amplitudeRatio = (int) (a.getFloat(R.styleable.WaveLoadingView_wlv_waveAmplitude, amplitudeRatio / 10f) * 10);
        int[][] titleAttrs = {
                {R.styleable.WaveLoadingView_wlv_titleTop, R.styleable.WaveLoadingView_wlv_titleTopColor, R.styleable.WaveLoadingView_wlv_titleTopSize,
                        R.styleable.WaveLoadingView_wlv_titleTopStrokeColor, R.styleable.WaveLoadingView_wlv_titleTopStrokeWidth},
                {R.styleable.WaveLoadingView_wlv_titleCenter, R.styleable.WaveLoadingView_wlv_titleCenterColor, R.styleable.WaveLoadingView_wlv_titleCenterSize,
                        R.styleable.WaveLoadingView_wlv_titleCenterStrokeColor, R.styleable.WaveLoadingView_wlv_titleCenterStrokeWidth},
                {R.styleable.WaveLoadingView_wlv_titleBottom, R.styleable.WaveLoadingView_wlv_titleBottomColor, R.styleable.WaveLoadingView_wlv_titleBottomSize,
                        R.styleable.WaveLoadingView_wlv_titleBottomStrokeColor, R.styleable.WaveLoadingView_wlv_titleBottomStrokeWidth}};
        for (int i = 0; i < 3; i++) {
            titles[i] = a.getString(titleAttrs[i][0]);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(a.getColor(titleAttrs[i][1], 0xFFFFFFFF));
            paint.setTextSize(a.getDimension(titleAttrs[i][2], 36));
            paint.setTextAlign(Paint.Align.CENTER);
            titlePaints[i] = paint;
            float strokeWidth = a.getDimension(titleAttrs[i][4], 0);
            if (strokeWidth > 0) {
                Paint strokePaint = new Paint(paint);
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setStrokeWidth(strokeWidth);
                strokePaint.setColor(a.getColor(titleAttrs[i][3], paint.getColor()));
                titleStrokePaints[i] = strokePaint;
            }
        }
        a.recycle();
        wavePaint.setColor(waveColor);
        backgroundPaint.setColor(waveBackgroundColor);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    public void setAmplitudeRatio(int amplitudeRatio) {
        this.amplitudeRatio = amplitudeRatio;
        invalidate();
    }

    public void setProgressValue(int progressValue) {
        this.progressValue = progressValue;
        invalidate();
    }

    public void startAnimation() {
        if (waveAnimator != null) {
            return;
        }
        waveAnimator = ValueAnimator.ofFloat(0f, 1f);
        waveAnimator.setDuration(1500);
        waveAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveAnimator.setInterpolator(new LinearInterpolator());
        waveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                waveShift = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        waveAnimator.start();
    }

    public void cancelAnimation() {
        if (waveAnimator != null) {
            waveAnimator.cancel();
            waveAnimator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        float inset = borderWidth / 2f;
        clipPath.reset();
        if (shapeType == SHAPE_CIRCLE) {
            float size = Math.min(w, h);
            bounds.set((w - size) / 2f + inset, (h - size) / 2f + inset, (w + size) / 2f - inset, (h + size) / 2f - inset);
            clipPath.addOval(bounds, Path.Direction.CW);
        } else {
            bounds.set(inset, inset, w - inset, h - inset);
            float r = roundRectangle ? roundRadius : 0;
            clipPath.addRoundRect(bounds, r, r, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipPath(clipPath);
        canvas.drawRect(bounds, backgroundPaint);
        // water level from the bottom, with the wave riding on it
        float level = bounds.bottom - bounds.height() * progressValue / 100f;
        float amplitude = bounds.height() * amplitudeRatio / 1000f;
        wavePath.reset();
        wavePath.moveTo(bounds.left, bounds.bottom);
        for (float x = bounds.left; x <= bounds.right; x += 4) {
            double angle = 2 * Math.PI * ((x - bounds.left) / bounds.width() + waveShift);
            wavePath.lineTo(x, (float) (level + amplitude * Math.sin(angle)));
        }
        wavePath.lineTo(bounds.right, bounds.bottom);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);
        canvas.restore();
        if (borderWidth > 0) {
            canvas.drawPath(clipPath, borderPaint);
        }
        float[] ys = {bounds.top + bounds.height() / 4f, bounds.centerY(), bounds.bottom - bounds.height() / 4f};
        for (int i = 0; i < 3; i++) {
            if (titles[i] != null) {
                Paint paint = titlePaints[i];
                if (titleStrokePaints[i] != null) {
                    canvas.drawText(titles[i], bounds.centerX(), ys[i] - (paint.descent() + paint.ascent()) / 2f, titleStrokePaints[i]);
                }
                canvas.drawText(titles[i], bounds.centerX(), ys[i] - (paint.descent() + paint.ascent()) / 2f, paint);
            }
        }
    }
}
