/*
 * Keeps the owner's play button in step with the player: SurfaceCallback registers it once per
 * player, and each change in playing state calls updatePlayButton.
 */
package selvidor;

import androidx.media3.common.Player;

// 播放状态变化时更新播放按钮
public final class PlayingStateListener implements Player.Listener {

    public final ExpressVideoView owner;

    public PlayingStateListener(ExpressVideoView owner) {
        this.owner = owner;
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        Player.Listener.super.onIsPlayingChanged(isPlaying);
        owner.updatePlayButton();
    }
}
