/*
 * Seeks the owner's player only when the user lets go of the progress bar; changes during the drag
 * are ignored.
 */
package selvidor;

import android.widget.SeekBar;

public final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final ExpressVideoView owner;

    public ProgressSeekListener(ExpressVideoView owner) {
        this.owner = owner;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        long newPosition = seekBar.getProgress();
        // Maps the bar's 0 to max scale back to milliseconds: progress 40 of 100 on a 60000 ms
        // video seeks to 24000.
        int targetTime = (int) (owner.player.getDuration() * newPosition / seekBar.getMax());
        owner.player.seekTo(targetTime);
    }
}
