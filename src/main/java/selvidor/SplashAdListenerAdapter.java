package selvidor;

import android.hardware.SensorManager;
import android.os.Vibrator;

import androidx.annotation.NonNull;

import com.talvevik.adsdk.AdSlot;
import com.talvevik.adsdk.XCAdNative;
import com.talvevik.adsdk.XCNativeAd;
import com.talvevik.adsdk.util.StaticVarUtil;

import java.util.List;
import java.util.Map;

/**
 * Turns the generic listener calls into splash callbacks; every outcome ends in onSplashAdLoad or
 * onSplashLoadError.
 */
public final class SplashAdListenerAdapter implements XCAdNative.NativeAdListener {
    @NonNull
    public final XCAdNative.XCSplashAdListener listener;
    @NonNull
    public final AdSlot slot;

    @Override
    public final void onNativeAdLoad(List<XCNativeAd> ads, Map<String, Object> extra) {
        // Only the first ad is used. An empty list is reported as 20001, the same code the server
        // uses for no ad.
        if (ads.size() == 0) {
            listener.onSplashLoadError(new CustomAdError(20001, "no ad"));
            return;
        }
        SplashAdImpl imp = new SplashAdImpl(slot, ads.get(0), listener);
        imp.shakeEnabled = true;
        imp.twistEnabled = true;
        // With extras, missing keys default to shake and rotate on and a 5000 ms timeout. Without
        // extras, timeout keeps whatever SplashAdImpl starts with.
        if (extra != null) {
            Boolean defaultValue = Boolean.TRUE;
            imp.shakeEnabled = (Boolean) extra.getOrDefault("shake", defaultValue);
            imp.twistEnabled = (Boolean) extra.getOrDefault("rotate", defaultValue);
            imp.timeoutMillis = (Integer) extra.getOrDefault("splashtm", 5000);
        }
        // Sensor and vibrator services are fetched only when shake is on; twist alone does not
        // fetch them.
        if (imp.shakeEnabled) {
            imp.sensorManager = (SensorManager) StaticVarUtil.appContext.getSystemService("sensor");
            imp.vibrator = (Vibrator) StaticVarUtil.appContext.getSystemService("vibrator");
        }
        // This runs on the request thread started by NativeAdLoader, so the resource check and
        // both callbacks happen there.
        if (imp.isResourceReady()) {
            imp.adListener.onSplashAdLoad(imp);
        } else {
            imp.adListener.onSplashLoadError(new CustomAdError(-2, "load resource fail!"));
        }
    }

    @Override
    public final void onLoadFinished() {
        listener.onSplashLoadError(new CustomAdError(-1, "timeout"));
    }

    @Override
    public final void onError(int code, String message) {
        this.listener.onSplashLoadError(new CustomAdError(code, message));
    }

    public SplashAdListenerAdapter(@NonNull XCAdNative.XCSplashAdListener l, @NonNull AdSlot slot) {
        this.listener = l;
        this.slot = slot;
    }
}
