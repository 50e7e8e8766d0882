package selvidor;

import com.talvevik.adsdk.AdSlot;
import com.talvevik.adsdk.XCAdNative;
import com.talvevik.adsdk.XCNativeAd;

import java.util.List;
import java.util.Map;

/**
 * adSlot and expressListener must be set before the request finishes. An empty list becomes 20001
 * "no ad", and a null HTTP response becomes -1 "timeout".
 */
public final class NativeExpressAdBridge implements XCAdNative.NativeAdListener {
    public AdSlot adSlot;
    public XCAdNative.NativeExpressAdListener expressListener;

    @Override
    public final void onNativeAdLoad(List<XCNativeAd> list, Map<String, Object> map) {
        if (list.size() == 0) {
            expressListener.onError(20001, "no ad");
            return;
        }
        ExpressAdImpl.loadAds(adSlot, list, expressListener);
    }

    @Override
    public final void onLoadFinished() {
        // Reached when the HTTP call returned no response at all.
        expressListener.onError(-1, "timeout");
    }

    @Override
    public final void onError(int i, String s) {
        expressListener.onError(i, s);
    }
}
