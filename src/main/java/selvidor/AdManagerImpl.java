package selvidor;

import android.content.Context;

import com.talvevik.adsdk.XCAdManager;
import com.talvevik.adsdk.XCAdNative;

public final class AdManagerImpl implements XCAdManager {
    @Override
    public XCAdNative createAdNative(Context context) {
        return new NativeAdLoader();
    }
}
