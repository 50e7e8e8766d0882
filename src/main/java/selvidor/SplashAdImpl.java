/*
 * Builds and shows a full-screen splash ad with a countdown skip button and one interaction mode
 * (shake, twist or a tap hint), and reports its lifecycle to two listeners. showSplashView runs on
 * the main thread: it builds the InteractiveView once through createSkipView, attaches it, and
 * reports show and impression. The view's constructor starts the CountdownTask timer. The splash
 * ends by one of three paths: the skip button (dismiss reason 1), the countdown timeout (2), or
 * skipSplash from a tap, shake or twist (3), which also reports a click. They share the finished
 * flag, so whichever comes first wins.
 */
package selvidor;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvevik.adsdk.AdSlot;
import com.talvevik.adsdk.R;
import com.talvevik.adsdk.XCAdNative;
import com.talvevik.adsdk.XCNativeAd;
import com.talvevik.adsdk.XCSplashAd;
import com.talvevik.adsdk.util.AndroidUtil;
import com.talvevik.adsdk.util.DensityUtil;
import com.talvevik.adsdk.util.LogUtil;
import com.talvevik.adsdk.util.StaticVarUtil;

import java.io.File;
import java.util.Timer;

public final class SplashAdImpl extends BaseAdView implements XCSplashAd {

    // 自定义整体方向的变化阈值
    public final int orientationThreshold  = 30;
    /**
     * Consulted only when addShakeView returns false, since the constructor tries shake first; it
     * must be set before the view is built.
     */
    public boolean   twistEnabled          = true;
    /**
     * Starts as unknown (-1), so the first reading is only recorded and never counts as a twist.
     */
    public int       lastOrientation       = OrientationEventListener.ORIENTATION_UNKNOWN;

    public final OrientationEventListener orientationListener = new OrientationEventListener(StaticVarUtil.appContext) {
        @Override
        public void onOrientationChanged(int orientation) {
            if (orientation == ORIENTATION_UNKNOWN || orientation == lastOrientation) {
                return;
            }

            // The gap is measured the short way round the circle: from 350 to 10 the raw gap is
            // 340, but 360 − 340 = 20, which stays under the 30-degree threshold; from 10 to 50
            // the gap is 40 and triggers.
            boolean isBigOrientation = (lastOrientation != -1 && Math.min(Math.abs(lastOrientation - orientation),
                    360 - Math.abs(lastOrientation - orientation)) > orientationThreshold);
            lastOrientation = orientation;
            // lastOrientation is updated on every reading, so turning slowly in steps under 30
            // degrees each never triggers.
            if (isBigOrientation) {
                // 如果方向变化较大，执行操作并更新前一个方向值
                skipSplash(SplashAdImpl.this);
                // 释放监听
                orientationListener.disable();
            }
        }
    };

