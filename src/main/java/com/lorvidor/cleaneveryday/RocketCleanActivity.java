/*
 * Shows a rocket-launch cleaning screen: onCreate wires up the views, starts the rocket's frame
 * animation and runs Util.cleanMemory in the background with this activity as its listener. When
 * the cleaner reports back through onProgress or onCleanedSize, the callback switches to the UI
 * thread, stores the size and starts the launch. When the launch ends, the rocket is hidden, the
 * title bar appears, the sun and size texts fade in, the idle layout slides back and sparkles, and
 * a CleanOverFragment showing cleanedSize fills R.id.fl_content. The only state shared across
 * these steps is cleanedSize, written by the callbacks and read when the launch ends.
 */
package com.lorvidor.cleaneveryday;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorvidor.cleaneveryday.fragment.CleanOverFragment;
import com.lorvidor.cleaneveryday.util.ThreadManager;
import com.lorvidor.cleaneveryday.util.UserPreference;
import com.lorvidor.cleaneveryday.util.Util;
import com.lorvidor.main.R;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Receives the cleaner's callbacks through Util.handleLisenter; only onProgress and onCleanedSize
 * do any work, and each call starts a new launch animation.
 */
public class RocketCleanActivity extends FragmentActivity implements View.OnClickListener, Util.handleLisenter {

    private ImageView rocketImage;
    private ImageView smogImage;
    private ImageView cloudImage;
    private AnimationDrawable rocketAnimation;
    private View titleLayout;     // 标题栏
    private ImageView sunImage;
    private ImageView sunCenterImage;
    private TextView successSizeText;
    private TextView historySizeText;    // 历史清理大小
    private ImageView blingImage;
    private View idleLayout;
    /**
     * Read only by the global layout listener in onCreate to work out the idle layout's horizontal
     * offset.
     */
    private int screenWidth;
    private View overHeadView;
    /**
     * Written by onCleanedSize and set to 0 by onProgress; its value when the launch ends is what
     * CleanOverFragment receives.
     */
    private long cleanedSize;


    /**
     * 模拟两朵烟出现、消失
     */
    private void fadeSmogAndCloud() {
        // Both views start GONE from onCreate, so they must be shown before they can fade. This
        // runs on every launch frame past the threshold, and each new alpha animation starts from
        // the current alpha.
        smogImage.setVisibility(View.VISIBLE);
        cloudImage.setVisibility(View.VISIBLE);
        smogImage.animate().alpha(0.0f).setDuration(500).start();
        cloudImage.animate().alpha(0.0f).setDuration(500).start();

    }

