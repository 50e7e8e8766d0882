/*
 * Turns one ad response JSON object into a NativeAdData and carries out what happens when that ad
 * is clicked. fromJson fills the inherited fields, using the nested ImageInfo, VideoInfo and
 * TrackInfo parsers and parseUrlList for each list of tracking URLs, and keeps the source object
 * in json. onAdClick debounces clicks, queues the click tracking URLs, then picks a deeplink, a
 * browser open or an APK download from sourceType. Every tracking list goes through
 * trackUrlsWithMacros, which fills __NAME__ query values from the current adView and adds the
 * result to TrackQueue.pendingUrls. startDownload hands the APK to DownloadManager and records the
 * download under the AppInstallLoop preference, keyed by appSource, so a repeat click can find it.
 */
package selvidor;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.talvevik.adsdk.XCCustomController;
import com.talvevik.adsdk.XCNativeAd;
import com.talvevik.adsdk.util.APKUtil;
import com.talvevik.adsdk.util.DensityUtil;
import com.talvevik.adsdk.util.FileUtil;
import com.talvevik.adsdk.util.LogUtil;
import com.talvevik.adsdk.util.SPUtil;
import com.talvevik.adsdk.util.StaticVarUtil;
import com.talvevik.adsdk.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's package-visibility warning is silenced because openTargetUrl calls queryIntentActivities
 * to find the activity that will handle the target URL.
 */
@SuppressLint("QueryPermissionsNeeded")
public final class NativeAdData extends XCNativeAd {

