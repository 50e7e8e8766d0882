/*
 * Plays one ad video with ExoPlayer inside a FrameLayout and fires the ad's tracking URLs at fixed
 * moments. The constructor prepares the player and builds the child views; SurfaceCallback starts
 * playback once the surface exists, togglePlayback handles later play and pause, and a Handler
 * ticker runs updateProgress about once a second to move the bar, count down the label and report
 * the 25, 50 and 75 percent steps. reportTrack sends each track type at most once. When isStaticAd
 * is set only the surface and volume button are built and the ticker is never posted, so
 * playButton, coverImage, durationLabel and progressBar stay null. Detaching stops the ticker and
 * releases the player.
 */
package selvidor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;

import com.talvevik.adsdk.R;
import com.talvevik.adsdk.XCNativeAd;
import com.talvevik.adsdk.XCNativeExpressAd;
import com.talvevik.adsdk.util.DensityUtil;
import com.talvevik.adsdk.util.StaticVarUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频广告视图：ExoPlayer 播放，带封面、音量按钮、播放按钮、时长和进度条
 */
public final class ExpressVideoView extends FrameLayout {

    /**
     * True when ad.imageMode is 3; it selects the reduced view set and turns off the progress
     * ticker.
     */
    public final boolean isStaticAd;

    public final NativeAdData ad;
    /**
     * 0 keeps the parent's measure spec, scaleFitWidth (1) fills the width, any other value fills
     * the height; see onMeasure.
     */
    public final int scaleMode;

    /**
     * started becomes true on the first play and ended when the player reaches its end; together
     * they decide resume, error tracking and button updates.
     */
    public boolean started = false;
    public boolean ended = false;
    public final XCNativeExpressAd.ExpressVideoAdListener adListener;

    /**
     * 进度控制
     */
    public final Handler handler = new Handler();
    /**
     * 每秒更新
     */
    public final Runnable progressTicker = () -> updateProgress();

    /**
     * 封面图尺寸，视频尺寸未知时使用
     */
    public int videoWidth = 0;
    public int videoHeight = 0;

    /**
     * Track types already handled by reportTrack, stored as boxed Integers so contains matches the
     * int passed in.
     */
    public final ArrayList trackedSteps = new ArrayList<Integer>();
    public final int scaleFitWidth = 1;
    /**
     * Set to null after release on detach; togglePlayback, updateProgress, updatePlayButton and
     * onMeasure check for null first.
     */
    public ExoPlayer player;

    public Button volumeButton;
    public Button playButton;
    public SurfaceView surfaceView;
    public ImageView coverImage;
    public TextView durationLabel;
    public SeekBar progressBar;