    private void startCleanCompleteAnimation() {

        // The two delays give this order: the completion animator starts at 100 ms and the idle
        // slide at 500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                slideIdleLayoutOut();  // 空闲布局滑回原位
            }
        }, 500);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If building or starting the animator throws, the views are put straight into
                // their final state, fully opaque and unrotated, so the completion screen still
                // appears after onCreate made them transparent.
                try {
                    buildCleanCompleteAnimator().start();
                } catch (Exception e) {
                    ViewHelper.setAlpha(sunCenterImage, 1f);
                    ViewHelper.setAlpha(successSizeText, 1f);
                    ViewHelper.setAlpha(historySizeText, 1f);
                    ViewHelper.setAlpha(sunImage, 1f);
                    ViewHelper.setRotation(sunImage, 0f);
                }

            }
        }, 100);

    }


    /**
     * 空闲布局滑回原位，结束后播放闪光动画
     */
    private void slideIdleLayoutOut() {
        // Translation 0 undoes the centring offset set in onCreate, so the layout moves back to
        // where the layout file placed it.
        idleLayout.animate().translationX(0f)
                .setDuration(500)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The sparkle is chained to the end of the slide so it only plays once the
                        // layout has settled.
                        playBlingAnimation();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
    }

    /**
     * 播放闪光特效
     */
    private void playBlingAnimation() {
        blingImage.setVisibility(View.VISIBLE);
        AnimationDrawable animationDrawable = (AnimationDrawable) blingImage.getDrawable();
        // AnimationDrawable.start does nothing while the animation is running, so it is stopped
        // first to make it replay from the first frame.
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        animationDrawable.start();

        // Adds up the frame durations to find when one pass ends; for example, 10 frames of 50 ms
        // give 500, so the view is hidden at 600 ms.
        int duration = 0;
        int numeberOfFrames = animationDrawable.getNumberOfFrames();
        for (int i = 0; i < numeberOfFrames; i++) {
            duration += animationDrawable.getDuration(i);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                blingImage.setVisibility(View.GONE);
            }
        }, duration + 100);

    }


    /**
     * 构造清理完成动画
     */
    private AnimatorSet buildCleanCompleteAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        Animator sunAnimator = AnimatorInflater.loadAnimator(this, R.animator.anim_clean_complete);
        Animator sunCenterAnimator = AnimatorInflater.loadAnimator(this, R.animator.anim_clean_complete_center);
        Animator cleanSuccessSizeAnimator = AnimatorInflater.loadAnimator(this, R.animator.anim_clean_complete_alpha);
        Animator historySizeAnimator = AnimatorInflater.loadAnimator(this, R.animator.anim_clean_complete_alpha);
        Animator highLightAnimator = AnimatorInflater.loadAnimator(this, R.animator.high_light_translate);

        // These calls replace the durations in the XML resources; the sun animator keeps the
        // duration from its resource.
        sunCenterAnimator.setDuration(800);
        cleanSuccessSizeAnimator.setDuration(500);
        historySizeAnimator.setDuration(800);

        sunAnimator.setTarget(sunImage);
        sunCenterAnimator.setTarget(sunCenterImage);
        cleanSuccessSizeAnimator.setTarget(successSizeText);
        historySizeAnimator.setTarget(historySizeText);

        // The sun and the sun centre play together, and when the sun animator finishes, both size
        // texts fade in together; the history text runs 800 ms against 500 ms, so it finishes
        // last.
        animatorSet.play(sunAnimator).with(sunCenterAnimator);
        animatorSet.play(sunAnimator).before(cleanSuccessSizeAnimator);
        animatorSet.play(cleanSuccessSizeAnimator).with(historySizeAnimator);

        return animatorSet;
    }


    public void finishActivity() {
        finish();
    }

    private void animateRocketLaunch() {
        // The animated value is a distance moved upward, so it is negated as translationY.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float progress = (Float) animation.getAnimatedValue();
                rocketImage.setTranslationY(-progress);
                // With AccelerateInterpolator's default t² curve, 700 of 2000 is 0.35 of the
                // range, reached at t ≈ 0.59, about 592 ms into the 1000 ms launch.
                if (progress > 700) { // 离开地面700以后，开始播放烟尘消失动画
                    fadeSmogAndCloud();
                }

            }
        });
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(1000);
        animator.start();

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The rocket's frame animation has been looping since onCreate; it is stopped and
                // the view hidden once the rocket has flown off.
                if (rocketAnimation!=null&&rocketAnimation.isRunning()) {
                    rocketAnimation.stop();
                }
                rocketImage.setVisibility(View.GONE);
                runSetupTitleBar();
                startCleanCompleteAnimation();
                // The fragment is built when the launch ends, so it gets whatever cleanedSize the
                // last callback stored.
                CleanOverFragment finishFragment = CleanOverFragment.newInstance(cleanedSize, "RocketCleanActivity");
                // The launch can end after the screen is stopped.
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, finishFragment).commitAllowingStateLoss();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void runSetupTitleBar() {
        // The title text also acts as the back button and closes the activity.
        TextView title = (TextView) findViewById(R.id.junk_title_txt);
        title.setText("手机加速");
        titleLayout.setVisibility(View.VISIBLE);

        //标题栏返回
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        // INVISIBLE hides the advertisement view but keeps its space, so the title layout does not
        // shift.
        findViewById(R.id.iv_clean_advertisement).setVisibility(View.INVISIBLE);

    }

    @Override
    public void onLoaded(ArrayList<?> data) {
    }

    @Override
    public void onProgress(final String name) {
        // The cleaner was started through ThreadManager.runInBackground, so the work is posted to
        // the UI thread before it touches views or starts animators.
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No size arrives with this callback, so the stored size is cleared before the
                // launch.
                cleanedSize=0;
                animateRocketLaunch();
            }
        });
    }

    @Override
    public void onFinished(boolean isNeedRefresh) {

    }
    @Override
    public void onCleanedSize(final long cleanedSize) {
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The field name is qualified because the parameter of the same name shadows it.
                RocketCleanActivity.this.cleanedSize=cleanedSize;
                animateRocketLaunch();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The ids belong to rows in overHeadView, which is the only view whose click listener is
        // this activity.
        final int id = v.getId();
        switch (id) {
            case R.id.rl_wechat:
                startActivity(new Intent(this, WeChatActivity.class));
                break;
            case R.id.rl_qq:
                startActivity(new Intent(this, QQActivity.class));
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rocket_clean);
        UserPreference.init(this);
        rocketImage = (ImageView) findViewById(R.id.iv_rocket);
        smogImage = (ImageView) findViewById(R.id.iv_smog);
        cloudImage = (ImageView) findViewById(R.id.iv_cloud);

        smogImage.setVisibility(View.GONE);
        cloudImage.setVisibility(View.GONE);
        // The cast assumes the layout gives iv_rocket an animation-list drawable; it is restarted
        // so the flame frames play from the start.
        rocketAnimation = (AnimationDrawable) rocketImage.getDrawable();
        if (rocketAnimation.isRunning()) {
            rocketAnimation.stop();
        }
        rocketAnimation.start();

        // init clean complete views
        titleLayout = findViewById(R.id.ll_title);
        titleLayout.setVisibility(View.GONE);
        sunImage = (ImageView) findViewById(R.id.iv_sun);
        sunCenterImage = (ImageView) findViewById(R.id.iv_sun_center);
        blingImage = (ImageView) findViewById(R.id.iv_blingbling);
        blingImage.setImageResource(R.drawable.bling_anim);
        successSizeText = (TextView) findViewById(R.id.tv_clean_success_size);
        historySizeText = (TextView) findViewById(R.id.tv_history_clean_size);

        idleLayout = findViewById(R.id.fl_idle);
        screenWidth = Util.getScreenWidth(this);

        // The measured width is only known after the first layout pass. The listener removes
        // itself so the offset is applied once; for example, a 1080 px screen and a 400 px layout
        // give 540 − 200 = 340 px, using integer division.
        idleLayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        idleLayout.setTranslationX(screenWidth / 2 - idleLayout.getMeasuredWidth() / 2);
                        // remove global layout listener
                        idleLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });

        // The completion views start invisible and unrotated; buildCleanCompleteAnimator, or the
        // fallback in startCleanCompleteAnimation, makes them visible later.
        ViewHelper.setAlpha(sunCenterImage, 0f);
        ViewHelper.setAlpha(successSizeText, 0f);
        ViewHelper.setAlpha(historySizeText, 0f);
        ViewHelper.setAlpha(sunImage, 0f);
        ViewHelper.setRotation(sunImage, 0);


        overHeadView= LayoutInflater.from(this).inflate(R.layout.clean_over_head,null,false);
        overHeadView.findViewById(R.id.rl_wechat).setOnClickListener(this);
        overHeadView.findViewById(R.id.rl_qq).setOnClickListener(this);

        // Cleaning starts last, after every view field is assigned, because its callbacks end up
        // starting animations on those views.
        ThreadManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                Util.cleanMemory(RocketCleanActivity.this, true,RocketCleanActivity.this);
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        // umeng回调
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // umeng回调
        MobclickAgent.onResume(this);
    }
}
