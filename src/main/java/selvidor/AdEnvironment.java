package selvidor;

/**
 * Runs with every loader; starting the track queue is idempotent.
 */
public final class AdEnvironment {
    public static void init() {
        // 上报地址的发送线程
        TrackQueue.start();
    }
}
