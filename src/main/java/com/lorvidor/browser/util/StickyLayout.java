package com.lorvidor.browser.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvidor.main.R;

/**
 * 头部可收起的布局：子视图 sticky_header 为头部，sticky_content 为内容。
 * 头部展开时向上拖动会收起头部；头部收起后，只有 OnGiveUpTouchEventListener 交出触摸（内容已到顶部）时向下拖动才展开。
 * 头部高度每次变化都把当前高度与原始高度之比（0 收起，1 展开）回调给 OnHeightChangeListener。
 */
public class StickyLayout extends LinearLayout {

    public interface OnGiveUpTouchEventListener {
        boolean onGiveUpTouchEvent(MotionEvent event);
    }

    public interface OnHeightChangeListener {
        void onHeightChanged(float ratio);
    }

    public View header;
    public View content;
    public int originalHeaderHeight = 0;
    public int headerHeight = 0;
    /**
     * 松手时头部是否停在完全展开或完全收起
     */
    public boolean sticky = true;
    public int touchSlop;
    public float lastY;
    public float interceptX;
    public float interceptY;
    public OnGiveUpTouchEventListener giveUpTouchEventListener;
    public OnHeightChangeListener heightChangeListener;

    public StickyLayout(Context context) {
        this(context, null);
    }

    public StickyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        header = findViewById(R.id.sticky_header);
        content = findViewById(R.id.sticky_content);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (originalHeaderHeight == 0 && header != null && header.getMeasuredHeight() > 0) {
            originalHeaderHeight = header.getMeasuredHeight();
            headerHeight = originalHeaderHeight;
        }
    }

    public void setOnGiveUpTouchEventListener(OnGiveUpTouchEventListener listener) {
        giveUpTouchEventListener = listener;
    }

    public void setHeightChangeListener(OnHeightChangeListener listener) {
        heightChangeListener = listener;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public int getOriginalHeaderHeight() {
        return originalHeaderHeight;
    }

    /**
     * 把头部设为 height（限制在 0 到原始高度之间）并回调高度比例
     */
    public void setHeaderHeight(int height) {
        if (header == null || originalHeaderHeight == 0) {
            return;
        }
        height = Math.max(0, Math.min(originalHeaderHeight, height));
        headerHeight = height;
        ViewGroup.LayoutParams params = header.getLayoutParams();
        params.height = height;
        header.setLayoutParams(params);
        if (heightChangeListener != null) {
            heightChangeListener.onHeightChanged(height / (float) originalHeaderHeight);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                interceptX = x;
                interceptY = y;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - interceptX;
                float dy = y - interceptY;
                if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
                    break;
                }
                if (dy < 0 && headerHeight > 0) {
                    lastY = y;
                    return true;
                }
                if (dy > 0 && headerHeight < originalHeaderHeight && giveUpTouchEventListener != null
                        && giveUpTouchEventListener.onGiveUpTouchEvent(event)) {
                    lastY = y;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                setHeaderHeight(headerHeight + (int) (y - lastY));
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (sticky) {
                    setHeaderHeight(headerHeight * 2 < originalHeaderHeight ? 0 : originalHeaderHeight);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
