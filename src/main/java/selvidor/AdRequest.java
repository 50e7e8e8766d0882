package selvidor;

import android.os.Build;

import com.talvevik.adsdk.util.MelonUtil;
import com.talvevik.adsdk.util.NetworkUtil;
import com.talvevik.adsdk.util.StaticVarUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad request: the device part goes into "head", extraJson (the slot) into "body".
 */
public final class AdRequest {
    public JSONObject extraJson;
    public final DeviceInfo deviceInfo = new DeviceInfo();

    /**
     * Device and app fields collected by StaticVarUtil and MelonUtil; userId is the id given to
     * XCAdSdk.setUserId (OAID).
     */
    public static final class DeviceInfo {
        public String requestId;

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("requestId", requestId);
            json.put("packageName", StaticVarUtil.packageName);
            json.put("appName", StaticVarUtil.appName);
            json.put("versionName", StaticVarUtil.versionName);
            json.put("versionCode", StaticVarUtil.versionCode);
            json.put("userId", StaticVarUtil.deviceInfo);
            json.put("androidId", MelonUtil.androidId);
            json.put("imei1", MelonUtil.imei1);
            json.put("imei2", MelonUtil.imei2);
            json.put("meid", MelonUtil.meid);
            json.put("imsi", MelonUtil.imsi);
            json.put("mac", MelonUtil.macAddress);
            json.put("screenWidth", MelonUtil.screenWidth);
            json.put("screenHeight", MelonUtil.screenHeight);
            json.put("os", "android");
            json.put("osVersion", Build.VERSION.RELEASE);
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("network", NetworkUtil.getNetworkType());
            json.put("userAgent", StaticVarUtil.userAgent);
            return json;
        }
    }
}
