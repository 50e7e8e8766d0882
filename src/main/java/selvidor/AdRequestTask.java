package selvidor;

import androidx.annotation.NonNull;

import com.talvevik.adsdk.XCAdNative;
import com.talvevik.adsdk.XCNativeAd;
import com.talvevik.adsdk.util.CallApiUtil;
import com.talvevik.adsdk.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts one ad request. A null response ends in onLoadFinished, and a non-200 status or a server
 * error code ends in onError. A good response ends in onNativeAdLoad.
 */
public final class AdRequestTask implements Runnable {
    public final XCAdNative.NativeAdListener mListener;
    public final String mUrl;
    public final AdRequest request;
    public final int timeout;
    public final HashMap mExtras;

    public AdRequestTask(@NonNull XCAdNative.NativeAdListener listener, String url, @NonNull AdRequest req, int timeoutMillis) {
        this.mListener = listener;
        this.mUrl = url;
        this.request = req;
        this.timeout = timeoutMillis;
        this.mExtras = new HashMap();
    }

    @Override
    public final void run() {
        final String url = this.mUrl;
        final AdRequest req = this.request;
        final int timeout = this.timeout;
        // If building the JSON fails, body stays null and the post is still sent.
        JSONObject body = null;
        try {
            JSONObject json = new JSONObject();
            json.put("head", req.deviceInfo.toJson());
            if (req.extraJson != null) {
                json.put("body", req.extraJson);
            }
            body = json;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A null response is reported through onLoadFinished, which the adapters in this package
        // turn into a "timeout" error.
        Response resp = CallApiUtil.post(url, body, timeout);
        if (resp != null) {
            if (resp.code() != 200) {
                // HTTP failures are passed as the negated status, e.g. 404 becomes -404, so they
                // never collide with the positive server codes handled below.
                this.mListener.onError(-resp.code(), resp.message());
                resp.close();
                return;
            } else {
                try {
                    String jsonStr = resp.body().string();
                    JSONObject json = new JSONObject(jsonStr);
                    resp.close();
                    LogUtil.log(json.toString());
                    // handleResponse has already called onError whenever it returns false, so
                    // nothing more is reported here.
                    if (!this.handleResponse(json)) {
                        return;
                    }

                    this.notifyAds(json);
                } catch (JSONException | IOException ex) {
                    ex.printStackTrace();
                    this.mListener.onError(-2, "json make error: " + ex);
                    return;
                }
            }
        } else {
            this.mListener.onLoadFinished();
        }

    }

    /**
     * Returns true only for head code 20000 with a body present. Every other path, including a
     * missing head or code, has already reported onError.
     */
    public final boolean handleResponse(JSONObject json_msg) {
        try {
            JSONObject json_head = json_msg.getJSONObject("head");
            int code = json_head.getInt("code");
            switch (code) {
                case 20000:
                    if (!json_msg.has("body")) {
                        this.mListener.onError(code, "no body");
                        return false;
                    }
                    // Extras are every head field except code, msg and requestId. The splash
                    // adapter reads shake, rotate and splashtm from them. Clearing first keeps
                    // keys from an earlier response out.
                    this.mExtras.clear();
                    Iterator keys = json_head.keys();

                    while (keys.hasNext()) {
                        String s = (String) keys.next();
                        if (!s.equals("code") && !s.equals("msg") && !s.equals("requestId")) {
                            this.mExtras.put(s, json_head.opt(s));
                        }
                    }
                    return true;
                case 20001:
                    this.mListener.onError(code, "无广告返回");
                    break;
                case 40000:
                    this.mListener.onError(code, "请求参数错误");
                    break;
                case 40001:
                    this.mListener.onError(code, "请求参数为空");
                    break;
                case 40002:
                    this.mListener.onError(code, "API版本或requestId错误");
                    break;
                case 40003:
                    this.mListener.onError(code, "代码位不合法");
                    break;
                case 40004:
                    this.mListener.onError(code, "代码位无资源配置");
                    break;
                case 40005:
                    this.mListener.onError(code, "接入方式错误");
                    break;
                case 40006:
                    this.mListener.onError(code, "媒体类型错误");
                    break;
                case 40007:
                    this.mListener.onError(code, "代码位达到限制次数");
                    break;
                case 40008:
                    this.mListener.onError(code, "广告类型错误");
                    break;
                case 40009:
                    this.mListener.onError(code, "应用包名错误");
                    break;
                case 40010:
                    this.mListener.onError(code, "竞价请求未带底价");
                    break;
                case 40011:
                    this.mListener.onError(code, "竞胜价加密错误");
                    break;
                // Codes not listed still end the request as an error.
                default:
                    this.mListener.onError(code, "unkown error code=" + code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Reported as -2, the same code used for local parse failures.
            this.mListener.onError(-2, "JSON format error!");
        }

        return false;
    }

    /**
     * Entries that NativeAdData.fromJson returns as null are skipped, so the list can be shorter
     * than "ads" or empty. An empty list is still delivered through onNativeAdLoad.
     */
    public final void notifyAds(JSONObject json) {
        ArrayList<XCNativeAd> arrayList = new ArrayList();

        try {
            JSONObject json_body = json.getJSONObject("body");
            JSONArray json_ads = json_body.getJSONArray("ads");

            for (int i = 0; i < json_ads.length(); ++i) {
                NativeAdData adData = NativeAdData.fromJson(json_ads.getJSONObject(i));
                if (adData != null) {
                    arrayList.add(adData);
                }
            }

            this.mListener.onNativeAdLoad(arrayList, this.mExtras);
        } catch (JSONException e) {
            e.printStackTrace();
            this.mListener.onError(-2, "json make error: " + e);
        }
    }
}