    /**
     * Builds an ad from one response object and returns null when adId, adType or creativeType is
     * absent or mistyped, or when any other get call throws, since every JSONException ends in the
     * single catch. Most fields use opt calls, so a missing string becomes "" and a missing int
     * takes the default written beside it. Each field holds the value of the key read on its own
     * line; for example buttonText holds targetUrl and actionText holds downloadUrl.
     */
    public static NativeAdData fromJson(JSONObject jsonObject) {
        try {

            NativeAdData nativeAdData = new NativeAdData(jsonObject);

            nativeAdData.title = jsonObject.getString("adId");
            nativeAdData.imageMode = jsonObject.getInt("adType");
            nativeAdData.width = jsonObject.getInt("creativeType");

            // A track that fails its own parse comes back null from TrackInfo.fromJson and is
            // dropped, so one bad track does not reject the ad; getJSONObject still throws, and
            // fails the whole ad, if an element is not an object.
            nativeAdData.tracks = new ArrayList<>();
            JSONArray tracksArray = jsonObject.optJSONArray("tracks");
            if (tracksArray != null) {
                for (int i = 0; i < tracksArray.length(); i++) {
                    TrackInfo trackInfo = TrackInfo.fromJson(tracksArray.getJSONObject(i));
                    if (trackInfo != null) {
                        nativeAdData.tracks.add(trackInfo);
                    }
                }
            }
            nativeAdData.style = jsonObject.optInt("price",0);
            // ImageInfo.fromJson returns null for an absent object or one missing url, width or
            // height, so icon, image, cover and logoImage may each be null.
            nativeAdData.icon = ImageInfo.fromJson(jsonObject.optJSONObject("adLogo"));
            nativeAdData.image = ImageInfo.fromJson(jsonObject.optJSONObject("adLogo2"));
            nativeAdData.appDescription = jsonObject.optString("title");
            nativeAdData.description = jsonObject.optString("description");
            nativeAdData.cover = ImageInfo.fromJson(jsonObject.optJSONObject("logo"));
            nativeAdData.sourceName = jsonObject.optString("icon");
            nativeAdData.height = jsonObject.optInt("imageMode",0);
            nativeAdData.logoImage = ImageInfo.fromJson(jsonObject.optJSONObject("image"));
            nativeAdData.images = new ArrayList<>();
            JSONArray imagelistArray = jsonObject.optJSONArray("imageList");
            if (imagelistArray != null) {
                for (int i = 0; i < imagelistArray.length(); i++) {
                   ImageInfo  imageInfo = ImageInfo.fromJson(imagelistArray.getJSONObject(i));
                    if (imageInfo != null) {
                        nativeAdData.images.add(imageInfo);
                    }
                }
            }
            // video is null unless its object has both videoUrl and videoDuration; hasVideo is
            // read from autoPlayVideo on its own, so it can be true while video is null.
            nativeAdData.video = VideoInfo.fromJson(jsonObject.optJSONObject("video"));
            nativeAdData.hasVideo = jsonObject.optBoolean("autoPlayVideo",false);

            // sourceType picks the branch in onAdClick; the default -1 matches no case, so such an
            // ad only queues its click tracking.
            nativeAdData.sourceType = jsonObject.optInt("interactionType", -1);
            // These strings drive the click actions: buttonText is opened by openTargetUrl,
            // actionText is downloaded by startDownload, brand is the deeplink tried in cases 3, 5
            // and 6, appIconUrl is named in the download toast and title, and appSource keys the
            // AppInstallLoop record.
            nativeAdData.buttonText = jsonObject.optString("targetUrl");
            nativeAdData.actionText = jsonObject.optString("downloadUrl");
            nativeAdData.brand = jsonObject.optString("deeplink");
            nativeAdData.appIconUrl = jsonObject.optString("appName");
            nativeAdData.appSource = jsonObject.optString("appPackage");
            nativeAdData.appPackage = jsonObject.optString("appIconUrl");
            nativeAdData.duration = jsonObject.optInt("appSize", -1);
            nativeAdData.subTitle = jsonObject.optString("appDeveloper");
            nativeAdData.extra = jsonObject.optString("appVersionName");
            nativeAdData.appName = jsonObject.optString("appDescription");

            // Each element becomes a PermissionEntry from permissionName and permissionDesc,
            // either of which may be empty; an element that is not an object throws and the whole
            // ad parse returns null.
            nativeAdData.permissions = new ArrayList<>();
            JSONArray permissionsArray = jsonObject.optJSONArray("appPermission");
            if (permissionsArray != null) {
                for (int i = 0; i < permissionsArray.length(); i++) {
                    JSONObject permissionObject = permissionsArray.getJSONObject(i);
                    XCAppPermission appPermission;
                    if (permissionObject == null) {
                        appPermission = null;
                    } else {
                        appPermission = new PermissionEntry();
                        appPermission.name = permissionObject.optString("permissionName");
                        appPermission.description = permissionObject.optString("permissionDesc");
                    }
                    if (appPermission != null) {
                        nativeAdData.permissions.add(appPermission);
                    }
                }
            }
            nativeAdData.permissionUrl = jsonObject.optString("appPermissionUrl");
            nativeAdData.privacyUrl = jsonObject.optString("appPrivacyPolicyUrl");
            nativeAdData.versionName = jsonObject.optString("wechatAppId");
            nativeAdData.developerName = jsonObject.optString("wechatAppPath");
            nativeAdData.downloadUrl = jsonObject.optString("htmlSnippet");
            nativeAdData.appSize = jsonObject.optInt("htmlWidth",-1);
            nativeAdData.interactionType = jsonObject.optInt("htmlHeight",-1);

            // Each list is null when its key is absent and a list, possibly empty, otherwise. The
            // key on each line decides when the list is used: dislikeUrls (clickUrl) on every
            // accepted click, installUrls (dlStartUrl) when a download is enqueued, and pauseUrls,
            // continueUrls and skipUrls (deeplinkOpenUrl, deeplinkSucUrl, deeplinkFailUrl) around
            // deeplink launches.
            nativeAdData.clickUrls = parseUrlList(jsonObject.optJSONArray("winNoticeUrl"));
            nativeAdData.impressionUrls = parseUrlList(jsonObject.optJSONArray("showUrl"));
            nativeAdData.dislikeUrls = parseUrlList(jsonObject.optJSONArray("clickUrl"));
            nativeAdData.downloadUrls = parseUrlList(jsonObject.optJSONArray("closeUrl"));
            nativeAdData.installUrls = parseUrlList(jsonObject.optJSONArray("dlStartUrl"));
            nativeAdData.successUrls = parseUrlList(jsonObject.optJSONArray("dlFinishUrl"));
            nativeAdData.failUrls = parseUrlList(jsonObject.optJSONArray("instStartUrl"));
            nativeAdData.startUrls = parseUrlList(jsonObject.optJSONArray("instFinishUrl"));
            nativeAdData.instOpenUrls = parseUrlList(jsonObject.optJSONArray("instOpenUrl"));
            nativeAdData.playUrls = parseUrlList(jsonObject.optJSONArray("instActiveUrl"));
            nativeAdData.pauseUrls = parseUrlList(jsonObject.optJSONArray("deeplinkOpenUrl"));
            nativeAdData.continueUrls = parseUrlList(jsonObject.optJSONArray("deeplinkSucUrl"));
            nativeAdData.skipUrls = parseUrlList(jsonObject.optJSONArray("deeplinkFailUrl"));
            nativeAdData.closeUrls = parseUrlList(jsonObject.optJSONArray("videoLoadUrl"));
            nativeAdData.replayUrls = parseUrlList(jsonObject.optJSONArray("videoSkippedUrl"));
            nativeAdData.errorUrls = parseUrlList(jsonObject.optJSONArray("videoClosedUrl"));
            nativeAdData.loadUrls = parseUrlList(jsonObject.optJSONArray("playStartUrl"));
            nativeAdData.renderUrls = parseUrlList(jsonObject.optJSONArray("playInteruptUrl"));
            nativeAdData.viewUrls = parseUrlList(jsonObject.optJSONArray("playCompleteUrl"));
            nativeAdData.shakeUrls = parseUrlList(jsonObject.optJSONArray("fullScreenPlayUrl"));
            nativeAdData.twistUrls = parseUrlList(jsonObject.optJSONArray("previewPlayUrl"));

            return nativeAdData;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null, not an empty list, for an absent array, which trackUrlsWithMacros treats the
     * same as empty. optString does not fail for an index in range, so a number element becomes
     * its text form instead of aborting; empty entries are kept here and skipped later by the
     * StringUtil.isEmpty check in trackUrlsWithMacros.
     */
    public static ArrayList parseUrlList(JSONArray array) {
        if (array == null) {
            return null;
        }
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            String url = array.optString(i);
            if (url != null) {
                result.add(url);
            }
        }
        return result;
    }

    /**
     * Adds no members; fromJson instantiates it to fill a permission's name and description.
     */
    public static final class PermissionEntry extends XCAppPermission {
    }

    public static final class VideoInfo extends XCVideo {
        /**
         * Returns null for a null object or when videoUrl or videoDuration is missing, since those
         * use get calls; size, coverWidth and coverHeight default to -1 and resolution and
         * coverUrl to "". duration is an int that trackUrlsWithMacros reports as is, or times 1000
         * for the millisecond macro.
         */
        public static VideoInfo fromJson(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            VideoInfo videoInfo = new VideoInfo();
            try {
                videoInfo.url = jsonObject.getString("videoUrl");
                videoInfo.duration = jsonObject.getInt("videoDuration");
                videoInfo.size = jsonObject.optInt("size", -1);
                videoInfo.resolution = jsonObject.optString("resolution");
                videoInfo.coverUrl = jsonObject.optString("coverUrl");
                // The cover is cached and read back under cacheKey (getVideoCacheFile).
                videoInfo.cacheKey = videoInfo.coverUrl;
                videoInfo.coverWidth = jsonObject.optInt("coverWidth", -1);
                videoInfo.coverHeight = jsonObject.optInt("coverHeight", -1);
                return videoInfo;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    public static final class ImageInfo extends XCImage {
        /**
         * Returns null for a null object or one lacking any of url, width or height; all three are
         * required, so there are no defaults.
         */
        public static ImageInfo fromJson(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            try {
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.url = jsonObject.getString("url");
                imageInfo.width = jsonObject.getInt("width");
                imageInfo.height = jsonObject.getInt("height");
                return imageInfo;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    public static final class TrackInfo extends XCTrack {

        /**
         * Requires type; an absent urls array yields a track with an empty list rather than null.
         * A url element that cannot be read as a string throws, and the catch drops the whole
         * track by returning null.
         */
        public static TrackInfo fromJson(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            try {
                TrackInfo trackInfo = new TrackInfo();
                trackInfo.type = jsonObject.getInt("type");
                trackInfo.urls = new ArrayList<>();
                JSONArray urlsArray = jsonObject.optJSONArray("urls");
                if (urlsArray == null) {
                    return trackInfo;
                }
                for (int i = 0; i < urlsArray.length(); i++) {
                    String url = urlsArray.getString(i);
                    if (url != null) {
                        trackInfo.urls.add(url);
                    }
                }
                return trackInfo;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * The response object given to fromJson; startDownload writes download fields into this same
     * object and stores it, so it is changed in place after parsing.
     */
    public final JSONObject json;
    public NativeAdData(JSONObject json) {
        this.json = json;
    }

    /**
     * View the ad was last clicked or tracked through; trackUrls resolves macros against it, and
     * trackUrlsWithMacros replaces it with whatever view it is given.
     */
    public BaseAdView adView = null;
    /**
     * Time in ms of the last accepted click; the starting 0 lets the first click through.
     */
    public long lastClickTime = 0;

    /**
     * Drops a click that comes within 1000 ms of the last accepted one, queues dislikeUrls (filled
     * from clickUrl) with macros from the view, then acts on sourceType. Example: clicks at 5000,
     * 5600 and 6100 ms; the second is ignored and does not move lastClickTime, so the third, 1100
     * ms after 5000, is accepted.
     */
    public final void onAdClick(BaseAdView adView) {
        final long millis = System.currentTimeMillis();
        final boolean needIgnoreClick = millis - this.lastClickTime < 1000;
        // lastClickTime is set before the null view check, so a click with a null view still
        // starts the 1000 ms window.
        if (!needIgnoreClick) {
            lastClickTime = millis;
        }
        if (needIgnoreClick) {
            LogUtil.log("click too fast needIgnoreClick");
            return;
        }
        if (adView == null) {
            return;
        }
        if (this.adView != adView) {
            this.adView = adView;
        }
        // Click tracking is queued before the action runs, so it is queued even when the deeplink,
        // browser or download step later fails.
        trackUrlsWithMacros(adView, dislikeUrls);

        switch (sourceType) {
            case 4:
                startDownload();
                break;

            // Tries the deeplink, then the target URL, then the download, stopping at the first
            // that succeeds. pauseUrls are queued before the launch, continueUrls only when
            // APKUtil.startActivity returns true, and skipUrls only when an exception is thrown; a
            // false return with no exception queues neither and moves on to the target URL.
            case 3:
                if (APKUtil.canOpenUri(brand)) {
                    try {
                        trackUrls(pauseUrls);
                        Uri uri = Uri.parse(brand);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        if (APKUtil.startActivity(intent)) {
                            trackUrls(continueUrls);
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        trackUrls(skipUrls);
                    }
                }
                // openTargetUrl returns true whenever buttonText is non-empty, so a present target
                // URL always ends the chain and the download below is reached only when that URL
                // is empty.
                if (!StringUtil.isEmpty(buttonText)) {
                    if (openTargetUrl()) {
                        break;
                    }
                }
                if (!StringUtil.isEmpty(actionText)) {
                    startDownload();
                    break;
                }
                break;

            case 2:
                openTargetUrl();
                break;

            // Same deeplink attempt as case 3 with no fallback: if the URI cannot be opened or the
            // launch fails, nothing else happens.
            case 5://open app
                if (APKUtil.canOpenUri(brand)) {
                    try {
                        trackUrls(pauseUrls);
                        Uri uri = Uri.parse(brand);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        if (APKUtil.startActivity(intent)) {
                            trackUrls(continueUrls);
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        trackUrls(skipUrls);
                    }
                }
                break;

            // Puts the current time in ms in place of every {timestamp} in the deeplink and
            // launches it without the canOpenUri check. continueUrls are queued after the launch
            // call whatever it returns; only an exception queues skipUrls in their place.
            case 6:
                final long timestamp = System.currentTimeMillis();
                if (!StringUtil.isEmpty(brand)) {
                    String url = brand.replace("{timestamp}", timestamp + "");
                    try {
                        trackUrls(pauseUrls);
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        APKUtil.startActivity(intent);
                        trackUrls(continueUrls);
                    } catch (Exception e) {
                        e.printStackTrace();
                        trackUrls(skipUrls);
                    }
                }
                break;
        }
    }

    /**
     * Opens buttonText (the targetUrl value) in a new task and returns false only when it is
     * empty. If the configured custom controller answers true to isPermissionGranted for that URL,
     * it returns true without launching anything. Otherwise the first activity found by
     * queryIntentActivities becomes the explicit target; if none is found or the query throws, the
     * intent stays implicit. The result does not reflect whether startActivity succeeded.
     */
    public final boolean openTargetUrl() {
        if (StringUtil.isEmpty(buttonText)) {
            return false;
        }
        XCCustomController customController = NativeAdLoader.config.info.customController;
        if (customController != null && customController.isPermissionGranted(buttonText)) {
            return true;
        }
        Uri uri = Uri.parse(buttonText);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            PackageManager packageManager = StaticVarUtil.appContext.getPackageManager();
            List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfoList != null && !resolveInfoList.isEmpty()) {
                ActivityInfo activityInfo = resolveInfoList.get(0).activityInfo;
                intent.setClassName(activityInfo.packageName, activityInfo.name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        APKUtil.startActivity(intent);
        return true;
    }

    /**
     * Resolves macros against the view stored by the last click or tracking call; before any such
     * call adView is null and only the fallback values apply.
     */
    public final void trackUrls(List<String> urls) {
        trackUrlsWithMacros(adView, urls);
    }
    /**
     * Rewrites each URL's query, replacing values of the form __NAME__ with figures from the view
     * or fixed defaults, and adds each non-empty result to TrackQueue.pendingUrls. Returns true in
     * every case; a null or empty list returns at once and leaves adView unchanged. Example: with
     * a visible rect 320 px wide, c?w=__WIDTH__&k=__FOO__&a=1 becomes c?w=320&k=__FOO__&a=1, the
     * unknown macro kept as written.
     */
    public final boolean trackUrlsWithMacros(BaseAdView baseAdView, List<String> urls) {
        if (urls == null || urls.isEmpty()) {
            return true;
        }
        // The given view, even null, becomes the one later trackUrls calls use.
        if (this.adView != baseAdView) {
            this.adView = baseAdView;
        }
        for (String url : urls) {
            if (!StringUtil.isEmpty(url)) {
                final String processedUrl;
                // Only the first '?' splits path from query, and each parameter splits at its
                // first '=', so '=' inside a value is kept. String.split drops trailing empty
                // parts, so a query ending in '&' loses that '&'; URLs without '?' are queued
                // unchanged.
                String url_str[] = url.split("\\?", 2);
                StringBuilder processedUrlBuilder = new StringBuilder(url_str[0]);
                if (url_str.length == 2) {
                    processedUrlBuilder.append("?");
                    String url_params[] = url_str[1].split("&");
                    for (int i = 0; i < url_params.length; i++) {
                        if (i > 0) {
                            processedUrlBuilder.append("&");
                        }
                        // A parameter with no '=' is copied by name alone.
                        String param[] = url_params[i].split("=", 2);
                        processedUrlBuilder.append(param[0]);
                        if (param.length == 2) {
                            processedUrlBuilder.append("=");
                            String value = param[1];
                            // Values of the form __NAME__ are macros to be replaced
                            if (value.startsWith("__") && value.endsWith("__")) {
                                String key = null;

                                // First table, keys read from the view. Size and edge macros use
                                // getVisibleRect, so the BTN_* edges repeat the IMP_* edges; touch
                                // coordinates are fixed at -999; video timings come from the
                                // view's ad rather than this ad, and a missing video gives an
                                // empty value. A key not listed here leaves key null and goes on
                                // to the second table.
                                if (adView != null) {
                                    key = value.substring(2, value.length() - 2);
                                    if (key.equals("WIDTH")) {
                                        key = "" + adView.getVisibleRect().width();
                                    } else if (key.equals("HEIGHT")) {
                                        key = "" + adView.getVisibleRect().height();
                                    } else if (key.equals("IMP_X1")) {
                                        key = "" + adView.getVisibleRect().left;
                                    } else if (key.equals("IMP_Y1")) {
                                        key = "" + adView.getVisibleRect().top;
                                    } else if (key.equals("IMP_X2")) {
                                        key = "" + adView.getVisibleRect().right;
                                    } else if (key.equals("IMP_Y2")) {
                                        key = "" + adView.getVisibleRect().bottom;
                                    } else if (key.equals("BTN_X1")) {
                                        key = "" + adView.getVisibleRect().left;
                                    } else if (key.equals("BTN_Y1")) {
                                        key = "" + adView.getVisibleRect().top;
                                    } else if (key.equals("BTN_X2")) {
                                        key = "" + adView.getVisibleRect().right;
                                    } else if (key.equals("BTN_Y2")) {
                                        key = "" + adView.getVisibleRect().bottom;
                                    } else if (key.equals("DOWN_X")) {
                                        key = "-999";
                                    } else if (key.equals("DOWN_Y")) {
                                        key = "-999";
                                    } else if (key.equals("UP_X")) {
                                        key = "-999";
                                    } else if (key.equals("UP_Y")) {
                                        key = "-999";
                                    } else if (key.equals("DP_WIDTH")) {
                                        // DP_* sizes are the pixel width or height passed through
                                        // DensityUtil.pxToDp.
                                        key = "" + DensityUtil.pxToDp(adView.getVisibleRect().width());
                                    } else if (key.equals("DP_HEIGHT")) {
                                        key = "" + DensityUtil.pxToDp(adView.getVisibleRect().height());
                                    } else if (key.equals("DP_DOWN_X")) {
                                        key = "-999";
                                    } else if (key.equals("DP_DOWN_Y")) {
                                        key = "-999";
                                    } else if (key.equals("DP_UP_X")) {
                                        key = "-999";
                                    } else if (key.equals("DP_UP_Y")) {
                                        key = "-999";
                                    } else if (key.equals("SLD")) {
                                        key = "0";
                                    } else if (key.equals("VIDEO_PLAYTIME")) {
                                        if (adView.ad.video == null) {
                                            key = "";
                                        } else {
                                            key = "" + adView.ad.video.duration;
                                        }
                                    } else if (key.equals("VIDEO_PLAYTIMEMS")) {
                                        if (adView.ad.video == null) {
                                            key = "";
                                        } else {
                                            // Example: a video duration of 15 gives 15000 for
                                            // VIDEO_PLAYTIMEMS.
                                            key = "" + adView.ad.video.duration * 1000;
                                        }
                                    } else if (key.equals("PLAY_BEGINTIME")) {
                                        key = "0";
                                    } else if (key.equals("PLAY_ENDTIME")) {
                                        if (adView.ad.video == null) {
                                            key = "";
                                        } else {
                                            key = "" + adView.ad.video.duration;
                                        }
                                    } else if (key.equals("PLAY_FIRST_FRAME")) {
                                        key = "1";
                                    } else if (key.equals("PLAY_LAST_FRAME")) {
                                        key = "1";
                                    } else if (key.equals("PLAY_MODE")) {
                                        key = "0";
                                    } else if (key.equals("PLAY_SCENE")) {
                                        key = "1";
                                    } else if (key.equals("PLAY_STATUS")) {
                                        key = "0";
                                    } else if (key.equals("PLAY_TYPE")) {
                                        key = "1";
                                    } else {
                                        key = null;
                                    }
                                }
                                // Fall back to defaults when the view gives no value
                                if (key == null) {
                                    // Reached both when there is no view and when the view table
                                    // did not know the key, so the log line is written in either
                                    // case. Sizes and edges become 0 and touch points -999, and
                                    // only this table knows the time keys: CURR_TIME in seconds,
                                    // ORIGINTIME and EVENT_TIME_* in ms.
                                    key = value.substring(2, value.length() - 2);
                                    LogUtil.log("adView WIDTH:0HEIGHT:0");
                                    if (key.equals("WIDTH")) {
                                        key = "0";
                                    } else if (key.equals("HEIGHT")) {
                                        key = "0";
                                    } else if (key.equals("IMP_X1")) {
                                        key = "0";
                                    } else if (key.equals("IMP_Y1")) {
                                        key = "0";
                                    } else if (key.equals("IMP_X2")) {
                                        key = "0";
                                    } else if (key.equals("IMP_Y2")) {
                                        key = "0";
                                    } else if (key.equals("BTN_X1")) {
                                        key = "0";
                                    } else if (key.equals("BTN_Y1")) {
                                        key = "0";
                                    } else if (key.equals("BTN_X2")) {
                                        key = "0";
                                    } else if (key.equals("BTN_Y2")) {
                                        key = "0";
                                    } else if (key.equals("DOWN_X")) {
                                        key = "-999";
                                    } else if (key.equals("DOWN_Y")) {
                                        key = "-999";
                                    } else if (key.equals("UP_X")) {
                                        key = "-999";
                                    } else if (key.equals("UP_Y")) {
                                        key = "-999";
                                    } else if (key.equals("DP_WIDTH")) {
                                        key = "" + DensityUtil.pxToDp(0);
                                    } else if (key.equals("DP_HEIGHT")) {
                                        key = "" + DensityUtil.pxToDp(0);
                                    } else if (key.equals("DP_DOWN_X")) {
                                        key = "-999";
                                    } else if (key.equals("DP_DOWN_Y")) {
                                        key = "-999";
                                    } else if (key.equals("DP_UP_X")) {
                                        key = "-999";
                                    } else if (key.equals("DP_UP_Y")) {
                                        key = "-999";
                                    } else if (key.equals("CURR_TIME")) {
                                        // Integer division by 1000L gives whole seconds, e.g.
                                        // 1234567 ms becomes 1234.
                                        key = "" + System.currentTimeMillis() / 1000L;
                                    } else if (key.equals("ORIGINTIME")) {
                                        key = "" + System.currentTimeMillis();
                                    } else if (key.equals("EVENT_TIME_START")) {
                                        key = "" + System.currentTimeMillis();
                                    } else if (key.equals("EVENT_TIME_END")) {
                                        key = "" + System.currentTimeMillis();
                                    } else if (key.equals("LATITUDE")) {
                                        // LATITUDE and LONGITUDE, like WINNING_PRICE below,
                                        // resolve to an empty value, leaving the parameter name
                                        // and '=' with nothing after them.
                                        key = "";
                                    } else if (key.equals("LONGITUDE")) {
                                        key = "";
                                    } else if (key.equals("SLD")) {
                                        key = "0";
                                    } else if (key.equals("CUSTOMER_DESC")) {
                                        // CUSTOMER_DESC is set to null, so its macro text stays in
                                        // the URL just as an unknown key's does.
                                        key = null;
                                    } else if (key.equals("VIDEO_PLAYTIME")) {
                                        // This table uses this ad's own video, not the view's.
                                        if (video == null) {
                                            key = "";
                                        } else {
                                            key = "" + video.duration;
                                        }
                                    } else if (key.equals("VIDEO_PLAYTIMEMS")) {
                                        if (video == null) {
                                            key = "";
                                        } else {
                                            key = "" + video.duration * 1000;
                                        }
                                    } else if (key.equals("PLAY_BEGINTIME")) {
                                        key = "0";
                                    } else if (key.equals("PLAY_ENDTIME")) {
                                        if (video == null) {
                                            key = "";
                                        } else {
                                            key = "" + video.duration;
                                        }
                                    } else if (key.equals("PLAY_FIRST_FRAME")) {
                                        key = "1";
                                    } else if (key.equals("PLAY_LAST_FRAME")) {
                                        key = "1";
                                    } else if (key.equals("PLAY_MODE")) {
                                        key = "0";
                                    } else if (key.equals("PLAY_SCENE")) {
                                        key = "1";
                                    } else if (key.equals("PLAY_STATUS")) {
                                        key = "0";
                                    } else if (key.equals("PLAY_TYPE")) {
                                        key = "1";
                                    } else if (key.equals("WINNING_PRICE")) {
                                        key = "";
                                    } else {
                                        key = null;
                                    }
                                }
                                // A null key means neither table knew the macro, so the original
                                // __NAME__ value is appended unchanged.
                                if (key == null) {
                                    processedUrlBuilder.append(value);
                                } else {
                                    processedUrlBuilder.append(key);
                                }
                            } else {
                                processedUrlBuilder.append(param[1]);
                            }
                        }
                    }
                }
                processedUrl = processedUrlBuilder.toString();
                if (!StringUtil.isEmpty(processedUrl)) {
                    TrackQueue.pendingUrls.add(processedUrl);
                }
            }
        }
        return true;
    }

    /**
     * Downloads actionText (the downloadUrl value) as an APK through DownloadManager and returns
     * false only when that URL is empty or the download folder cannot be made. An APK already
     * saved under the name from StringUtil.toFileName is installed instead of fetched again, and a
     * download recorded for the same appSource that DownloadManager still reports as running or
     * paused stops a second enqueue. After an enqueue it queues installUrls (dlStartUrl) and
     * records the download in AppInstallLoop.
     */
    public final boolean startDownload() {
        if (StringUtil.isEmpty(actionText)) {
            return false;
        }
        final Uri uri = Uri.parse(actionText);
        DownloadManager mDownloadManager;
        final DownloadManager.Request request = new DownloadManager.Request(uri);
        final File downloadDir;
        {
            // The folder is the external app dir's xcad/download; failing to make either level
            // leaves logDir null and aborts.
            File externalAppDir = FileUtil.getExternalAppDir("xcad");
            if (externalAppDir != null && (externalAppDir.exists() || externalAppDir.mkdirs())) {
                downloadDir = externalAppDir;
            } else {
                downloadDir = null;
            }
        }
        File logDir = null;
        if (downloadDir != null) {
            logDir = new File(downloadDir, "download");
            if (!logDir.exists()) {
                if (!logDir.mkdirs()) {
                    logDir = null;
                }
            }
        }
        if (logDir == null) {
            return false;
        }
        final String fileAppName = StringUtil.toFileName(actionText);
        final File file = new File(logDir, fileAppName + ".apk");
        // An existing .apk is the finished file, so it is installed and no download or tracking
        // happens.
        if (file.exists()) {
            APKUtil.installApk(file);
            return true;
        } else {
            // The toast says the download is starting, naming the app when appIconUrl (the appName
            // value) is set; it is shown before the duplicate check, so it also appears when a
            // running download ends the call below.
            if (!StringUtil.isEmpty(appIconUrl)) {
                Toast.makeText(StaticVarUtil.appContext, "开始下载" + appIconUrl + "...", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(StaticVarUtil.appContext, "开始下载...", Toast.LENGTH_LONG).show();
            }
        }

        // appSource holds the appPackage value and is the key of this ad's entry in
        // AppInstallLoop.
        final String apkPackageName = this.appSource;

        // -1 means no earlier download is known; an entry whose downloadId cannot be read also
        // leaves it at -1.
        long previousDownloadId = -1;
        {
            JSONObject installLoop = SPUtil.getJson("AppInstallLoop", null);
            if (installLoop != null && installLoop.length() != 0 && installLoop.has(apkPackageName)) {
                try {
                    previousDownloadId = installLoop.getJSONObject(apkPackageName).getLong("downloadId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Skip a new download while the previous one is still running or paused
        if (previousDownloadId >= 0) {
            mDownloadManager = (DownloadManager) StaticVarUtil.appContext.getSystemService(Context.DOWNLOAD_SERVICE);
            final DownloadManager.Query downloadQuery = new DownloadManager.Query().setFilterById(previousDownloadId);
            {
                Cursor cursor = null;
                // status stays -1 when the query throws or finds no row, and a fresh download then
                // starts; successful or failed downloads also lead to a fresh one.
                int status = -1;
                try {
                    cursor = mDownloadManager.query(downloadQuery);
                    if (cursor != null && cursor.moveToFirst()) {
                        status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
                if (status >= 0) {
                    switch (status) {
                        case DownloadManager.STATUS_RUNNING:
                        case DownloadManager.STATUS_PAUSED:
                            return true;

                    }
                }
            }
        }

        {
            // The download writes to a separate .apk.down file, and any leftover one is deleted
            // first so DownloadManager gets an unused destination. The path recorded below is the
            // final .apk path, the file checked for on the next click.
            File DOWNLOADFILE = new File(logDir, fileAppName + ".apk.down");
            if (DOWNLOADFILE.exists()) {
                DOWNLOADFILE.delete();
            }
            request.setDestinationUri(Uri.fromFile(DOWNLOADFILE));
            if (!StringUtil.isEmpty(appIconUrl)) {
                request.setTitle("下载" + appIconUrl);
            } else {
                request.setTitle("下载");
            }
        }

        // The notification shows while the download runs, and the APK MIME type marks the file as
        // a package archive.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

        request.allowScanningByMediaScanner();

        request.setMimeType("application/vnd.android.package-archive");

        mDownloadManager = (DownloadManager) StaticVarUtil.appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns the id later stored as downloadId and queried on the next click.
        long downloadId = mDownloadManager.enqueue(request);

        final String filePath = file.getAbsolutePath();

        // installUrls hold dlStartUrl, so download-start tracking is queued only for a new
        // enqueue, not for an existing APK or a running download.
        trackUrls(installUrls);

        JSONObject installObject = null;
        final JSONObject appInstall;
        // The record is the ad's own json object, so the AppInstallLoop entry carries the full ad
        // response plus tm, downloadId, file, downtm and installtm, with the last two starting at
        // 0.
        appInstall = json;

        if (appInstall != null) {
            try {
                installObject = appInstall;
                installObject.put("tm", System.currentTimeMillis());
                installObject.put("downloadId", downloadId);
                installObject.put("file", filePath);
                installObject.put("tm", System.currentTimeMillis());
                installObject.put("downtm", 0);
                installObject.put("installtm", 0);
                {
                    // Entries for other packages are kept and an entry for the same package is
                    // replaced, so the newest downloadId is the one checked next time.
                    JSONObject installLoop = SPUtil.getJson("AppInstallLoop", null);
                    if (installLoop == null) {
                        installLoop = new JSONObject();
                    }
                    installLoop.put(apkPackageName, installObject);
                    SPUtil.putJson("AppInstallLoop", installLoop);
                }
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A failed write to the preferences is only printed; the download is already enqueued, so
        // true is still returned.
        return true;
    }

}
