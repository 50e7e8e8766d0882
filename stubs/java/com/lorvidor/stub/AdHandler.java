// Stand-in for the app's own ad server (NativeAdLoader's getad/gettestad): answers ad requests from stubs/server/ads/ads.json, serves the ad images and records the trackers the app fires.
package com.lorvidor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * POST /ads/api/v1/getad/ (or gettestad/) with {"head": device info, "body": AdSlot.toJson()}: picks the slot with the
 * request's slotId and adType and answers up to adCount of its ads, starting one further on each request, in the
 * SDK's {"head":{"code":20000,...}, "body":{"ads":[...]}} form; no slot or no ads gives code 20001, no body 40001.
 * "{server}" in the data becomes the address the request came to. GET /ads/m/NAME serves stubs/server/ads/NAME;
 * GET /ads/t/EVENT?... records {"event": EVENT, query...} under the kind "adtrack". The slots stay editable in memory.
 */
public class AdHandler implements HttpHandler {

    private final StubServer server;
    public final JSONArray slots;
    private final Map<String, Integer> served = new HashMap<>();

    public AdHandler(StubServer server) {
        this.server = server;
        try {
            slots = new JSONObject(StubServer.readText(new File(server.dataDir, "ads/ads.json"))).getJSONArray("slots");
        } catch (JSONException e) {
            throw new IllegalStateException("bad ad data", e);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/ads/m/")) {
            server.serveStatic(exchange, "ads/" + path.substring(7));
        } else if (path.startsWith("/ads/t/")) {
            JSONObject entry = new JSONObject(StubServer.query(exchange));
            try {
                entry.put("event", path.substring(7));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            server.record("adtrack", entry);
            StubServer.send(exchange, 200, "text/plain", new byte[0]);
        } else if (path.startsWith("/ads/api/v1/getad") || path.startsWith("/ads/api/v1/gettestad")) {
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            String reply = answer(new String(StubServer.readBody(exchange), StandardCharsets.UTF_8)).toString();
            StubServer.send(exchange, 200, "application/json; charset=utf-8",
                    reply.replace("{server}", base).getBytes(StandardCharsets.UTF_8));
        } else {
            StubServer.send(exchange, 404, "text/plain", "no such ad path".getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized JSONObject answer(String requestText) {
        try {
            JSONObject request = requestText.isEmpty() ? new JSONObject() : new JSONObject(requestText);
            JSONObject head = new JSONObject().put("requestId", request.optJSONObject("head") == null
                    ? "" : request.getJSONObject("head").optString("requestId"));
            JSONObject slot = request.optJSONObject("body");
            if (slot == null) {
                return new JSONObject().put("head", head.put("code", 40001).put("msg", "empty request"));
            }
            for (int i = 0; i < slots.length(); i++) {
                JSONObject data = slots.getJSONObject(i);
                JSONArray ads = data.getJSONArray("ads");
                if (!data.getString("slotId").equals(slot.optString("slotId"))
                        || data.getInt("adType") != slot.optInt("adType") || ads.length() == 0) {
                    continue;
                }
                int first = served.merge(data.getString("slotId"), 1, Integer::sum) - 1;
                JSONArray picked = new JSONArray();
                for (int n = 0; n < Math.min(Math.max(slot.optInt("adCount", 1), 1), ads.length()); n++) {
                    picked.put(ads.get((first + n) % ads.length()));
                }
                // the slot's head values (shake, rotate, splashtm) go out with the answer's head
                JSONObject extras = data.has("head") ? data.getJSONObject("head") : new JSONObject();
                for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    head.put(key, extras.get(key));
                }
                return new JSONObject().put("head", head.put("code", 20000).put("msg", "ok"))
                        .put("body", new JSONObject().put("ads", picked));
            }
            return new JSONObject().put("head", head.put("code", 20001).put("msg", "no ad"));
        } catch (JSONException e) {
            throw new IllegalStateException("bad ad request: " + requestText, e);
        }
    }
}
