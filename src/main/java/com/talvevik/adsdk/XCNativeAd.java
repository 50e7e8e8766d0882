/*
 * Abstract holder for one native ad's material: text, images, video, app download details, pricing
 * and many lists of tracking URLs, all as public fields filled from outside. Its methods map media
 * URLs to local cache files: getImageFile, getVideoFile and getVideoCacheFile unwrap an XCImage or
 * XCVideo and pass one string to getCacheFile, which names the file after StringUtil.hash of that
 * string inside an xcad directory. Nested abstract classes describe permissions, videos, images
 * and typed track groups.
 */
package com.talvevik.adsdk;

import com.talvevik.adsdk.util.FileUtil;
import com.talvevik.adsdk.util.StringUtil;

import java.io.File;
import java.util.List;

public abstract class XCNativeAd {
    public String privacyUrl;
    public List<XCAppPermission> permissions;
    public String permissionUrl;
    public String functionDescUrl;
    public String appIconUrl;
    public String extra;
    public String requestId;
    public int price;
    public int countdown;
    /**
     * impressionTracks through videoUnmuteTracks, plus closeTracks and shakeTracks, are plain URL
     * lists that no method of this class reads.
     */
    public List<String> impressionTracks;
    public List<String> clickTracks;
    public List<String> downloadStartTracks;
    public List<String> downloadFinishTracks;
    public List<String> installStartTracks;
    public List<String> installFinishTracks;
    public List<String> deeplinkTracks;
    public List<String> deeplinkSuccessTracks;
    public List<String> deeplinkFailTracks;
    public List<String> videoStartTracks;
    public List<String> videoFirstQuartileTracks;
    public List<String> videoMidpointTracks;
    public List<String> videoThirdQuartileTracks;
    public List<String> videoCompleteTracks;
    public List<String> videoPauseTracks;
    public List<String> videoResumeTracks;
    public List<String> videoSkipTracks;
    public String id;
    public List<String> videoMuteTracks;
    public List<XCTrack> tracks;
    public List<String> videoUnmuteTracks;
    public int adType;
    public List<String> closeTracks;
    public XCImage icon;
    public List<String> shakeTracks;
    public XCImage logo;
    public int imageMode;
    public String title;
    public String description;
    public XCImage image;
    public String buttonText;
    public int interactionType;
    public int materialType;
    public XCImage videoCover;
    public List<XCImage> images;
    public XCVideo video;
    public boolean isDownload;
    public int score;
    public String source;
    public String clickUrl;
    public String deeplinkUrl;
    public String downloadUrl;
    public String packageName;
    public String appName;
    public int appSize;
    public String appVersion;
    public String developer;
    public int width;
    public int height;
    public int style;
    public int sourceType;
    public int duration;
    public boolean hasVideo;
    public XCImage cover;
    public XCImage logoImage;
    public String appDescription;
    public String sourceName;
    public String actionText;
    public String brand;
    public String appSource;
    public String appPackage;
    public String subTitle;
    public String versionName;
    public String developerName;
    /**
     * A second family of per-event URL lists, also only stored here and not read by this class.
     */
    public List<String> clickUrls;
    public List<String> impressionUrls;
    public List<String> dislikeUrls;
    public List<String> downloadUrls;
    public List<String> installUrls;
    public List<String> successUrls;
    public List<String> failUrls;
    public List<String> startUrls;
    public List<String> instOpenUrls;
    public List<String> playUrls;
    public List<String> pauseUrls;
    public List<String> continueUrls;
    public List<String> skipUrls;
    public List<String> closeUrls;
    public List<String> replayUrls;
    public List<String> errorUrls;
    public List<String> loadUrls;
    public List<String> renderUrls;
    public List<String> viewUrls;
    public List<String> shakeUrls;
    public List<String> twistUrls;

    // 缓存文件放在xcad目录下，文件名由url生成；目录不可用时返回相对路径的文件
    public File getCacheFile(String url) {
        // A null url yields null rather than a file, and getImageFile and getVideoFile pass that
        // null on when an XCImage or XCVideo has no url.
        if (url == null)
            return null;
        File dir = FileUtil.getExternalAppDir("xcad");
        // A null dir skips creation and an existing dir is used as is; File(File, String) with a
        // null parent behaves like File(String), so after a failed mkdirs the hash alone becomes
        // the path.
        if (dir != null && !dir.exists()) {
            if (!dir.mkdirs()) {
                dir = null;
            }
        }
        return new File(dir, StringUtil.hash(url));
    }

    public File getImageFile(XCImage image) {
        if (image == null)
            return null;
        return getCacheFile(image.url);
    }

    public File getVideoFile(XCVideo video) {
        if (video == null)
            return null;
        return getCacheFile(video.url);
    }

    public File getVideoCacheFile(XCVideo video) {
        if (video == null)
            return null;
        // Keys on cacheKey instead of url, so for one XCVideo this file can differ from the one
        // getVideoFile returns; a null cacheKey yields null.
        return getCacheFile(video.cacheKey);
    }

    public interface AdInteractionListener {
    }

    public abstract static class XCAppPermission {
        public String name;
        public String description;
    }

    public abstract static class XCVideo {
        public String url;
        public int width;
        public int height;
        public String coverUrl;
        public String cacheKey;
        public int duration;
        public int size;
        public String resolution;
        public int coverWidth;
        public int coverHeight;
    }

    public abstract static class XCImage {
        public String url;
        public int width;
        public int height;
    }

    /**
     * Pairs an int type with its URL list; the ad keeps these in its tracks field.
     */
    public abstract static class XCTrack {
        public int type;
        public List<String> urls;
    }
}
