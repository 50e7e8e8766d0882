/*
 * Base rounded download button that paints download progress as a translucent pill-shaped fill
 * under its text and listens for app-info events through BaseAppInfo. bind() stores the owning
 * fragment and the compact flag, registers the button as a listener and as its own click handler,
 * and hooks the fragment lifecycle so ON_DESTROY calls setRemoved(), which unregisters it.
 * isExpired() reports whether the listener should be dropped. The callback methods are empty hooks
 * for subclasses, which write progress for onDraw to read.
 */
package com.lorvidor.page.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.liulishuo.okdownload.DownloadTask;
import com.lorvidor.main.R;
import com.lorvidor.page.base.BaseFragment;
import com.lorvidor.page.model.BaseAppInfo;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.button.roundbutton.RoundDrawable;

public class BaseDownButton extends RoundButton implements BaseAppInfo.AppInfoListener, View.OnClickListener {
    public BaseFragment fragment;
    public boolean compact;
    /**
     * Kept so subclasses can reread RoundButton attributes, such as the border width, when they
     * change style; null when the one-argument constructor is used.
     */
    public AttributeSet attrs;
    public boolean removed = false;
    /**
     * Download fraction from 0 to 1; zero or below means no progress fill is drawn.
     */
    public float progress = -1;
    /**
     * Built from the constructor attrs; subclasses recolor it in setStyle and set it as the
     * background.
     */
    public RoundDrawable roundDrawable;

    @Override
    public BaseAppInfo appInfo(){
        return null;
    }

    @Override
    public boolean isExpired(){
        // Expired once removed, when never bound to a fragment, or when the fragment is detached;
        // any one of these is enough.
        if(removed)
            return true;
        if( fragment ==null )
            return true;
        if( fragment.isDetached() )
            return true;
        return false;
    }

    public void bind(BaseFragment fragment,boolean compact){
        this.fragment = fragment;
        this.compact = compact;
        BaseAppInfo.addListener(this);
        setOnClickListener(this);

        if(this.fragment !=null ){
            // Without this observer the button would stay registered in BaseAppInfo after its
            // fragment is destroyed.
            this.fragment.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    if (event.equals(Lifecycle.Event.ON_DESTROY)) {
                        setRemoved();
                    }
                }
            });
        }
    }

    @Override
    public void onUpdate() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onTaskStatus(int status, DownloadTask downloadTask) {

    }

    @Override
    public void onDraw(Canvas canvas) {
        if(progress<=0) {
            super.onDraw(canvas);
            return;
        }
        Rect rect = new Rect();
        getDrawingRect(rect);
        Paint paint = new Paint();
        paint.setColor(ResUtils.c(R.color.downbutton_style0_bordercolor));
        // Alpha 100 of 255 keeps the fill translucent over the background.
        paint.setAlpha(100);
        int roundDiameter = rect.height();
        int roundRadius = rect.height()/2;

        // fill the rounded outline up to the current progress
        canvas.save();
        // The clip is inset 1px at left, top and bottom, with its right edge at width*progress: a
        // 200px wide button at progress 0.25 fills up to x=50.
        canvas.clipRect(new Rect(1,1,(int)(rect.width()*progress),rect.height()-1));

        // The left half-disc, the middle rectangle and the right half-disc together form the pill,
        // with the view height as the arc diameter; all of it is drawn before super.onDraw so the
        // text stays on top.
        canvas.drawArc(0,0,roundDiameter,roundDiameter,90,180,false,paint);
        canvas.drawRect(roundRadius,0,rect.width()-roundRadius,roundRadius*2,paint);
        canvas.drawArc(rect.width()-roundRadius*2,0,rect.width(),roundDiameter,270,180,false,paint);
        canvas.restore();

        super.onDraw(canvas);
    }

    /**
     * Called on fragment destroy; from then on isExpired() returns true.
     */
    public void setRemoved(){
        removed = true;
        BaseAppInfo.removeListener(this);
    }

    public BaseDownButton(Context context) {
        super(context);
        roundDrawable = RoundDrawable.a(context, null);
    }

    public BaseDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attrs = attrs;
        roundDrawable = RoundDrawable.a(context, attrs);
    }

    public BaseDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.attrs = attrs;
        roundDrawable = RoundDrawable.a(context, attrs);
    }
}
