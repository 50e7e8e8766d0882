package selvidor;

import com.talvevik.adsdk.util.APKUtil;
import com.talvevik.adsdk.util.AndroidUtil;
import com.talvevik.adsdk.util.SPUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Polls the stored "AppInstallLoop" map of package name to ad record about once a second, forever,
 * on its own thread.
 */
public final class AppInstallMonitor {
    public final Thread monitorThread = new Thread(this::pollInstalls);

    /**
     * Returning true removes the entry from the stored map, and that happens whenever the package
     * is installed. Returning false keeps it for the next pass.
     */
    public static boolean handleInstalledApp(String pkgName, JSONObject adInfo) {
        if (!APKUtil.isInstalled(pkgName)) {
            return false;
        }
        try {
            String file = adInfo.getString("file");
            long installTime = adInfo.getLong("installtm");
            // A nonzero installtm means this install was handled before, so only removal is left.
            if (installTime != 0) {
                return true;
            }
            // 已安装
            File f = new File(file);
            NativeAdData ad = NativeAdData.fromJson(adInfo);
            if (ad == null) {
                return true;
            }
            // fromJson keeps "instFinishUrl" in startUrls and "instActiveUrl" in playUrls.
            List<String> installedTraceUrl = ad.startUrls;
            // Install and activation tracking fire before the app is launched.
            ad.trackUrlsWithMacros(ad.adView, installedTraceUrl);
            List<String> activatedTraceUrl = ad.playUrls;
            ad.trackUrlsWithMacros(ad.adView, activatedTraceUrl);
            APKUtil.startActivity(pkgName);
            if (f.exists()) {
                // deleteOnExit only schedules deletion for when the VM exits, so the file stays
                // while the process runs.
                f.deleteOnExit();
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return true;
    }

    public final void pollInstalls() {
        while (true) {
            // The map is re-read on every pass, so new entries are picked up within about a
            // second.
            JSONObject installs = SPUtil.getJson("AppInstallLoop", null);
            if (installs != null && installs.length() != 0) {
                Iterator iterator = installs.keys();
                ArrayList<String> deletedKeys = new ArrayList<>();
                while (iterator.hasNext()) {
                    String pkgName = (String) iterator.next();
                    try {
                        if (handleInstalledApp(pkgName, installs.getJSONObject(pkgName))) {
                            deletedKeys.add(pkgName);
                        }
                    } catch (JSONException ex) {
                    }
                }
                // Keys are removed only after iteration ends, and the map is written back only
                // when something was removed.
                if (!deletedKeys.isEmpty()) {
                    for (String key : deletedKeys) installs.remove(key);
                    SPUtil.putJson("AppInstallLoop", installs);
                }
            }
            AndroidUtil.sleepQuietly(1000L);
        }
    }

    public final void start() {
        this.monitorThread.start();
    }
}
