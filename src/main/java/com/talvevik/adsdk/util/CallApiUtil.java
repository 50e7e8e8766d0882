package com.talvevik.adsdk.util;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 同步请求，在调用线程上执行；网络失败返回 null，调用方读完后关闭 Response。
 */
public class CallApiUtil {
    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    public static final OkHttpClient client = new OkHttpClient();

    // timeoutMs 为 0 时用默认超时
    public static OkHttpClient clientFor(int timeoutMs) {
        if (timeoutMs <= 0) {
            return client;
        }
        return client.newBuilder().callTimeout(timeoutMs, TimeUnit.MILLISECONDS).build();
    }

    public static Response execute(Request request, int timeoutMs) {
        try {
            return clientFor(timeoutMs).newCall(request).execute();
        } catch (Exception e) {
            LogUtil.log("request fail: " + request.url() + " " + e);
            return null;
        }
    }

    // body 为 null 时发送空的 JSON 对象
    public static Response post(String url, JSONObject body, int timeoutMs) {
        String json = body == null ? "{}" : body.toString();
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        return execute(request, timeoutMs);
    }

    public static Response get(String url, int timeoutMs) {
        return execute(new Request.Builder().url(url).build(), timeoutMs);
    }
}
