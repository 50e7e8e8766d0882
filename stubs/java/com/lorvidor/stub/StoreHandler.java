// Stand-in for the app store server that StoreAPI talks to: answers every StoreAPI call from the data files in stubs/server/store and the request, and serves the catalog's generated APK files.
package com.lorvidor.stub;

import com.lorvidor.util.EncodeUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Requests are "data=" + Base64(AES/CBC zero padded JSON) posted to /api/&lt;call&gt;/ (HttpUtil.post), or plain GETs
 * with query parameters; replies are plain JSON with "is_succ" (news: "succ"). The data files are read at start and
 * stay editable in memory (catalog, config, users, topApps, news, weather), so a test can change what is offered.
 */
public class StoreHandler implements HttpHandler {

    public static final int PAGE_SIZE = 10;

    private final StubServer server;
    private final File dir;
    public final JSONObject catalog;
    public final JSONObject config;
    public final JSONArray users;
    public final JSONObject topApps;
    public final JSONObject news;
    public final JSONObject weather;
    private final Map<String, byte[]> apks = new HashMap<>();

    public StoreHandler(StubServer server) {
        this.server = server;
        dir = new File(server.dataDir, "store");
        try {
            catalog = new JSONObject(read("catalog.json"));
            config = new JSONObject(read("config.json"));
            users = new JSONArray(read("users.json"));
            topApps = new JSONObject(read("topapps.json"));
            news = new JSONObject(read("news.json"));
            weather = new JSONObject(read("weather.json"));
        } catch (JSONException e) {
            throw new IllegalStateException("bad store data", e);
        }
    }

