/*
 * Starts and pauses the owner's playback as its SurfaceView surface comes and goes. On first
 * creation it attaches the surface, mutes, shows the volume button and either plays directly for a
 * static ad or goes through togglePlayback when the ad has video; on a later creation after a
 * start it resumes. surfaceDestroyed stops the ticker and pauses, and surfaceChanged resizes the
 * overlay controls from the surface height. Its player listeners report end, ready and error and
 * keep the play button current.
 */
package selvidor;

import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

import com.talvevik.adsdk.R;
import com.talvevik.adsdk.util.DensityUtil;
import com.talvevik.adsdk.util.LogUtil;

public final class SurfaceCallback implements SurfaceHolder.Callback {

    public final ExpressVideoView owner;

    /**
     * The player that already carries this callback's listeners, so recreating the surface does
     * not add them twice.
     */
    private Player listenedPlayer;

    public SurfaceCallback(ExpressVideoView owner) {
        this.owner = owner;
    }

    @Override
    public final void surfaceCreated(@NonNull SurfaceHolder holder) {
        LogUtil.log("surfaceCreated");
        // Resume path: playback began before the surface was destroyed, so it reattaches the
        // surface and plays without repeating the start tracking.
        if (owner.started && !owner.ended) {
            owner.player.setVideoSurfaceHolder(owner.surfaceView.getHolder());
            owner.player.play();
            if (!owner.isStaticAd) {
                owner.handler.postDelayed(owner.progressTicker, 1000);
            }
            owner.updatePlayButton();
            return;
        }
        // This listener is added once for each player, on the first creation that is not a resume.
        boolean addListeners = owner.player != listenedPlayer;
        listenedPlayer = owner.player;
        if (addListeners) {
        owner.player.addListener(new Player.Listener() {
            @Override
            public final void onPlaybackStateChanged(int playbackState) {
                switch (playbackState) {
                    // On end, viewUrls and type 4 are tracked, ended blocks further button updates
                    // and the cover comes back. Static ads return here because they lack the other
                    // views, so only non-static ads get onVideoAdComplete.
                    case Player.STATE_ENDED:
                        NativeAdData ad = owner.ad;
                        ad.trackUrlsWithMacros(ad.adView, ad.viewUrls);

                        owner.reportTrack(4);
                        owner.ended = true;
                        if (!owner.isStaticAd) {
                            owner.handler.removeCallbacks(owner.progressTicker);
                        }

                        owner.volumeButton.setVisibility(View.GONE);
                        if (owner.coverImage != null) {
                            owner.coverImage.setVisibility(View.VISIBLE);
                        }
                        if (owner.isStaticAd) {
                            return;
                        }
                        owner.playButton.setVisibility(View.GONE);
                        owner.durationLabel.setVisibility(View.GONE);
                        owner.progressBar.setVisibility(View.GONE);
                        if (owner.adListener != null) {
                            owner.adListener.onVideoAdComplete();
                        }
                        break;
                    case Player.STATE_READY:
                        if (owner.adListener != null) {
                            owner.adListener.onVideoLoad();
                        }
                        break;
                }
            }

            @Override
            public final void onPlayerError(PlaybackException error) {
                if (owner.adListener != null) {
                    int errorCode = error.errorCode;
                    // The same code is passed as both arguments.
                    owner.adListener.onVideoError(errorCode, errorCode);
                }
            }
        });
        }
        // After the end nothing restarts; recreating the surface keeps the finished state.
        if (owner.ended) {
            return;
        }
        owner.player.setVideoSurfaceHolder(owner.surfaceView.getHolder());
        // Starts muted; the closevoice icon set below matches that state.
        owner.player.setVolume(0);
        if (addListeners) {
            owner.player.addListener(new PlayingStateListener(owner));
        }
        owner.volumeButton.setBackgroundResource(R.drawable.closevoice);
        owner.volumeButton.setVisibility(View.VISIBLE);
        // Static ads start at once and do the first-start tracking here, since togglePlayback is
        // not used for them.
        if (owner.isStaticAd) {
            owner.player.play();
            owner.started = true;

            NativeAdData ad = owner.ad;
            ad.trackUrlsWithMacros(ad.adView, ad.loadUrls);

            owner.reportTrack(0);
            owner.reportTrack(103);
            return;
        }
        if (owner.ad.hasVideo) {
            // togglePlayback sees started as false and runs its first-start path; without video,
            // playback waits for the play button.
            owner.togglePlayback();
        }
        owner.updatePlayButton();
        owner.durationLabel.setVisibility(View.VISIBLE);
    }

    @Override
    public final void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        LogUtil.log("surfaceDestroyed");
        if (!owner.isStaticAd) {
            owner.handler.removeCallbacks(owner.progressTicker);
        }
        if (owner.player == null) {
            return;
        }
        // Only a playing video is paused and tracks renderUrls; started stays true, so the next
        // surfaceCreated resumes.
        if (owner.player.isPlaying()) {
            owner.player.pause();

            NativeAdData ad = owner.ad;
            ad.trackUrlsWithMacros(ad.adView, ad.renderUrls);

        }
    }

    // 按视图高度（上限 500）等比例调整各控件尺寸
    @Override
    public final void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        LogUtil.log("[surfaceChanged]format=" + format + ",width=" + width + "height=" + height);
        // Sizes scale by min(height, 500)/500; height 250 gives rate 0.5, a 15dp volume button
        // with 5px margins, a 25dp play button, text size 6 and 2.5dp label margins.
        int h = height;
        if (h >= 500) {
            h = 500;
        }
        float rate = 1.0f * h / 500;

        float size = 30 * rate;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtil.dpToPx(size), DensityUtil.dpToPx(size));
        params.gravity = Gravity.TOP | Gravity.LEFT;
        int margin = (int) (10 * rate);
        params.setMargins(margin, margin, 0, 0);
        owner.volumeButton.setLayoutParams(params);

        // 小视图没有以下button
        if (owner.isStaticAd) {
            return;
        }

        size = 50 * rate;
        params = new FrameLayout.LayoutParams(DensityUtil.dpToPx(size), DensityUtil.dpToPx(size));
        params.gravity = Gravity.CENTER;
        owner.playButton.setLayoutParams(params);

        owner.durationLabel.setTextSize((int) (13 * rate));
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        size = 5 * rate;
        params.setMargins(0, 0, DensityUtil.dpToPx(size), DensityUtil.dpToPx(size));
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        owner.durationLabel.setLayoutParams(params);
    }

}