    /**
     * Neither sensorManager nor vibrator is assigned here; with shakeEnabled true, addShakeView
     * registers through sensorManager and the shake handler calls vibrator without null checks, so
     * both must be set before the view is created.
     */
    public SensorManager  sensorManager;
    public Vibrator       vibrator;
    public boolean        shakeEnabled            = true;
    public final int      shakeThreshold          = 5;
    public final SensorEventListener shakeListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) return;

            // 检测加速度是否达到阈值（去除重力后的合加速度超过阈值时触发）
            float[] values = event.values;
            // Accelerometer values include gravity, so the magnitude over all three axes is
            // compared with GRAVITY_EARTH. Holding the phone still at any tilt does not trigger.
            float sumSquares = 0;
            int index = 0;
            // Every axis counts, so a shake along x, y or z triggers once the net acceleration
            // differs from gravity by more than 5 m/s².
            while (index < values.length && index < 3) {
                sumSquares += values[index] * values[index];
                index++;
            }
            // A reading of (0, 0, 15.5) has magnitude 15.5, about 5.7 above 9.81, and triggers; a
            // phone lying still reads near 9.81 and gives a difference near 0.
            boolean exceeded = Math.abs(Math.sqrt(sumSquares) - SensorManager.GRAVITY_EARTH) > shakeThreshold;
            if (!exceeded) {
                return;
            }
            // The vibration asked for here is also cancelled by the delayed post below, after 500
            // ms.
            vibrator.vibrate(500);
            skipSplash(SplashAdImpl.this);
            sensorManager.unregisterListener(this);
            // 震动后延迟0.5秒停止
            new Handler().postDelayed(this::cancelVibration, 500);
        }

        private void cancelVibration() {
            vibrator.cancel();
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            // 精度变化事件，此处不需要处理
        }
    };

    /**
     * Receives render results: onSplashAdShow after a successful attach, onSplashRenderError when
     * showSplashView is called off the main thread.
     */
    public final XCAdNative.XCSplashAdListener adListener;

    /**
     * Lifecycle callbacks for show, click and dismiss; showSplashView and every end path call it
     * without a null check, so setAdListener must run before showSplashView.
     */
    public XCSplashAd.SplashAdListener splashListener;

    public TextView skipButton;

    /**
     * End-of-splash latch: the skip button, the countdown timeout and skipSplash each test and set
     * it, so only the first of them dismisses; it is never reset.
     */
    public boolean finished = false;

    @Override
    public final void setAdListener(XCSplashAd.SplashAdListener listener) {
        splashListener = listener;
    }

    /**
     * Countdown length: setupSkipButton reads it for the first label and CountdownTask on every
     * tick, so 5000 gives a starting label of 5s and a dismissal after five seconds.
     */
    public int timeoutMillis = 5000;
    /**
     * A cancelled Timer cannot schedule again (it throws IllegalStateException), so each instance
     * supports one countdown; because createSkipView caches the view, setupSkipButton runs only
     * once.
     */
    public final Timer countdownTimer = new Timer();

    public SplashAdImpl(AdSlot slot, XCNativeAd ad, XCAdNative.XCSplashAdListener listener) {
        this.slot = slot;
        this.ad = ad;
        this.adListener = listener;
    }

    /**
     * Passed to the AdContainer constructor and to the tap hint, so taps on either end the splash
     * through skipSplash with dismiss reason 3.
     */
    public final View.OnClickListener clickListener = v -> skipSplash(SplashAdImpl.this);

    // 触发广告点击：停止倒计时、回调并上报点击
    public static void skipSplash(SplashAdImpl self) {
        // Setting finished first makes a countdown timeout already posted to the main thread
        // return early. The host gets onAdClicked before onAdDismissed(3), and the click is
        // reported to the ad and its click URLs last. skipButton must exist, which the
        // InteractiveView constructor ensures. Unlike releaseListeners, this leaves the vibrator
        // running for the shake handler's delayed cancel.
        if (!self.finished) {
            self.finished = true;
            self.countdownTimer.cancel();
            self.skipButton.setText("跳过");
            self.setPlaying(false);
            if (self.sensorManager != null) self.sensorManager.unregisterListener(self.shakeListener);
            self.orientationListener.disable();
            self.splashListener.onAdClicked(self);
            self.splashListener.onAdDismissed(self, 3);
            ((NativeAdData) self.ad).onAdClick(self);
            XCNativeAd currentAd = self.ad;
            ((NativeAdData) currentAd).trackUrlsWithMacros(((NativeAdData) currentAd).adView, currentAd.clickUrls);
        }
    }

    /**
     * Stops playback and every sensor trigger, and cancels vibration; the skip button and
     * countdown paths call it.
     */
    public final void releaseListeners() {
        setPlaying(false);
        if (sensorManager != null) sensorManager.unregisterListener(shakeListener);
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (orientationListener != null) orientationListener.disable();
    }

    /**
     * The splash view itself. Its constructor also starts the countdown timer, so creating one
     * starts a countdown, not just a layout.
     */
    public final class InteractiveView extends AdContainer {
        /**
         * Lets CountdownTask reach the enclosing ad's timer, button, flag and listener.
         */
        public final SplashAdImpl outer = SplashAdImpl.this;
        public FrameLayout bottomContainer;
        public GradientDrawable background;
        /**
         * Created lazily as a white backdrop by whichever media method adds a view first; the
         * video, pager and image methods each create it if it is absent.
         */
        public FrameLayout imageContainer = null;

        /**
         * Dismiss reason 1; unlike skipSplash it reports no click.
         */
        public final void onSkipClicked(View view) {
            if (finished) {
                return;
            }
            finished = true;
            countdownTimer.cancel();
            skipButton.setText("跳过");
            releaseListeners();
            splashListener.onAdDismissed(SplashAdImpl.this, 1);
        }

        public final void setupSkipButton() {
            skipButton = new TextView(StaticVarUtil.appContext);
            // Initial label: 5000 ms gives round(5.0) = 5, so "5s  |  跳过". It relies on background
            // already being built by setupBackground.
            skipButton.setText(String.format("%ds  |  跳过", Math.round((float)timeoutMillis / 1000)));
            skipButton.setPadding(DensityUtil.dpToPx(15), DensityUtil.dpToPx(5), DensityUtil.dpToPx(15), DensityUtil.dpToPx(5));
            skipButton.setTextColor(Color.WHITE);
            skipButton.setBackground(background);
            skipButton.setTextSize(14);
            skipButton.setGravity(Gravity.CENTER);

            FrameLayout.LayoutParams skipButtonParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT); // 设置按钮宽和高为包裹内容
            skipButtonParams.gravity = Gravity.TOP | Gravity.RIGHT; // 设置按钮位于右上方
            skipButtonParams.setMargins(0, 50, 50, 0); // 设置按钮距离顶部和右方的边距
            addView(skipButton, skipButtonParams);
            skipButton.setOnClickListener((v) -> onSkipClicked(v));

            // The start time is taken here, so the countdown runs from view creation rather than
            // from showSplashView. A delay of 0 makes the first tick immediate, then one tick per
            // second follows on the Timer thread.
            long startTime = System.currentTimeMillis();
            // 创建一个定时器，周期执行任务
            countdownTimer.schedule(new CountdownTask(this, startTime), 0, 1000);
        }

        /**
         * Last media fallback, used when neither a cached video nor a pager is available; nothing
         * is added when createMainImage returns null.
         */
        public final void addImageView() {
            ImageView imageView = createMainImage();
            if (imageView == null) {
                return;
            }
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            if (imageContainer == null) {
                imageContainer = new FrameLayout(StaticVarUtil.appContext);
                imageContainer.setBackgroundColor(Color.WHITE);
                addView(imageContainer, defaultLayoutParams());
            }
            imageContainer.addView(imageView, defaultLayoutParams());
        }

        public final boolean addVideoView() {
            NativeAdData nativeAd = (NativeAdData) SplashAdImpl.this.ad;
            File videoFile = nativeAd.getVideoFile(nativeAd.video);
            ExpressVideoView videoView = null;
            // 仅在视频文件已缓存时创建视频视图
            if (videoFile != null) {
                videoView = new ExpressVideoView(nativeAd, 0, null);
            }
            if (videoView != null) {
                if (imageContainer == null) {
                    imageContainer = new FrameLayout(StaticVarUtil.appContext);
                    imageContainer.setBackgroundColor(Color.WHITE);
                    addView(imageContainer, defaultLayoutParams());
                }
                imageContainer.addView(videoView, defaultLayoutParams());
                return true;
            }
            return false;
        }

        public final boolean addCustomView() {
            final AspectViewPager viewPager = createViewPager(0);
            if (viewPager != null) {
                if (imageContainer == null) {
                    imageContainer = new FrameLayout(StaticVarUtil.appContext);
                    imageContainer.setBackgroundColor(Color.WHITE);
                    addView(imageContainer, defaultLayoutParams());
                }
                imageContainer.addView(viewPager, defaultLayoutParams());
                return true;
            }
            return false;
        }

        public final void addLogo() {
            // 创建LOGO
            // 加载自定义的LOGO图标视图
            ImageView logoImageView = createIconView();
            if (logoImageView == null) {
                return;
            }
            // Height is fixed at 50 px and width keeps the image's aspect: a 600×200 image gives
            // 600*50/200 = 150 px. ad.image.height must be nonzero because of the integer
            // division.
            FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(ad.image.width * 50 / ad.image.height, 50);
            logoParams.gravity = Gravity.BOTTOM | Gravity.LEFT; // 将图标显示在底部左侧
            addView(logoImageView, logoParams);
        }

        /**
         * Must run before the interaction views and the skip button, which use bottomContainer and
         * the shared background drawable.
         */
        public final void setupBackground() {
            // 创建圆角背景
            background = new GradientDrawable();
            background.setCornerRadius(100);
            // 设置半透明灰色颜色
            background.setColor(android.graphics.Color.argb(128, 128, 128, 128));

            // 创建布局容器
            bottomContainer = new FrameLayout(StaticVarUtil.appContext);
            FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // These margins are raw pixels, unlike the paddings elsewhere, which go through
            // DensityUtil.dpToPx.
            containerParams.setMargins(50, 0, 50, 200); // 设置边距
            containerParams.gravity = Gravity.BOTTOM;
            addView(bottomContainer, containerParams);
        }

        public final void addClickHint() {
            TextView defaultClickView = new TextView(StaticVarUtil.appContext);
            defaultClickView.setPadding(DensityUtil.dpToPx(20), DensityUtil.dpToPx(20), DensityUtil.dpToPx(20), DensityUtil.dpToPx(20));
            defaultClickView.setText("点击跳转至详情页或第三方应用  >");
            defaultClickView.setTypeface(Typeface.DEFAULT_BOLD);
            defaultClickView.setTextSize(16);
            defaultClickView.setGravity(Gravity.CENTER);
            defaultClickView.setTextColor(Color.WHITE);
            defaultClickView.setBackground(background);
            // Tapping the hint goes through clickListener, so it ends the splash as a click
            // (reason 3).
            defaultClickView.setOnClickListener(clickListener);

            // 将按钮添加到布局容器中
            LinearLayout.LayoutParams defaultClickViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bottomContainer.addView(defaultClickView, defaultClickViewParams);
        }

        /**
         * Returning false when disabled lets the constructor fall back to the tap hint.
         */
        public final boolean addTwistView() {
            if (!twistEnabled) {
                return false;
            }
            // 创建手势引导
            LinearLayout guideLayout = new LinearLayout(StaticVarUtil.appContext);
            guideLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams rotateLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rotateLayoutParams.gravity= Gravity.CENTER;
            bottomContainer.addView(guideLayout, rotateLayoutParams);

            // 创建手机形状的ImageView
            ImageView phoneImageView = new ImageView(StaticVarUtil.appContext);
            phoneImageView.setImageResource(R.drawable.twist_animation);
            phoneImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);


            // Get the AnimationDrawable object
            AnimationDrawable animationDrawable = (AnimationDrawable) phoneImageView.getDrawable();

            // Start the animation
            phoneImageView.post(animationDrawable::start);

            LinearLayout.LayoutParams phoneImageViewLayoutParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(60), DensityUtil.dpToPx(60));
            phoneImageViewLayoutParams.setMargins(0, 20, 0, 0); // 设置距离顶部的边距
            phoneImageViewLayoutParams.gravity = Gravity.CENTER;
            guideLayout.addView(phoneImageView, phoneImageViewLayoutParams);


            // 创建主标题
            TextView titleTextView = new TextView(StaticVarUtil.appContext);
            titleTextView.setText("扭动手机");
            titleTextView.setTextSize(18);
            titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
            titleTextView.setGravity(Gravity.CENTER);
            titleTextView.setTextColor(Color.WHITE);
            LinearLayout.LayoutParams titleTextViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleTextViewLayoutParams.setMargins(0, 50, 0, 20); // 设置距离顶部的边距
            guideLayout.addView(titleTextView, titleTextViewLayoutParams);

            // 创建次级标题
            TextView subtitleTextView = new TextView(StaticVarUtil.appContext);
            subtitleTextView.setText("扭动前往详情页或第三方应用");
            subtitleTextView.setTypeface(Typeface.DEFAULT_BOLD);
            subtitleTextView.setTextSize(16);
            subtitleTextView.setGravity(Gravity.CENTER);
            subtitleTextView.setTextColor(Color.WHITE);
            guideLayout.addView(subtitleTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Enabled last, once the guide is built; the first reading only seeds lastOrientation.
            orientationListener.enable();
            return true;
        }

        /**
         * Tried before twist, so with both flags true the shake guide wins; returns false when
         * disabled.
         */
        public final boolean addShakeView() {
            if (!shakeEnabled) {
                return false;
            }
            // 创建手势引导
            LinearLayout guideLayout = new LinearLayout(StaticVarUtil.appContext);
            guideLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams rotateLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rotateLayoutParams.gravity= Gravity.CENTER;
            bottomContainer.addView(guideLayout, rotateLayoutParams);

            // 创建圈圈
            LinearLayout circleLayout = new LinearLayout(StaticVarUtil.appContext);
            circleLayout.setPadding(DensityUtil.dpToPx(10), DensityUtil.dpToPx(10), DensityUtil.dpToPx(10), DensityUtil.dpToPx(10));
            circleLayout.setOrientation(LinearLayout.VERTICAL);
            circleLayout.setBackgroundResource(R.drawable.circle_background);

            LinearLayout.LayoutParams circleLayoutLayoutParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(130), DensityUtil.dpToPx(130));
            circleLayoutLayoutParams.gravity = Gravity.CENTER;
            circleLayoutLayoutParams.setMargins(0, 0, 0, 50);
            guideLayout.addView(circleLayout, circleLayoutLayoutParams);

            // 创建手机形状的ImageView
            ImageView phoneImageView = new ImageView(StaticVarUtil.appContext);
            phoneImageView.setImageResource(R.drawable.shake);
            phoneImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // Wobbles between ±10 and ±5 degrees over one second, replayed back and forth without
            // end.
            ObjectAnimator animator = ObjectAnimator.ofFloat(phoneImageView, "rotation", 0, 10, -10, 10, -10, 5, -5, 0);
            animator.setDuration(1000); // 动画持续时间，这里设置为1秒
            animator.setRepeatCount(ValueAnimator.INFINITE); // 重复次数，这里设置为无限重复
            animator.setRepeatMode(ValueAnimator.REVERSE); // 重复模式，这里设置为反向重复
            animator.start();

            LinearLayout.LayoutParams phoneImageViewLayoutParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(60), DensityUtil.dpToPx(60));
            phoneImageViewLayoutParams.gravity = Gravity.CENTER;
            phoneImageViewLayoutParams.setMargins(0, 20, 0, 0);
            circleLayout.addView(phoneImageView, phoneImageViewLayoutParams);


            // 创建主标题
            TextView titleTextView = new TextView(StaticVarUtil.appContext);
            titleTextView.setText("摇一摇");
            titleTextView.setTextSize(18);
            titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
            titleTextView.setGravity(Gravity.CENTER);
            titleTextView.setTextColor(Color.WHITE);
            LinearLayout.LayoutParams titleTextViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleTextViewLayoutParams.setMargins(0, 20, 0, 0);
            circleLayout.addView(titleTextView, titleTextViewLayoutParams);

            // 创建次级标题
            TextView subtitleTextView = new TextView(StaticVarUtil.appContext);
            subtitleTextView.setText("摇动前往详情页或第三方应用");
            subtitleTextView.setTypeface(Typeface.DEFAULT_BOLD);
            subtitleTextView.setTextSize(16);
            subtitleTextView.setGravity(Gravity.CENTER);
            subtitleTextView.setTextColor(Color.WHITE);
            guideLayout.addView(subtitleTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Registered as the last step; readings then reach shakeListener, which ignores events
            // that are not from the accelerometer.
            sensorManager.registerListener(shakeListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
            return true;
        }

        /**
         * Children stack in add order: media at the bottom, then the bottom container, then the
         * skip button, with the logo on top. Media falls back from video to pager to image.
         * Interaction falls back from shake to twist to the tap hint.
         */
        public InteractiveView() {
            super(SplashAdImpl.this.clickListener);
            setLayoutParams(defaultLayoutParams());
            if (!addVideoView()) {
                if (!addCustomView()) {
                    addImageView();
                }
            }
            LogUtil.log("InteractiveType:-1");
            setupBackground();
            if (!addShakeView() && !addTwistView()) {
                addClickHint();
            }
            setupSkipButton();
            addLogo();
        }
    }

    /**
     * Returns null off the main thread. Otherwise it builds the InteractiveView on the first call
     * and returns the cached one after that, so only one countdown is ever started.
     */
    public final View createSkipView() {
        if (!AndroidUtil.isMainThread()) {
            return null;
        }

        if (container != null) {
            return container;
        }

        container = new InteractiveView();
        return container;
    }

    @Override
    public final void hideSkipButton() {
        if (!AndroidUtil.isMainThread()) {
            return;
        }
        // Hiding only affects the view; the countdown keeps running and still dismisses at the
        // timeout.
        if (skipButton != null) {
            skipButton.setVisibility(View.GONE);
        }
    }

    @Override
    public final void showSplashView(ViewGroup parent) {
        if (!AndroidUtil.isMainThread()) {
            adListener.onSplashRenderError(this,  new CustomAdError(-1, "not in main thread"));
            return;
        }
        View splashView = createSkipView();
        // createSkipView returns null only off the main thread, so this branch reports the same
        // error as the check above.
        if (splashView == null) {
            adListener.onSplashRenderError(this,  new CustomAdError(-1, "not in main thread"));
            return;
        }
        // Clears the parent first, so the splash is its only child and fills it.
        parent.removeAllViews();
        parent.addView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Render success, show and impression are reported on every call, so a second call
        // reports them again. splashListener must be set beforehand.
        adListener.onSplashAdShow(this);
        splashListener.onAdShow(this);
        NativeAdData nativeAd = (NativeAdData) ad;
        nativeAd.trackUrlsWithMacros(this, ad.impressionUrls);
        // Playback is switched on here and switched off again by every end path.
        setPlaying(true);
    }
}
