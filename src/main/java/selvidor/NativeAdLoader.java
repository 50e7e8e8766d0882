package selvidor;

import androidx.annotation.NonNull;

import com.talvevik.adsdk.AdSlot;
import com.talvevik.adsdk.XCAdConfig;
import com.talvevik.adsdk.XCAdNative;
import com.talvevik.adsdk.XCAdSdk;
import com.talvevik.adsdk.util.NetworkUtil;
import com.talvevik.adsdk.util.StringUtil;

import java.util.UUID;

/**
 * Config and installMonitor are static, so every loader shares one configuration and one
 * install-polling thread.
 */
public final class NativeAdLoader implements XCAdNative {
    public static XCAdConfig config;
    public static AppInstallMonitor installMonitor;

    @Override
    public final void loadSplashAd(@NonNull AdSlot adSlot, @NonNull final XCSplashAdListener splashAdListener,
                             int timeoutMillis) {
        SplashAdListenerAdapter listener = new SplashAdListenerAdapter(splashAdListener, adSlot);
        this.requestAd(adSlot, listener, timeoutMillis);
    }

    /**
     * Builds a signed request and runs it on a new thread, so listener callbacks arrive off the
     * calling thread. A null listener drops the request silently.
     */
    public final void requestAd(@NonNull AdSlot slot, @NonNull NativeAdListener listener, final int timeout) {
        if (listener == null) {
            return;
        }
        if (!XCAdSdk.isReady()) {
            listener.onError(-2, "sdk not ready!");
            return;
        }
        AdRequest adRequest = new AdRequest();
        adRequest.extraJson = slot.toJson();
        // Request id is the UUID's 32 hex characters without dashes, then "." and the current
        // millis, e.g. "3f2a…9c.1700000000000".
        String adRequestId = UUID.randomUUID().toString().replace("-", "") + "." + System.currentTimeMillis();
        adRequest.deviceInfo.requestId = adRequestId;
        // Time is read again here, so ts can differ by a few milliseconds from the suffix of the
        // request id.
        String ts = System.currentTimeMillis() + "";
        // The signature covers appId, ts, requestId and appKey (the secret), concatenated in that order;
        // only appId, ts and the hash go into the URL.
        String sign = StringUtil.hash(
                config.info.appId + ts + adRequest.deviceInfo.requestId +
                        config.info.appKey);

        String baseUrl = "https://api.adserver.example/ads/api/v1/getad/";
        if (config.info.debug) {
            baseUrl = "https://api.adserver.example/ads/api/v1/gettestad/";
        }
        // The lorvidor.server setting replaces the server part of the address.
        String url = NetworkUtil.serverUrl(baseUrl) + "?appId=" + config.info.appId +
                "&ts=" + ts +
                "&sign=" + sign;
        new Thread(new AdRequestTask(listener, url, adRequest, timeout)).start();
    }


    public NativeAdLoader() {
        AdEnvironment.init();
        // Only the first loader starts the monitor, but every constructor still runs
        // AdEnvironment.init().
        if (installMonitor != null) {
            return;
        }
        installMonitor = new AppInstallMonitor();
        installMonitor.start();
    }
}