    private String read(String name) {
        return StubServer.readText(new File(dir, name));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/apk/")) {
            byte[] apk = apkFile(path.substring(5));
            if (apk == null) {
                StubServer.send(exchange, 404, "text/plain", "no such apk".getBytes(StandardCharsets.UTF_8));
            } else {
                StubServer.sendRange(exchange, "application/vnd.android.package-archive", apk);
            }
            return;
        }
        String call = path.substring("/api/".length()).replace("/", "");
        try {
            JSONObject request = requestData(exchange);
            Map<String, String> query = StubServer.query(exchange);
            for (Map.Entry<String, String> entry : query.entrySet()) {
                request.put(entry.getKey(), entry.getValue());
            }
            StubServer.sendJson(exchange, answer(call, request));
        } catch (JSONException e) {
            StubServer.send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The posted JSON: "data=" followed by plain JSON or Base64 of the AES text (EncodeUtil's scheme).
     */
    JSONObject requestData(HttpExchange exchange) throws IOException, JSONException {
        String body = new String(StubServer.readBody(exchange), StandardCharsets.UTF_8);
        if (!body.startsWith("data=")) {
            return new JSONObject();
        }
        String data = body.substring(5).trim();
        if (data.startsWith("{")) {
            return new JSONObject(data);
        }
        return new JSONObject(decrypt(data));
    }

    static String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(EncodeUtil.aesKey.getBytes(), "AES"),
                    new IvParameterSpec(EncodeUtil.aesIv.getBytes()));
            byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(base64));
            int length = plain.length;
            while (length > 0 && plain[length - 1] == 0) {
                length--;
            }
            return new String(plain, 0, length, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot decrypt request", e);
        }
    }

    JSONObject answer(String call, JSONObject request) throws JSONException {
        switch (call) {
            case "getConfig":
                return getConfig(request);
            case "getPage":
                return getPage(request.optString("name"));
            case "getAppList":
                return getAppList(request);
            case "getApps":
                return getApps(request.optJSONArray("apkNames"));
            case "getAppDetail":
                return getAppDetail(request.optString("apkName"));
            case "getBanner":
                return getBanner(request.optInt("bannerId", -1));
            case "getTopApps":
                return getTopApps();
            case "login":
                return login(request.optString("phone"), request.optString("password"));
            case "report":
                JSONArray reports = request.optJSONArray("reports");
                for (int i = 0; reports != null && i < reports.length(); i++) {
                    JSONObject report = reports.getJSONObject(i);
                    report.put("uid", request.optInt("uid")).put("oaid", request.optString("oaid"));
                    server.record("report", report);
                }
                return ok();
            case "reportChange":
                if (request.optJSONArray("apps") == null) {
                    return fail("no apps");
                }
                server.record("reportChange", request);
                return ok();
            case "getNews":
                return getNews(request.optString("type"), request.optString("rowkey"));
            case "getWeather":
                return getWeather(request.optString("city"));
            default:
                return fail("unknown call " + call);
        }
    }

    static JSONObject ok() throws JSONException {
        return new JSONObject().put("is_succ", true);
    }

    static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("is_succ", false).put("errmsg", message);
    }

    // ---- catalog ----

    JSONObject findApp(String pkgName) throws JSONException {
        JSONArray apps = catalog.getJSONArray("apps");
        for (int i = 0; i < apps.length(); i++) {
            if (apps.getJSONObject(i).getString("pkgName").equals(pkgName)) {
                return apps.getJSONObject(i);
            }
        }
        return null;
    }

    JSONObject findCategory(int cid) throws JSONException {
        JSONArray categories = catalog.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject top = categories.getJSONObject(i);
            if (top.getInt("cid") == cid) {
                return new JSONObject().put("name", top.getString("name")).put("parentId", 0);
            }
            JSONArray children = top.optJSONArray("rs");
            for (int j = 0; children != null && j < children.length(); j++) {
                if (children.getJSONObject(j).getInt("cid") == cid) {
                    return new JSONObject().put("name", children.getJSONObject(j).getString("name"))
                            .put("parentId", top.getInt("cid"));
                }
            }
        }
        return null;
    }

    String absolute(String url) {
        return url.startsWith("/") ? server.url() + url : url;
    }

    String apkName(JSONObject app) throws JSONException {
        return app.getString("pkgName") + "_" + app.getLong("versionCode") + ".apk";
    }

    /**
     * The app as the client's AppInfo reads it: URLs, size and MD5 come from the generated APK file.
     */
    JSONObject item(JSONObject app, int posId) throws JSONException {
        byte[] apk = apkFile(apkName(app));
        JSONObject category = findCategory(app.getInt("categoryId"));
        String icon = absolute(app.getString("icon"));
        return new JSONObject()
                .put("appName", app.getString("appName"))
                .put("categoryName", category == null ? "" : category.getString("name"))
                .put("categoryId", app.getInt("categoryId"))
                .put("parentId", category == null ? 0 : category.getInt("parentId"))
                .put("iconUrl", icon)
                .put("logoUrl", icon)
                .put("apkUrl", server.url() + "/apk/" + apkName(app))
                .put("apkUrl64", "")
                .put("pkgName", app.getString("pkgName"))
                .put("fileSize", apk.length)
                .put("shortDesc", app.getString("shortDesc"))
                .put("versionCode", app.getLong("versionCode"))
                .put("versionName", app.getString("versionName"))
                .put("apkMd5", md5(apk))
                .put("signatureMd5", md5(("sign:" + app.getString("pkgName")).getBytes(StandardCharsets.UTF_8)))
                .put("retain", app.getString("pkgName") + "|" + app.getLong("versionCode"))
                .put("score", app.getInt("score"))
                .put("minSdkVersion", app.optInt("minSdkVersion", 21))
                .put("appDownCount", app.getLong("appDownCount"))
                .put("posId", posId);
    }

    /**
     * A zip named like an APK, with the app's name and version inside and filler up to its "size" in bytes.
     */
    synchronized byte[] apkFile(String fileName) {
        if (apks.containsKey(fileName)) {
            return apks.get(fileName);
        }
        try {
            JSONObject app = null;
            JSONArray all = catalog.getJSONArray("apps");
            for (int i = 0; i < all.length(); i++) {
                if (apkName(all.getJSONObject(i)).equals(fileName)) {
                    app = all.getJSONObject(i);
                }
            }
            JSONObject update = config.optJSONObject("update");
            if (app == null && update != null && updateName(update).equals(fileName)) {
                app = new JSONObject().put("pkgName", "update").put("versionCode", update.getLong("versionCode"))
                        .put("size", update.optInt("size", 40000));
            }
            if (app == null) {
                return null;
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bos)) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write(("package=" + app.getString("pkgName") + "\nversionCode=" + app.getLong("versionCode") + "\n")
                        .getBytes(StandardCharsets.UTF_8));
                zip.putNextEntry(new ZipEntry("classes.dex"));
                zip.setLevel(0);
                byte[] filler = new byte[app.optInt("size", 20000)];
                new Random(fileName.hashCode()).nextBytes(filler);
                zip.write(filler);
            }
            apks.put(fileName, bos.toByteArray());
            return apks.get(fileName);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    boolean matches(JSONObject app, int tagId, int cid, String keyword) throws JSONException {
        if (tagId > 0) {
            JSONArray tags = app.optJSONArray("tags");
            boolean found = false;
            for (int i = 0; tags != null && i < tags.length(); i++) {
                found |= tags.getInt(i) == tagId;
            }
            if (!found) {
                return false;
            }
        }
        if (cid > 0) {
            JSONObject category = findCategory(app.getInt("categoryId"));
            if (app.getInt("categoryId") != cid && (category == null || category.getInt("parentId") != cid)) {
                return false;
            }
        }
        if (keyword != null && !keyword.trim().isEmpty()) {
            String k = keyword.trim().toLowerCase(Locale.ROOT);
            return app.getString("appName").toLowerCase(Locale.ROOT).contains(k)
                    || app.getString("shortDesc").toLowerCase(Locale.ROOT).contains(k)
                    || app.getString("pkgName").toLowerCase(Locale.ROOT).contains(k);
        }
        return true;
    }

    JSONObject getAppList(JSONObject request) throws JSONException {
        int tagId = request.optInt("tagId", -1);
        int cid = request.optInt("cid", -1);
        String keyword = request.optString("keyword");
        int start = Integer.parseInt(request.optString("context", "0"));
        List<JSONObject> found = new ArrayList<>();
        JSONArray all = catalog.getJSONArray("apps");
        for (int i = 0; i < all.length(); i++) {
            if (matches(all.getJSONObject(i), tagId, cid, keyword)) {
                found.add(all.getJSONObject(i));
            }
        }
        JSONArray apps = new JSONArray();
        for (int i = start; i < found.size() && i < start + PAGE_SIZE; i++) {
            apps.put(item(found.get(i), i));
        }
        boolean hasNext = start + PAGE_SIZE < found.size();
        JSONObject result = ok().put("apps", apps).put("hasNext", hasNext);
        if (hasNext) {
            result.put("context", String.valueOf(start + PAGE_SIZE));
        }
        return result;
    }

    JSONObject getApps(JSONArray apkNames) throws JSONException {
        JSONArray apps = new JSONArray();
        for (int i = 0; apkNames != null && i < apkNames.length(); i++) {
            JSONObject app = findApp(apkNames.getString(i));
            if (app != null) {
                apps.put(item(app, i));
            }
        }
        return ok().put("apps", apps);
    }

    JSONObject getAppDetail(String pkgName) throws JSONException {
        JSONObject app = findApp(pkgName);
        if (app == null) {
            return fail("no such app");
        }
        JSONArray all = catalog.getJSONArray("apps");
        int index = 0;
        while (all.getJSONObject(index) != app) {
            index++;
        }
        JSONObject detail = new JSONObject(app.getJSONObject("detail").toString());
        JSONArray shots = new JSONArray();
        JSONArray images = detail.optJSONArray("screenshots");
        for (int i = 0; images != null && i < images.length(); i++) {
            String url = absolute(images.getString(i));
            shots.put(new JSONObject().put("size550Url", url).put("url", url));
        }
        detail.remove("screenshots");
        detail.put("snapshotsUrl", shots)
                .put("iconUrl", absolute(app.getString("icon")))
                .put("apkRating", new JSONObject().put("score", app.getInt("score")).put("num", app.getLong("appDownCount") / 100))
                .put("appRating", new JSONObject().put("score", app.getInt("score")).put("num", app.getLong("appDownCount") / 100))
                .put("apkId", 1000 + index)
                .put("appId", 2000 + index)
                .put("authorId", 3000 + index)
                .put("tag", app.optJSONArray("tags") == null ? "" : app.getJSONArray("tags").join(","));
        return ok().put("detail", detail);
    }

    // ---- pages, config ----

    JSONObject getPage(String name) throws JSONException {
        File file = new File(dir, "pages/" + name + ".json");
        if (name.isEmpty() || name.contains("/") || name.contains("..") || !file.isFile()) {
            return fail("no such page");
        }
        return ok().put("page", new JSONObject(StubServer.readText(file)));
    }

    JSONArray banner(int bannerId) throws JSONException {
        JSONArray images = config.getJSONObject("banners").optJSONArray(String.valueOf(bannerId));
        if (images == null) {
            return null;
        }
        JSONArray result = new JSONArray();
        for (int i = 0; i < images.length(); i++) {
            JSONObject image = new JSONObject(images.getJSONObject(i).toString());
            image.put("imgUrl", absolute(image.getString("imgUrl")));
            result.put(image);
        }
        return result;
    }

    JSONObject getBanner(int bannerId) throws JSONException {
        JSONArray images = banner(bannerId);
        return images == null ? fail("no such banner") : ok().put("banners", images);
    }

    String updateName(JSONObject update) throws JSONException {
        return "update_" + update.getLong("versionCode") + ".apk";
    }

    JSONObject getConfig(JSONObject request) throws JSONException {
        JSONObject result = ok()
                .put("categories", catalog.getJSONArray("categories"))
                .put("suggestApps", config.getJSONArray("suggestApps"))
                .put("recommend", config.optBoolean("recommend"))
                .put("interstitial", config.optBoolean("interstitial"))
                .put("recordCount", config.optInt("recordCount"));
        JSONArray tags = new JSONArray();
        JSONArray tagIds = config.getJSONArray("tags");
        JSONArray all = catalog.getJSONArray("apps");
        for (int t = 0; t < tagIds.length(); t++) {
            JSONArray apps = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                if (matches(all.getJSONObject(i), tagIds.getInt(t), -1, null)) {
                    apps.put(item(all.getJSONObject(i), apps.length()));
                }
            }
            tags.put(new JSONObject().put("tagId", tagIds.getInt(t)).put("apps", apps));
        }
        result.put("tags", tags);
        JSONObject banners = new JSONObject();
        JSONObject configured = config.getJSONObject("banners");
        for (java.util.Iterator<String> it = configured.keys(); it.hasNext(); ) {
            String key = it.next();
            banners.put(key, banner(Integer.parseInt(key)));
        }
        result.put("banners", banners);
        // a newer version than the client's is offered for update
        JSONObject update = config.optJSONObject("update");
        if (update != null && update.getLong("versionCode") > request.optLong("ver")) {
            result.put("update", new JSONObject()
                    .put("title", update.getString("title"))
                    .put("info", update.getString("info"))
                    .put("url", server.url() + "/apk/" + updateName(update))
                    .put("fileSize", apkFile(updateName(update)).length)
                    .put("md5", md5(apkFile(updateName(update))))
                    .put("force", update.optBoolean("force")));
        }
        return result;
    }

    JSONObject getTopApps() throws JSONException {
        JSONArray apps = new JSONArray();
        JSONArray wanted = topApps.getJSONArray("apps");
        for (int i = 0; i < wanted.length(); i++) {
            JSONObject task = wanted.getJSONObject(i);
            JSONObject app = findApp(task.getString("pkgName"));
            if (app != null) {
                // a task entry carries the task's fields, so it is an entry of its own beside the store listing
                JSONObject item = item(app, 100 + i);
                apps.put(item.put("retain", item.getString("retain") + "|task").put("wantOpen", task.optBoolean("wantOpen", true))
                        .put("openTime", task.optInt("openTime")).put("byClick", task.optInt("byClick")));
            }
        }
        return ok().put("apps", apps).put("keepTime", topApps.getInt("keepTime"))
                .put("secret", topApps.getString("secret")).put("dispMsg", topApps.getString("dispMsg"));
    }

    JSONObject login(String phone, String password) throws JSONException {
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("phone").equals(phone)) {
                if (!user.optString("password").equals(password)) {
                    return fail("密码错误");
                }
                JSONObject result = ok();
                for (String key : new String[]{"uid", "pid", "name", "installType", "hwSecret", "hwKey"}) {
                    result.put(key, user.get(key));
                }
                return result;
            }
        }
        return fail("工号不存在");
    }

    // ---- news, weather ----

    JSONObject getNews(String type, String rowkey) throws JSONException {
        JSONArray items = news.optJSONArray(type);
        if (items == null) {
            return new JSONObject().put("succ", false);
        }
        int start = rowkey == null || rowkey.isEmpty() ? 0 : Integer.parseInt(rowkey);
        JSONArray data = new JSONArray();
        for (int i = start; i < items.length() && i < start + PAGE_SIZE; i++) {
            JSONObject item = new JSONObject(items.getJSONObject(i).toString()).put("category", type);
            JSONArray images = new JSONArray();
            JSONArray imgList = item.optJSONArray("imgList");
            for (int j = 0; imgList != null && j < imgList.length(); j++) {
                images.put(absolute(imgList.getString(j)));
            }
            data.put(item.put("imgList", images).put("url", absolute(item.getString("url"))));
        }
        int next = start + data.length();
        return new JSONObject().put("succ", true).put("data", data).put("rowkey", next < items.length() ? String.valueOf(next) : "");
    }

    JSONObject getWeather(String city) throws JSONException {
        JSONObject today = weather.optJSONObject(city);
        if (today == null) {
            return fail("no weather for " + city);
        }
        return ok().put("city", city).put("today", today);
    }
}
