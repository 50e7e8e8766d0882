/*
 * Shows the results screen after a cleaning run, using a byte or item count and a page tag passed
 * in as fragment arguments. onActivityCreated finds the views, hides the dial and both text lines,
 * and calls showCleanResult. That method chooses, by tag, a routine that fills in this run's
 * result line and a today/total history line read from UserPreference. Two main-thread posts then
 * fade in the dial and the text after 100 ms and slide the idle area back from the middle of the
 * screen after 500 ms. When the slide ends, the shine image is hidden. onClick opens the WeChat or
 * QQ screen and closes the host activity 300 ms later.
 */
package com.lorvidor.cleaneveryday.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvidor.browser.fragment.CategoryFragment;
import com.lorvidor.cleaneveryday.QQActivity;
import com.lorvidor.cleaneveryday.WeChatActivity;
import com.lorvidor.cleaneveryday.util.UserPreference;
import com.lorvidor.cleaneveryday.util.Util;
import com.lorvidor.main.R;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 清理完成fragment
 */
public class CleanOverFragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Amount cleaned in this run. It is bytes for the size-based tags and an item count for the
     * others. The size-based branches treat -1 or 0 as nothing cleaned, while the count-based ones
     * treat only 0 that way.
     */
    public Long cleanCount;
    /**
     * Tag naming the screen that ran the clean. showCleanResult compares it against exact
     * class-name strings, and the analytics page name is built from it.
     */
    public String pageType;
    /**
     * Each fragment instance starts its own counter at 1000, so the first incrementAndGet gives
     * the pager the id 1001.
     */
    public AtomicInteger idGenerator = new AtomicInteger(1000);
    public ViewPager viewPager;
    public View idleView; // 闲置区域
    public ImageView sunView, sunCenterView; // 太阳表盘 和太阳表盘中心
    public ImageView blingView; // 太阳表盘闪亮
    public TextView successSizeView;
    public TextView historyView;
    public View headView;
    /**
     * Screen width in pixels, read once in onActivityCreated and used to work out where the idle
     * area starts.
     */
    public int screenWidth;

    /**
     * Use this factory method to create a new instance of this fragment using
     * the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CleanOverFragment.
     */
    public static CleanOverFragment newInstance(Long param1, String param2) {
        // Packs both values into the argument bundle so the framework can restore them when it
        // recreates the fragment. putLong takes a primitive, so the Long is unboxed here.
        CleanOverFragment fragment = new CleanOverFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both fields stay null.
        if (getArguments() != null) {
            cleanCount = getArguments().getLong(ARG_PARAM1);
            pageType = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Only inflates the layout. All view lookups wait until onActivityCreated, where getView() is
     * no longer null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_clean_finish, container, false);
    }

    /**
     * Sets up the screen state and then schedules the two delayed animations. Both Handlers are
     * created on the main thread, so both Runnables run on it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View rootView = getView();
        if (rootView != null) {
            // view pager 初始化
            viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
            // The pager holds a single CategoryFragment. It uses the child fragment manager so
            // that page's lifecycle follows this fragment.
            ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), new CategoryFragment());
            viewPager.setAdapter(adapter);
            // The id is changed after the adapter is attached. FragmentPagerAdapter builds its
            // page tags from the container id, so this fixes which id those tags use.
            viewPager.setId(idGenerator.incrementAndGet());
            // 闲置区域
            idleView = rootView.findViewById(R.id.fl_idle);
            // 太阳表盘
            sunView = (ImageView) rootView.findViewById(R.id.iv_sun);
            // 太阳表盘中心
            sunCenterView = (ImageView) rootView.findViewById(R.id.iv_sun_center);
            // 太阳表盘闪亮区域
            blingView = (ImageView) rootView.findViewById(R.id.iv_blingbling);
            // The shine drawable is set here. It stays visible until slideOutIdle finishes and
            // hideBling removes it.
            blingView.setImageResource(R.drawable.bling_anim);
            // 清理成果
            successSizeView = (TextView) rootView
                    .findViewById(R.id.tv_clean_success_size);
            // 历史清理记录
            historyView = (TextView) rootView
                    .findViewById(R.id.tv_history_clean_size);
            // 默认数据
            successSizeView.setText("手机已经很干净了");
            // Placeholder text for both lines, kept if showCleanResult matches no tag.
            historyView.setText("手机已经很干净了");
            // Must be read before the layout listener runs, because that listener uses it to
            // centre the idle area.
            screenWidth = Util.getScreenWidth(getActivity());
            // The measured width is known only after layout, so the centring waits for the first
            // global layout pass. Example: screen width 1080 and idle width 400 give 540 - 200 =
            // 340 px, using integer division.
            idleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // 移动闲置区域
                    idleView.setTranslationX(screenWidth / 2 - idleView.getMeasuredWidth() / 2);
                    // Removed after its first call, so later layout passes do not push the idle
                    // area back to the centre while it slides or after it arrives.
                    idleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });

            // 太阳 初始化隐藏，动画完成后显示
            ViewHelper.setAlpha(sunCenterView, 0);
            // Every animated view starts fully transparent, and the sun starts at rotation 0, so
            // nothing shows before the animator set fades it in.
            ViewHelper.setAlpha(successSizeView, 0);
            ViewHelper.setAlpha(historyView, 0);
            ViewHelper.setAlpha(sunView, 0);
            ViewHelper.setRotation(sunView, 0);

            // Text is filled in while the views are still invisible, so the fade-in shows the
            // final values.
            showCleanResult();

            // 移动闲置区域
            new Handler().postDelayed(new Runnable() {

                // Runs 500 ms after onActivityCreated, when the idle area has normally already
                // been centred by the layout listener.
                @Override
                public void run() {
                    // Slides the idle area from its centred offset back to translation 0, and then
                    // hides the shine.
                    slideOutIdle();
                }
            }, 500);

            // 运行动画
            new Handler().postDelayed(new Runnable() {
                // Runs 100 ms after onActivityCreated, so the dial starts animating before the
                // idle area begins to move.
                @Override
                public void run() {
                    // 运行动画
                    try {
                        // A new set is built on each call. Loading the animator resources or
                        // starting the set can throw.
                        createAnimatorSet().start();
                    } catch (Exception e) {
                        // Fallback if the animation cannot start. It makes every view fully
                        // visible at once so the results are never left transparent.
                        ViewHelper.setAlpha(sunCenterView, 1);
                        ViewHelper.setAlpha(successSizeView, 1);
                        ViewHelper.setAlpha(historyView, 1);
                        ViewHelper.setAlpha(sunView, 1);
                        ViewHelper.setRotation(sunView, 0);
                    }
                }
            }, 100);
        }
    }

    /**
     * 显示清理成果
     */
    public final void showCleanResult() {

        // Exact, case-sensitive matches only. An unknown tag leaves the default text in place but
        // still inflates the header below.
        if (pageType.equals("FileManagerFragment")) {
            showFileResult();
        } else if (pageType.equals("PicManagerFragment")) {
            showPicResult();
        } else if (pageType.equals("MusicManagerFragment")) {
            showMusicResult();
        } else if (pageType.equals("VideoManagerFragment")) {
            showVideoResult();
        } else if (pageType.equals("ApkManagerFragment")) {
            showApkResult();
        } else if (pageType.equals("PackageManagerFragment")) {
            showPackageResult();
        } else if (pageType.equals("SilverActivity")) {
            showSilverResult();
        } else if (pageType.equals("NotificationManagerFragment")) {
            showNotificationResult();
        } else if (pageType.equals("WeChatActivity")) {
            showWeChatResult();
        } else if (pageType.equals("QQActivity")) {
            showQqResult();
        } else if (pageType.equals("ShortVideoActivity")) {
            showShortVideoResult();
        } else if (pageType.equals("RocketCleanActivity")) {
            showRocketResult();
        }

        // The header is inflated with no parent, and listeners are attached to its two entries.
        // Clicks on them reach onClick through this fragment.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.clean_over_head, null, false);
        headView.findViewById(R.id.rl_wechat).setOnClickListener(this);
        headView.findViewById(R.id.rl_qq).setOnClickListener(this);

    }

    public final void showRocketResult() {
        // cleanCount is unboxed for these comparisons. For example, 0 or -1 take the empty branch,
        // while 5242880 is formatted by Util.formatSize.
        if (cleanCount != -1 && cleanCount != 0) {
            String success = getResources().getString(R.string.clean_success_size,
                    Util.formatSize(cleanCount));
            successSizeView.setText(Util.spannableWithUnitTwo(success));

        } else {
            // 无垃圾情况
            successSizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            // The empty case switches to a fixed 22sp size for the longer fallback message.
            successSizeView.setText("手机不再卡慢\n更多垃圾，马上清理");
        }

        // 显示历史记录
        String historyFileContent = Util.formatSize(UserPreference.getLong(
                "clean_size_today", 0));
        // History reads the size keys for today and total, defaulting to 0. Both are formatted as
        // sizes before being put into the shared today/total string.
        String historyFileTotalContent = Util.formatSize(UserPreference.getLong(
                "clean_size_total", 0));
        String histroyCleanContent = getString(R.string.today_clean_total_clean,
                historyFileContent, historyFileTotalContent);
        historyView.setText(histroyCleanContent);

    }

    public final void showWeChatResult() {
        // Same structure as showRocketResult, but it reads the wechatclean size keys and shows the
        // shorter empty-state message.
        if (cleanCount != -1 && cleanCount != 0) {
            String success = getResources().getString(R.string.clean_success_size,
                    Util.formatSize(cleanCount));
            successSizeView.setText(Util.spannableWithUnitTwo(success));

        } else {
            // 无垃圾情况
            successSizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            successSizeView.setText("手机已经很干净了");
        }

        // 显示历史记录
        String historyFileContent = Util.formatSize(UserPreference.getLong(
                "wechatclean_size_today", 0));
        String historyFileTotalContent = Util.formatSize(UserPreference.getLong(
                "wechatclean_size_total", 0));
        String histroyCleanContent = getResources().getString(R.string.today_clean_total_clean,
                historyFileContent, historyFileTotalContent);
        historyView.setText(histroyCleanContent);

    }

    public final void showQqResult() {
        // Same pattern, using the qqclean size keys.
        if (cleanCount != -1 && cleanCount != 0) {
            String success = getResources().getString(R.string.clean_success_size,
                    Util.formatSize(cleanCount));
            successSizeView.setText(Util.spannableWithUnitTwo(success));

        } else {
            // 无垃圾情况
            successSizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            successSizeView.setText("手机已经很干净了");
        }

        // 显示历史记录
        String historyFileContent = Util.formatSize(UserPreference.getLong(
                "qqclean_size_today", 0));
        String historyFileTotalContent = Util.formatSize(UserPreference.getLong(
                "qqclean_size_total", 0));
        String histroyCleanContent = getResources().getString(R.string.today_clean_total_clean,
                historyFileContent, historyFileTotalContent);
        historyView.setText(histroyCleanContent);
    }

    public final void showShortVideoResult() {
        // Same pattern, using the shortvideoclean size keys.
        if (cleanCount != -1 && cleanCount != 0) {
            String success = getResources().getString(R.string.clean_success_size,
                    Util.formatSize(cleanCount));
            successSizeView.setText(Util.spannableWithUnitTwo(success));

        } else {
            // 无垃圾情况
            successSizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            successSizeView.setText("手机已经很干净了");
        }

        // 显示历史记录
        String historyFileContent = Util.formatSize(UserPreference.getLong(
                "shortvideoclean_size_today", 0));
        String historyFileTotalContent = Util.formatSize(UserPreference.getLong(
                "shortvideoclean_size_total", 0));
        String histroyCleanContent = getResources().getString(R.string.today_clean_total_clean,
                historyFileContent, historyFileTotalContent);
        historyView.setText(histroyCleanContent);
    }

    public final void showSilverResult() {
        if (cleanCount != -1 && cleanCount != 0) {
            String success = getResources().getString(R.string.clean_success_size,
                    Util.formatSize(cleanCount));
            successSizeView.setText(Util.spannableWithUnitTwo(success));

        } else {
            // 无垃圾情况
            successSizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            successSizeView.setText("手机已经很干净了");
        }

        // Reports this run's count under the tag SilverActivity. The keys read below start with
        // that same tag, followed by clean_num_today and clean_num_total.
        Util.recordCleanCount(cleanCount, "SilverActivity");

        // 显示历史记录
        String historyFileContent = Util.formatSize(UserPreference.getLong(
                "SilverActivityclean_num_today", 0));
        String historyFileTotalContent = Util.formatSize(UserPreference.getLong(
                "SilverActivityclean_num_total", 0));
        String histroyCleanContent = getResources().getString(R.string.today_clean_total_clean,
                historyFileContent, historyFileTotalContent);
        historyView.setText(histroyCleanContent);
    }

    public final void showNotificationResult() {

        // 成功消息
        if (cleanCount == 0) {
            // Count-based screens test only for 0. Any other value, including -1, goes into the
            // clean_success_count format string.
            successSizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            successSizeView.setText("手机已经很干净了");
        } else {
            String success = getResources().getString(R.string.clean_success_count,
                    cleanCount);
            successSizeView.setText(Util.spannableWithUnitTwo(success));
        }

        // The history is read after this call, using keys formed as the tag plus clean_num_today
        // or clean_num_total.
        Util.recordCleanCount(cleanCount, "NotificationManagerFragment");

        // 显示历史记录
        long historyFileContent = UserPreference.getLong(
                "NotificationManagerFragmentclean_num_today", 0);
        long historyFileTotalContent = UserPreference.getLong(
                "NotificationManagerFragmentclean_num_total", 0);
        // These counts are passed as raw longs into the notification-specific format string,
        // without size formatting.
        String histroyCleanContent = getResources().getString(R.string.today_clean_total_clean_notification,
                historyFileContent, historyFileTotalContent);
        historyView.setText(histroyCleanContent);
    }

    /**
     * Count-based result for compressed archives, with its own messages and string resources. It
     * follows the same record-then-read order as the other count screens.
     */
    public final void showPackageResult() {

        // 成功消息
        if (cleanCount == 0) {
            successSizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            successSizeView.setText("无压缩包可清理");
        } else {
            String success = getResources().getString(R.string.clean_success_zip,
                    cleanCount);
            successSizeView.setText(Util.spannableWithUnitThree(success));
        }

        // Tag PackageManagerFragment, matching the prefix of the two keys read below.
        Util.recordCleanCount(cleanCount, "PackageManagerFragment");

        // 显示历史记录
        long historyFileContent = UserPreference.getLong(
                "PackageManagerFragmentclean_num_today", 0);
        long historyFileTotalContent = UserPreference.getLong(
                "PackageManagerFragmentclean_num_total", 0);
        String histroyCleanContent = getResources().getString(R.string.today_clean_total_clean_zip,
                historyFileContent, historyFileTotalContent);
        historyView.setText(histroyCleanContent);
    }

    /**
     * Count-based result for installer packages. The structure matches showPackageResult,
     * including the unit-three span helper.
     */
    public final void showApkResult() {

        // 成功消息
        if (cleanCount == 0) {
            successSizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            successSizeView.setText("无安装包可清理");
        } else {
            String success = getResources().getString(R.string.clean_success_apk,
                    cleanCount);
            successSizeView.setText(Util.spannableWithUnitThree(success));
        }

        Util.recordCleanCount(cleanCount, "ApkManagerFragment");

        // 显示历史记录
        long historyFileContent = UserPreference.getLong(
                "ApkManagerFragmentclean_num_today", 0);
        long historyFileTotalContent = UserPreference.getLong(
                "ApkManagerFragmentclean_num_total", 0);
        String histroyCleanContent = getResources().getString(R.string.today_clean_total_clean_apk,
                historyFileContent, historyFileTotalContent);
        historyView.setText(histroyCleanContent);
    }

    /**
     * Count-based result for videos. It uses the unit-two span helper.
     */
    public final void showVideoResult() {

        // 成功消息
        if (cleanCount == 0) {
            successSizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            successSizeView.setText("无视频可清理");
        } else {
            String success = getResources().getString(R.string.clean_success_video,
                    cleanCount);
            successSizeView.setText(Util.spannableWithUnitTwo(success));
        }

        Util.recordCleanCount(cleanCount, "VideoManagerFragment");

        // 显示历史记录
        long historyFileContent = UserPreference.getLong(
                "VideoManagerFragmentclean_num_today", 0);
        long historyFileTotalContent = UserPreference.getLong(
                "VideoManagerFragmentclean_num_total", 0);
        String histroyCleanContent = getResources().getString(R.string.today_clean_total_clean_video,
                historyFileContent, historyFileTotalContent);
        historyView.setText(histroyCleanContent);
    }

    /**
     * Count-based result for large files. It uses the tag FileManagerFragment for both recording
     * and the history keys.
     */
    public final void showFileResult() {

        // 成功消息
        if (cleanCount == 0) {
            successSizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            successSizeView.setText("无大文件可清理");
        } else {
            String success = getResources().getString(R.string.clean_success_file,
                    cleanCount);
            successSizeView.setText(Util.spannableWithUnitTwo(success));
        }

        Util.recordCleanCount(cleanCount, "FileManagerFragment");

        // 显示历史记录
        long historyFileContent = UserPreference.getLong(
                "FileManagerFragmentclean_num_today", 0);
        long historyFileTotalContent = UserPreference.getLong(
                "FileManagerFragmentclean_num_total", 0);
        String histroyCleanContent = getResources().getString(R.string.today_clean_total_clean_file,
                historyFileContent, historyFileTotalContent);
        historyView.setText(histroyCleanContent);

    }

    /**
     * Count-based result for pictures, keyed by PicManagerFragment.
     */
    public final void showPicResult() {

        // 成功消息
        if (cleanCount == 0) {
            successSizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            successSizeView.setText("无图片可清理");
        } else {
            String success = getResources().getString(R.string.clean_success_pic,
                    cleanCount);
            successSizeView.setText(Util.spannableWithUnitTwo(success));
        }

        Util.recordCleanCount(cleanCount, "PicManagerFragment");

        // 显示历史记录
        long historyFileContent = UserPreference.getLong(
                "PicManagerFragmentclean_num_today", 0);
        long historyFileTotalContent = UserPreference.getLong(
                "PicManagerFragmentclean_num_total", 0);
        String histroyCleanContent = getResources().getString(R.string.today_clean_total_clean_pic,
                historyFileContent, historyFileTotalContent);
        historyView.setText(histroyCleanContent);
    }

    /**
     * Count-based result for music, keyed by MusicManagerFragment.
     */
    public final void showMusicResult() {

        // 成功消息
        if (cleanCount == 0) {
            successSizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            successSizeView.setText("无歌曲可清理");
        } else {
            String success = getResources().getString(R.string.clean_success_music,
                    cleanCount);
            successSizeView.setText(Util.spannableWithUnitTwo(success));
        }

        Util.recordCleanCount(cleanCount, "MusicManagerFragment");

        // 显示历史记录
        long historyFileContent = UserPreference.getLong(
                "MusicManagerFragmentclean_num_today", 0);
        long historyFileTotalContent = UserPreference.getLong(
                "MusicManagerFragmentclean_num_total", 0);
        String histroyCleanContent = getResources().getString(R.string.today_clean_total_clean_music,
                historyFileContent, historyFileTotalContent);
        historyView.setText(histroyCleanContent);
    }

    /**
     * 创建动画
     */
    public final AnimatorSet createAnimatorSet() {

        // The activity is needed to inflate the animator XML. This is called only from the posted
        // Runnable, while the fragment is attached.
        final Activity activity = getActivity();
        AnimatorSet mAnimatorSet = new AnimatorSet();
        Animator sunAnimator = AnimatorInflater.loadAnimator(activity,
                R.animator.anim_clean_complete);
        Animator sunCenterAnimator = AnimatorInflater.loadAnimator(
                activity, R.animator.anim_clean_complete_center);
        Animator summaryAnimator = AnimatorInflater.loadAnimator(activity,
                R.animator.anim_clean_complete_alpha);
        Animator historyAnimator = AnimatorInflater.loadAnimator(activity,
                R.animator.anim_clean_complete_alpha);
        Animator blingAnimator = AnimatorInflater.loadAnimator(activity,
                R.animator.high_light_translate);

        // These durations replace whatever the XML sets: 800 ms for the centre, and 500 ms and 800
        // ms for the two text fades. The sun keeps its XML duration.
        sunCenterAnimator.setDuration(800);
        summaryAnimator.setDuration(500);
        historyAnimator.setDuration(800);

        // The two text lines use separate animators loaded from the same resource, so each one has
        // its own target.
        sunAnimator.setTarget(sunView);
        sunCenterAnimator.setTarget(sunCenterView);
        summaryAnimator.setTarget(successSizeView);
        historyAnimator.setTarget(historyView);

        // The sun and its centre start together. Both text fades start once the sun animator ends,
        // so when to show the text depends on the sun's XML duration.
        mAnimatorSet.play(sunAnimator).with(sunCenterAnimator);
        mAnimatorSet.play(sunAnimator).before(summaryAnimator);
        mAnimatorSet.play(summaryAnimator).with(historyAnimator);

        return mAnimatorSet;
    }

    /**
     * 移动闲置区域
     */
    public final void slideOutIdle() {
        // Uses the view's own property animator, which moves translationX from the centred offset
        // set by the layout listener.
        ViewPropertyAnimator animator = idleView.animate();
        // Example: from 340 px to 0 over 500 ms, which returns the idle area to its laid-out
        // position.
        animator.translationX(0).setDuration(500).setListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            // Hiding the shine only when the slide ends keeps it visible during the whole move.
            @Override
            public void onAnimationEnd(Animator animation) {
                // 闲置区域移动完成，隐藏闪亮
                hideBling();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        }).start();
    }

    /**
     * 隐藏太阳表盘闪亮
     */
    public final void hideBling() {
        // GONE also releases the shine view's layout space, not just its pixels.
        blingView.setVisibility(View.GONE);
    }

    /**
     * Pager adapter that is given a fixed list of fragments. The constructor supplies a single
     * entry.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {

        /**
         * Fragment列表
         */
        public List<Fragment> fragments;

        /**
         * The list is built once here. Position 0 is the only valid index for getItem.
         */
        public ViewPagerAdapter(FragmentManager fragmentManager,
                                Fragment fragment) {
            super(fragmentManager);
            fragments = new ArrayList<Fragment>();
            fragments.add(fragment);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it has no existing fragment with this
            // position's tag.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The list is set in the constructor. The null check covers calls that come before
            // that assignment finishes.
            if (fragments != null) {
                return fragments.size();
            }
            return 0;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {

            // Only delegates to the superclass, which marks the current page's fragment as the
            // primary one.
            super.setPrimaryItem(container, position, object);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name joins a prefix and pageType, for example CleanOverFragment_QQActivity.
        // onPause ends the same name, so each resume is paired with a pause.
        MobclickAgent.onPageStart("CleanOverFragment_" + pageType);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must use the same name as onResume for the analytics agent to pair the start and end.
        MobclickAgent.onPageEnd("CleanOverFragment_" + pageType);
    }

    /**
     * Closes the host activity 300 ms after a shortcut has launched its new screen.
     */
    public final void finishActivityDelayed() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Activity activity = getActivity();
                // The fragment may have been detached, giving a null activity, or the activity may
                // already be closing by the time this runs.
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }

        }, 300);
    }

    @Override
    public void onClick(View v) {
        // Only the two header entries register this fragment as their listener. Each one starts
        // its screen and then schedules the close.
        switch (v.getId()) {
            case R.id.rl_wechat:
                startActivity(new Intent(getActivity(), WeChatActivity.class));
                finishActivityDelayed();
                break;
            case R.id.rl_qq:
                startActivity(new Intent(getActivity(), QQActivity.class));
                finishActivityDelayed();
                break;
        }
    }
}
