/*
 * Sends queued tracking URLs one at a time from a background thread. start launches the thread;
 * drainQueue loops forever, making a GET with a 3500 timeout for the head URL, closing any
 * response, then removing the URL whether or not the request worked, so each URL is tried once. An
 * empty queue sleeps 500 ms before checking again.
 */
package selvidor;

import com.talvevik.adsdk.util.AndroidUtil;
import com.talvevik.adsdk.util.CallApiUtil;

import java.util.concurrent.ConcurrentLinkedQueue;

import okhttp3.Response;

public final class TrackQueue {

    public static final ConcurrentLinkedQueue<String> pendingUrls = new ConcurrentLinkedQueue<>();
    public static boolean running = false;

    public static void drainQueue() {
        while (true) {
            boolean anyProcessed = false;
            // peek, then poll after the request, so the URL stays at the head while its request
            // runs.
            String url = pendingUrls.peek();
            if (url != null) {
                try {
                    Response response = CallApiUtil.get(url, 3500);
                    if (response != null) {
                        response.close();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                pendingUrls.poll();
                anyProcessed = true;
            }
            if (!anyProcessed) {
                AndroidUtil.sleepQuietly(500);
            }
        }
    }

    // 在后台线程中逐个请求队列中的地址，只启动一次
    public static void start() {
        // running is set before the thread starts and never reset, so later calls return at once.
        if (running) {
            return;
        }
        running = true;
        new Thread(TrackQueue::drainQueue).start();
    }

}
