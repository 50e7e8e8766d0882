/*
 * Runs the splash countdown on a java.util.Timer: each run measures the time since startTime and
 * passes UI work to the main looper. Before the timeout it relabels the skip button with the
 * seconds left; once the timeout is reached it cancels itself and ends the splash. All state is
 * reached through owner.outer.
 */
package selvidor;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

public final class CountdownTask extends TimerTask {
    public final SplashAdImpl.InteractiveView owner;

    /**
     * Seconds left are rounded, not truncated: with timeoutMillis 5000 and elapsedTime 1200, (5000
     * − 1200) / 1000f = 3.8 rounds to 4, giving "4s  |  跳过".
     */
    private void updateCountdown(long elapsedTime) {
        // 更新button
        owner.outer.skipButton.setText(String.format("%ds  |  跳过", Math.round((owner.outer.timeoutMillis - elapsedTime) / 1000f)));
    }

    public final long startTime;

    private void onCountdownFinished() {
        // The finished check stops a second dismissal when the skip button or skipSplash has
        // already ended the splash; dismiss reason 2 marks the timeout path.
        if (owner.outer.finished) {
            return;
        }
        owner.outer.finished = true;
        owner.outer.releaseListeners();
        owner.outer.skipButton.setText(String.format("%ds  |  跳过", Math.round(0f)));
        owner.outer.splashListener.onAdDismissed(owner.outer, 2);
    }

    @Override
    public final void run() {
        // 更新button
        long elapsedTime = System.currentTimeMillis() - startTime;
        if (elapsedTime >= owner.outer.timeoutMillis) {
            // 倒计时已完成
            if (owner.outer.countdownTimer != null) {
                // 清除所有未执行的任务
                owner.outer.countdownTimer.purge();
            }
            // 停止倒计时
            cancel();
            new Handler(Looper.getMainLooper()).post(this::onCountdownFinished);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> updateCountdown(elapsedTime));
        }
    }

    public CountdownTask(SplashAdImpl.InteractiveView owner, long startTime) {
        this.owner = owner;
        this.startTime = startTime;
    }
}