    /**
     * On the first play this also fires loadUrls and track types 0 and 103 and hides the cover;
     * onVideoAdContinuePlay is called on every play, the first included, before player.play().
     */
    public final void togglePlayback() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
            if (adListener != null) {
                adListener.onVideoAdPaused();
            }
            updatePlayButton();

        } else {
            if (adListener != null) {
                adListener.onVideoAdContinuePlay();
            }
            player.play();
            if (!isStaticAd) {
                // Starts the progress chain; updateProgress re-posts itself each second.
                handler.postDelayed(progressTicker, 1000);
            }
            if (!started) {
                started = true;
                NativeAdData ad = this.ad;
                ad.trackUrlsWithMacros(ad.adView, ad.loadUrls);

                reportTrack(0);
                reportTrack(103);
                if (coverImage != null) {
                    coverImage.setVisibility(GONE);
                }
                if (adListener != null) {
                    adListener.onVideoAdStartPlay();
                }
            }
            updatePlayButton();
        }
    }

    // 每种上报只发送一次
    public final void reportTrack(int type) {
        // The type is recorded before the lookup, so a type with no matching track, or an ad with
        // no tracks, is never looked up again. Only the first track of that type is used.
        if (trackedSteps.contains(type)) {
            return;
        }
        trackedSteps.add(type);
        List<XCNativeAd.XCTrack> trackInfoList = ad.tracks;
        if (trackInfoList == null) {
            return;
        }
        XCNativeAd.XCTrack track = null;
        for (XCNativeAd.XCTrack trackInfo : trackInfoList) {
            if (trackInfo.type == type) {
                track = trackInfo;
                break;
            }
        }
        if (track == null) {
            return;
        }

        NativeAdData ad = this.ad;
        ad.trackUrlsWithMacros(ad.adView, track.urls);
    }

    public final void setupViews() {
        if (isStaticAd) {
            surfaceView = new SurfaceView(StaticVarUtil.appContext);
            surfaceView.getHolder().addCallback(new SurfaceCallback(this));
            addView(surfaceView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            ));
            addVolumeButton();
            return;
        }
        surfaceView = new SurfaceView(StaticVarUtil.appContext);
        surfaceView.getHolder().addCallback(new SurfaceCallback(this));
        addView(surfaceView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        // The cover bitmap's size is kept as a fallback for onMeasure until the player knows the
        // video size; if decoding fails the size stays 0.
        File coverFile = ad.getVideoCacheFile(ad.video);
        if (coverFile != null) {
            coverImage = new ImageView(StaticVarUtil.appContext);
            Bitmap bitmap = BitmapFactory.decodeFile(coverFile.getAbsolutePath());
            if (bitmap != null) {
                videoHeight = bitmap.getHeight();
                videoWidth = bitmap.getWidth();
            }
            coverImage.setImageBitmap(bitmap);
            coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams coverParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            addView(coverImage, coverParams);
        }

        addVolumeButton();
        addPlayButton();

        durationLabel = new TextView(StaticVarUtil.appContext);
        // Hidden until SurfaceCallback shows it after setup.
        durationLabel.setVisibility(GONE);

        // Reads the duration as seconds and drops whole hours: 125 gives "02:05", and 3725 gives
        // "02:05" as well.
        long durationSecond = ad.video.duration;
        long seconds = durationSecond % 60;
        long minutes = (durationSecond / 60) % 60;

        String durationString = String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
        durationLabel.setText(durationString);

        durationLabel.setPadding(DensityUtil.dpToPx(5.0F), 0, DensityUtil.dpToPx(5.0F), 0);
        durationLabel.setBackgroundColor(Color.parseColor("#8c8c8c"));
        durationLabel.setTextColor(Color.WHITE);
        durationLabel.setTextSize(13);
        FrameLayout.LayoutParams durationParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        durationParams.setMargins(0, 0, DensityUtil.dpToPx(5.0F), DensityUtil.dpToPx(5.0F));
        durationParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        addView(durationLabel, durationParams);

        progressBar = new SeekBar(StaticVarUtil.appContext);
        // No thumb and a 0 to 100 scale; updateProgress writes the played percent, and
        // ProgressSeekListener maps it back to a time on release.
        progressBar.setThumb(null);
        progressBar.setMax(100);
        progressBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        progressParams.gravity = Gravity.BOTTOM;
        addView(progressBar, progressParams);
    }

    public final void updateProgress() {
        // While the player is null or paused the ticker keeps re-posting itself every second
        // instead of stopping.
        if (player == null || !player.isPlaying()) {
            if (!isStaticAd) {
                handler.postDelayed(progressTicker, 1000);
            }
            return;
        }
        try {
            long totalDuration = player.getDuration();
            long currentPosition = player.getCurrentPosition();

            // Example: at 15000 of 60000 ms the bar is set to 25, the label shows the remaining 45
            // s as "00:45", and type 1 is reported.
            progressBar.setProgress((int) (progressBar.getMax() * currentPosition / totalDuration));

            long timeRemaining = totalDuration - currentPosition;
            long seconds = (timeRemaining / 1000) % 60;
            long minutes = (timeRemaining / 60000) % 60;
            String durationString = String.format("%02d", minutes) + ":" + String.format("%02d", seconds);

            durationLabel.setText(durationString);

            // 监听25 50 75 百分比进度
            int percent = (int) (currentPosition * 100 / totalDuration);
            // The checks are cumulative, so a jump past 75 percent in one tick reports types 1, 2
            // and 3 together; reportTrack keeps each to one send.
            if (percent >= 25) {
                reportTrack(1);
            }
            if (percent >= 50) {
                reportTrack(2);
            }
            if (percent >= 75) {
                reportTrack(3);
            }
            if (adListener != null) {
                adListener.onProgressUpdate(currentPosition, totalDuration);
            }
            if (!isStaticAd) {
                handler.postDelayed(progressTicker, 1000);
            }
        } catch (IllegalStateException exception) {
            // The re-post is skipped on this path, so after the exception the ticker stops until
            // another call posts it.
            exception.printStackTrace();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Playback began but never reached its end, so errorUrls are tracked.
        if (started && !ended) {
            NativeAdData ad = this.ad;
            ad.trackUrlsWithMacros(ad.adView, ad.errorUrls);
        }
        if (!isStaticAd) {
            // Without this the ticker would keep re-posting itself after detach.
            handler.removeCallbacks(progressTicker);
        }
        if (player != null) {
            player.release();
            // Cleared so later calls to togglePlayback, updatePlayButton and onMeasure skip their
            // player work.
            player = null;
        }
    }

    /**
     * Prepares the player from the local video file before any views exist; the surface is
     * attached later in SurfaceCallback. closeUrls are tracked once per construction.
     */
    public ExpressVideoView(NativeAdData ad, int scaleMode, XCNativeExpressAd.ExpressVideoAdListener adListener) {
        super(StaticVarUtil.appContext);
        this.ad = ad;
        isStaticAd = ad.imageMode == 3;
        this.scaleMode = scaleMode;
        this.adListener = adListener;
        File videoFile = ad.getVideoFile(ad.video);

        player = new ExoPlayer.Builder(StaticVarUtil.appContext).build();
        MediaItem mediaItem = MediaItem.fromUri(Uri.parse(videoFile.getAbsolutePath()));
        player.setMediaItem(mediaItem);
        player.prepare();

        ad.trackUrls(ad.closeUrls);
        setupViews();
    }

    private void onPlayButtonClicked(View v) {
        togglePlayback();
    }

    public final void addPlayButton() {
        playButton = new Button(StaticVarUtil.appContext);
        updatePlayButton();
        playButton.setOnClickListener((View v) -> onPlayButtonClicked(v));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtil.dpToPx(50.0F), DensityUtil.dpToPx(50.0F));
        params.gravity = Gravity.CENTER;
        addView(playButton, params);
    }

    public final void addVolumeButton() {
        // 话音按钮
        volumeButton = new Button(StaticVarUtil.appContext);
        // Hidden and transparent at first; SurfaceCallback sets its icon and shows it once the
        // surface exists. The second background call replaces the first.
        volumeButton.setVisibility(GONE);
        volumeButton.setBackgroundResource(R.drawable.closevoice);
        volumeButton.setBackgroundResource(android.R.color.transparent);
        volumeButton.setOnClickListener(new OnClickListener() {
            // Starts true, and each click applies the volume chosen by the value before flipping
            // it. First click: volume 1, flag false, openvoice icon, type 103; second click:
            // volume 0, flag true, closevoice icon, type 104.
            public boolean volumeOn = true;

            @Override
            public final void onClick(View v) {
                if (player == null) {
                    return;
                }
                player.setVolume(volumeOn ? 1 : 0);
                volumeOn = !volumeOn;
                if (volumeOn) {
                    volumeButton.setBackgroundResource(R.drawable.closevoice);
                    reportTrack(104);
                } else {
                    volumeButton.setBackgroundResource(R.drawable.openvoice);
                    reportTrack(103);
                }
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtil.dpToPx(30.0F), DensityUtil.dpToPx(30.0F));
        params.gravity = Gravity.TOP | Gravity.LEFT;
        // Raw pixel margins; surfaceChanged replaces these params with ones scaled to the surface
        // height.
        params.setMargins(10, 10, 0, 0);
        addView(volumeButton, params);
    }

    public final void updatePlayButton() {
        // 结束或未添加 playButton 或 player 已释放时不处理
        if (ended || (playButton == null)
                || (player == null)) {
            return;
        }
        // While playing the button is hidden; the pause background is set but not seen until the
        // button is shown again.
        if (player.isPlaying()) {
            playButton.setVisibility(GONE);
            playButton.setBackgroundResource(android.R.color.transparent);
            playButton.setBackgroundResource(R.drawable.pause);
            return;
        }
        // 其他情况都播放 R.drawable.play
        playButton.setBackgroundResource(R.drawable.play);
        playButton.setVisibility(VISIBLE);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (player == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Example: a 1280x720 video with scaleFitWidth and width 1080 measures 1080x607; filling a
        // height of 600 instead gives 1066x600. Both sides are then forced EXACTLY.
        if (scaleMode != 0) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);

            int videoWidth = player.getVideoSize().width;
            int videoHeight = player.getVideoSize().height;

            // Before the first frame the player reports 0, so the cover size is used; if that is 0
            // too the parent spec passes through unchanged.
            if ((videoWidth == 0) || (videoHeight == 0)) {
                videoWidth = this.videoWidth;
                videoHeight = this.videoHeight;
            }

            if ((videoWidth != 0) && (videoHeight != 0)) {
                if (scaleMode == scaleFitWidth) {
                    // 宽充满, 高等比例
                    heightSize = (videoHeight * widthSize) / videoWidth;
                } else {
                    // 高充满, 宽等比例
                    widthSize = (videoWidth * heightSize) / videoHeight;
                }
                super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
                return;
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
