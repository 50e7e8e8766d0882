/*
 * Fills static lists of directory paths on external storage that the cleaner scans, grouped by app
 * and by kind of content. init must run before any list is read, because it replaces every list
 * with a new empty one and then fills it. It collects storage roots, adds fixed app-data paths
 * under primary storage, then takes a tencent directory from the first root, finds account
 * directories inside its MicroMsg folder, and adds paths under each account. When external storage
 * is not mounted, every list stays empty and externalStoragePath keeps its earlier value.
 */
package com.lorvidor.cleaneveryday.model;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class FileConfig {

	/**
	 * Set only by init, and only while external storage is mounted.
	 */
	public static String externalStoragePath;
	public static String wechatFilesPath;
	/**
	 * Filled by loadStorageVolumes; when no volume is found, init falls back to the primary
	 * storage path.
	 */
	public static ArrayList<String> storageRoots;
	public static ArrayList<String> tencentDirs;
	public static ArrayList<String> microMsgDirs;
	/**
	 * Subdirectories of a MicroMsg folder whose names are longer than 24 characters.
	 */
	public static ArrayList<String> userDirs;
	public static ArrayList<String> wechatCachePaths;
	public static ArrayList<String> qqFileRecvPaths;
	public static ArrayList<String> qqShortVideoPaths;
	public static ArrayList<String> qqLiteShortVideoPaths;

	public static ArrayList<String>	weixinPaths;
	public static ArrayList<String>	qzoneCachePaths;
	public static ArrayList<String>	qzoneImagePaths;
	public static ArrayList<String>	qzoneVideoPaths;
	public static ArrayList<String>	qqCachePaths;
	public static ArrayList<String>	qqImagePaths;
	public static ArrayList<String> qqLiteCachePaths;
	public static ArrayList<String> qqLitePhotoPaths;
	public static ArrayList<String> qqiCachePaths;
	public static ArrayList<String> qqiImagePaths;
	public static ArrayList<String> sdkDownloadPaths;

	public static ArrayList<String>	voicePaths;
	public static ArrayList<String>	imagePaths;
	public static ArrayList<String>	snsPaths;
	public static ArrayList<String>	snsSfsPaths;
	public static ArrayList<String>	avatarPaths;
	public static ArrayList<String> videoDirs;
	public static ArrayList<String> downloadDirs;

	public static ArrayList<String>	weishiCachePaths;
	public static ArrayList<String>	kuaishouPaths;
	public static ArrayList<String>	haokanCachePaths;
	public static ArrayList<String>	awemeCachePaths;
	public static ArrayList<String>	liveAppPaths;
	public static ArrayList<String>	articleVideoPaths;


	public static void init(Context context) {
		storageRoots = new ArrayList<>();
		tencentDirs = new ArrayList<>();
		microMsgDirs = new ArrayList<>();
		wechatCachePaths = new ArrayList<>();
		qqFileRecvPaths = new ArrayList<>();
		qqShortVideoPaths = new ArrayList<>();
		qqImagePaths = new ArrayList<>();
		qqCachePaths = new ArrayList<>();
		qqLiteShortVideoPaths = new ArrayList<>();
		qqLitePhotoPaths = new ArrayList<>();
		qqLiteCachePaths = new ArrayList<>();
		qqiImagePaths = new ArrayList<>();
		qqiCachePaths = new ArrayList<>();
		qzoneCachePaths = new ArrayList<>();
		qzoneImagePaths = new ArrayList<>();
		qzoneVideoPaths = new ArrayList<>();
		sdkDownloadPaths = new ArrayList<>();
		userDirs = new ArrayList<>();
		avatarPaths = new ArrayList<>();
		snsSfsPaths = new ArrayList<>();
		snsPaths = new ArrayList<>();
		imagePaths = new ArrayList<>();
		weixinPaths = new ArrayList<>();
		voicePaths = new ArrayList<>();
		videoDirs = new ArrayList<>();
		downloadDirs = new ArrayList<>();
		awemeCachePaths = new ArrayList<>();
		articleVideoPaths = new ArrayList<>();
		kuaishouPaths = new ArrayList<>();
		liveAppPaths = new ArrayList<>();
		haokanCachePaths = new ArrayList<>();
		weishiCachePaths = new ArrayList<>();
		// Must run after storageRoots is created above, because loadStorageVolumes appends to it.
		loadStorageVolumes(context);
		// Any state other than MEDIA_MOUNTED, read-only mounting included, skips everything below.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
			wechatFilesPath = externalStoragePath + "/Android/data/com.tencent.mm/files";
			// Paths from here down to the storage-root fallback are built from the primary storage
			// path alone. They are added whether or not the directories exist.
			haokanCachePaths.add(externalStoragePath + "/Android/data/com.baidu.haokan/cache/turbonetcache/disk_cache");
			weishiCachePaths.add(externalStoragePath + "/Android/data/com.tencent.weishi/cache/image_cache");
			weishiCachePaths.add(externalStoragePath + "/Android/data/com.tencent.weishi/cache/video_cache");
			weishiCachePaths.add(externalStoragePath + "/Android/data/com.tencent.weishi/files/data/VideoRepeatFilter");
			weishiCachePaths.add(externalStoragePath + "/Android/data/com.tencent.weishi/splash_cache/image");
			weishiCachePaths.add(externalStoragePath + "/Tencent/wtlogin/com.tencent.weishi");
			weishiCachePaths.add(externalStoragePath + "/Tencent/wns/Logs/com.tencent.weishi");
			liveAppPaths.add(externalStoragePath + "/Android/data/com.ss.android.ugc.live/bytedance");
			liveAppPaths.add(externalStoragePath + "/Android/data/com.ss.android.ugc.live/cache/video");
			liveAppPaths.add(externalStoragePath + "/Android/data/com.ss.android.ugc.live/files/logs");
			liveAppPaths.add(externalStoragePath + "/Android/data/com.ss.android.ugc.live/files/MiPushLog");
			liveAppPaths.add(externalStoragePath + "/Android/data/com.ss.android.ugc.livelite/bytedance");
			liveAppPaths.add(externalStoragePath + "/Android/data/com.ss.android.ugc.livelite/cache/video");
			liveAppPaths.add(externalStoragePath + "/Android/data/com.ss.android.ugc.livelite/files/logs");
			liveAppPaths.add(externalStoragePath + "/Android/data/com.ss.android.ugc.livelite/files/MiPushLog");
			// The same three subpaths are added for each of three package directories.
			kuaishouPaths.add(externalStoragePath + "/Android/data/com.smile.gifmaker/cache/.files/like_resource/cc4770609b7954e416dfb9b9d5104766");
			kuaishouPaths.add(externalStoragePath + "/Android/data/com.smile.gifmaker/files/.awesome_cache/cache_v2/media");
			kuaishouPaths.add(externalStoragePath + "/Android/data/com.smile.gifmaker/files/keyconfig");
			kuaishouPaths.add(externalStoragePath + "/Android/data/com.kuaishou.nebula/cache/.files/like_resource/cc4770609b7954e416dfb9b9d5104766");
			kuaishouPaths.add(externalStoragePath + "/Android/data/com.kuaishou.nebula/files/.awesome_cache/cache_v2/media");
			kuaishouPaths.add(externalStoragePath + "/Android/data/com.kuaishou.nebula/files/keyconfig");
			kuaishouPaths.add(externalStoragePath + "/Android/data/com.kwai.thanos/cache/.files/like_resource/cc4770609b7954e416dfb9b9d5104766");
			kuaishouPaths.add(externalStoragePath + "/Android/data/com.kwai.thanos/files/.awesome_cache/cache_v2/media");
			kuaishouPaths.add(externalStoragePath + "/Android/data/com.kwai.thanos/files/keyconfig");
			awemeCachePaths.add(externalStoragePath + "/Android/data/com.ss.android.ugc.aweme/cache/awemeCache");
			awemeCachePaths.add(externalStoragePath + "/Android/data/com.ss.android.ugc.aweme/cache/picture/fresco_cache/v2.ols100.1");
			awemeCachePaths.add(externalStoragePath + "/Android/data/com.ss.android.ugc.aweme/cache/prefs");
			awemeCachePaths.add(externalStoragePath + "/Android/data/com.ss.android.ugc.aweme/files/logs");
			awemeCachePaths.add(externalStoragePath + "/Android/data/com.ss.android.ugc.aweme/files/MiPushLog");
			awemeCachePaths.add(externalStoragePath + "/Android/data/com.ss.android.ugc.aweme.lite/cache/picture/fresco_cache/v2.ols100.1");
			awemeCachePaths.add(externalStoragePath + "/Android/data/com.ss.android.ugc.aweme.lite/cache/prefs");
			awemeCachePaths.add(externalStoragePath + "/Android/data/com.ss.android.ugc.aweme.lite/files/logs");
			awemeCachePaths.add(externalStoragePath + "/Android/data/com.ss.android.ugc.aweme.lite/files/MiPushLog");
			articleVideoPaths.add(externalStoragePath + "/Android/data/com.ss.android.article.video/cache/mediattmp");
			articleVideoPaths.add(externalStoragePath + "/Android/data/com.ss.android.article.video/cache/dataloader");
			articleVideoPaths.add(externalStoragePath + "/Android/data/com.ss.android.article.video/cache/prefs");
			articleVideoPaths.add(externalStoragePath + "/Android/data/com.ss.android.article.video/cache/ttcjpayWebData");
			articleVideoPaths.add(externalStoragePath + "/Android/data/com.ss.android.article.video/files/logs");
			articleVideoPaths.add(externalStoragePath + "/Android/data/com.ss.android.article.video/files/MiPushLog");
			articleVideoPaths.add(externalStoragePath + "/Android/data/com.ss.android.article.video/files/weboffline/search/template/video_search/search");
			articleVideoPaths.add(externalStoragePath + "/Android/data/com.ss.android.article.video/files/weboffline/webcast_xigua/res/pages/lottery/result_dialog");
			qzoneCachePaths.add(externalStoragePath + "/Android/data/com.tencent.mobileqq/qzone");
			qzoneCachePaths.add(externalStoragePath + "/Android/data/com.qzone-ext/files/files/cache");
			qzoneCachePaths.add(externalStoragePath + "/Android/data/com.tencent.mobileqq/qq/video");
			qzoneCachePaths.add(externalStoragePath + "/Android/data/com.qzone/cache");
			qzoneCachePaths.add(externalStoragePath + "/Android/data/com.tencent.mobileqq/cache");
			sdkDownloadPaths.add(externalStoragePath + "/Android/data/com.tencent.mobileqq/cache/tencent_sdk_download");
			qzoneVideoPaths.add(externalStoragePath + "/Android/data/com.qzone/video");
			qzoneImagePaths.add(externalStoragePath + "/Android/data/com.qzone/cache/imageV2");
			// fall back to the primary storage when no volume could be read
			if (storageRoots.size() == 0) {
				storageRoots.add(externalStoragePath);
				// When primary storage is elsewhere, /storage/emulated/0 is added as a second root
				// if it holds a tencent/MicroMsg directory.
				if (!externalStoragePath.contains("/storage/emulated/0")) {
					File file = new File("/storage/emulated/0/tencent/MicroMsg");
					if (file.exists() && file.isDirectory()) {
						storageRoots.add("/storage/emulated/0");
					}
				}
			}
			// only the first storage root is used
			Iterator<String> iterator = storageRoots.iterator();
			// tencentDirs gets at most one entry here. With the root /storage/emulated/0 it
			// becomes /storage/emulated/0/tencent, and the loop below makes
			// /storage/emulated/0/tencent/MicroMsg.
			if (iterator.hasNext()) {
				String root = iterator.next();
				tencentDirs.add(root + File.separator + "tencent");
				// The same qmt folder goes into both the WeChat and the QQ cache lists.
				wechatCachePaths.add(root + "/qmt");
				qqCachePaths.add(root + "/qmt");
			}
			for (String tencentDir : tencentDirs) {
				microMsgDirs.add(tencentDir + File.separator + "MicroMsg");
			}
			for (String microMsgDir : microMsgDirs) {
				// These paths are added without checking that they exist. Only the MicroMsg folder
				// itself is checked before its children are listed.
				wechatCachePaths.add(microMsgDir + "/diskcache");
				wechatCachePaths.add(microMsgDir + "/xlog");
				wechatCachePaths.add(microMsgDir + "/Handler");
				wechatCachePaths.add(microMsgDir + "/CheckResUpdate");
				wechatCachePaths.add(microMsgDir + "/SQLTrace");
				wechatCachePaths.add(microMsgDir + "/crash");
				wechatCachePaths.add(microMsgDir + "/vproxy");
				weixinPaths.add(microMsgDir + "/WeiXin");
				downloadDirs.add(microMsgDir + "/Download");
				File dir = new File(microMsgDir);
				if (dir.exists() && dir.isDirectory()) {
					File[] files = dir.listFiles();
					// listFiles returns null on an I/O error, so this check prevents a
					// NullPointerException.
					if (files != null && files.length != 0) {
						for (int i = 0; i < files.length; i++) {
							File child = files[i];
							// per-account directories have long hashed names
							if (child.isDirectory() && child.getName().length() > 24) {
								userDirs.add(child.getAbsolutePath());
							}
						}
					}
				}
				if (userDirs.size() > 0) {
					for (String userDir : userDirs) {
						// Each account directory gives its video, image2, sns, sfs/sns, sfs/avatar
						// and voice2 paths.
						videoDirs.add(userDir + "/video");
						imagePaths.add(userDir + "/image2");
						snsSfsPaths.add(userDir + "/sfs/sns");
						snsPaths.add(userDir + "/sns");
						avatarPaths.add(userDir + "/sfs/avatar");
						voicePaths.add(userDir + "/voice2");
						wechatCachePaths.add(microMsgDir + "/favorite");
						wechatCachePaths.add(microMsgDir + "/image");
						wechatCachePaths.add(microMsgDir + "/brandicon");
						wechatCachePaths.add(microMsgDir + "/openapi");
					}
				}
			}
			// QQ, QQ Lite and QQi paths are derived from each tencent directory without checking
			// that they exist.
			for (String tencentDir : tencentDirs) {
				qqFileRecvPaths.add(tencentDir + "/QQfile_recv");
				qqFileRecvPaths.add(tencentDir + "/QQifile_recv");
				qqCachePaths.add(tencentDir + "/MobileQQ/diskcache");
				qqCachePaths.add(tencentDir + "/MobileQQ/early");
				qqCachePaths.add(tencentDir + "/MobileQQ/log");
				qqCachePaths.add(tencentDir + "/MobileQQ/qbiz/html5");
				qqCachePaths.add(tencentDir + "/com/tencent/qq/kddi");
				qqCachePaths.add(tencentDir + "/MobileQQ/bless");
				qqCachePaths.add(tencentDir + "/MobileQQ/.apollo");
				qqCachePaths.add(tencentDir + "/wns/logs/com.qzone");
				qqCachePaths.add(tencentDir + "/wtlogin/com.qzone");
				qqLiteCachePaths.add(tencentDir + "/QQLite/diskcache");
				qqLiteCachePaths.add(tencentDir + "/QQLite/early");
				qqLiteCachePaths.add(tencentDir + "/QQLite/log");
				qqLiteCachePaths.add(tencentDir + "/lite/diskcache");
				qqLiteCachePaths.add(tencentDir + "/lite/early");
				qqLiteCachePaths.add(tencentDir + "/lite/log");
				qqiCachePaths.add(tencentDir + "/MobileQQi/diskcache");
				qqiCachePaths.add(tencentDir + "/MobileQQi/early");
				qqiCachePaths.add(tencentDir + "/MobileQQi/log");
				qqiCachePaths.add(tencentDir + "/com/tencent/mobileqqi");
				qqImagePaths.add(tencentDir + "/QQ_Images");
				qqImagePaths.add(tencentDir + "/MobileQQ/photo");
				qqLitePhotoPaths.add(tencentDir + "/QQLite/photo");
				qqiImagePaths.add(tencentDir + "/QQi_Images");
				qqiImagePaths.add(tencentDir + "/MobileQQi/photo");
				qqShortVideoPaths.add(tencentDir + "/MobileQQ/shortvideo");
				qqLiteShortVideoPaths.add(tencentDir + "/QQLite/shortvideo");
			}
		}
	}

	/**
	 * Adds every readable storage volume reported by the StorageManager to the storage roots.
	 */
	public static void loadStorageVolumes(Context context) {
		// getVolumePaths is called by reflection. Any exception, including a missing method or a
		// null service, is caught and printed, leaving storageRoots with whatever was added before
		// it. Only paths that exist, are directories and are readable are kept.
		StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		try {
			Class storageManagerClass = storageManager.getClass();
			for (String path : (String[]) storageManagerClass.getMethod("getVolumePaths").invoke(storageManager)) {
				File file = new File(path);
				if (file.exists() && file.isDirectory() && file.canRead()) {
					storageRoots.add(path);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isVoiceFile(File f) {
		// Directories, missing files and zero-length files are never voice files.
		if (f.isFile() && f.exists() && f.length() != 0L) {
			return isVoiceFileName(f.getName().toLowerCase());
		}
		return false;
	}

	public static boolean isVoiceFileName(String _filename) {
		// Expects a lowercase name: "a.AMR" fails here, which is why isVoiceFile lowercases first.
		// "msg.silk" and "msg.slk.mp3" both pass.
		return _filename.endsWith(".amr") || _filename.endsWith(".silk") || _filename.endsWith(".mp3")
				|| _filename.endsWith(".amr.mp3") || _filename.endsWith(".silk.mp3")
				|| _filename.endsWith(".slk") || _filename.endsWith(".slk.mp3");
	}

}
