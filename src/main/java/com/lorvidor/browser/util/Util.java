package com.lorvidor.browser.util;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.lorvidor.browser.model.DownloadItem;

import java.io.File;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * 浏览器的静态工具方法
 */
public class Util {

    /**
     * 带协议头的地址，如 http://、https://、ftp://、file:、about:、javascript:
     */
    public static final Pattern SCHEME = Pattern.compile("^([a-zA-Z][a-zA-Z0-9+.-]*://|(file|about|javascript|data):).*", Pattern.DOTALL);

    /**
     * 不带协议头的主机地址：域名（最后一段为字母）、IPv4 或 localhost，可带端口和路径
     */
    public static final Pattern HOST = Pattern.compile(
            "^(([a-zA-Z0-9]([a-zA-Z0-9-]*[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,}|\\d{1,3}(\\.\\d{1,3}){3}|localhost)(:\\d{1,5})?([/?#].*)?$",
            Pattern.DOTALL);

    /**
     * 输入是网址还是搜索关键词：含空白的是关键词
     */
    public static boolean isUrl(String url) {
        if (url == null) {
            return false;
        }
        url = url.trim();
        if (url.length() == 0 || url.matches("(?s).*\\s.*")) {
            return false;
        }
        return SCHEME.matcher(url).matches() || HOST.matcher(url).matches();
    }

    /**
     * 没有协议头的网址补上 http://
     */
    public static String formatUrl(String url) {
        url = url.trim();
        if (SCHEME.matcher(url).matches()) {
            return url;
        }
        return "http://" + url;
    }

    /**
     * 用当前搜索引擎的网址模板（%s 为关键词）生成搜索地址，头条搜索附加其参数
     */
    public static String getSearchUrl(Context context, String query) {
        UserPreference.init(context);
        Constants.init(context);
        String template = UserPreference.getString("GeneralSearchUrl", Constants.getDefaultSearchUrl());
        String url = template.replace("%s", Uri.encode(query.trim()));
        if (template.equals(Constants.getTTSearchUrl())) {
            url = url + Constants.getTTSearchParam();
        }
        return url;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 有网络时才显示网页加载进度条
     */
    public static boolean isShowProgressBar(Context context) {
        return isNetworkAvailable(context);
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 地址栏左侧图标所占的方框边长
     */
    public static int getFaviconBoxSize(Context context) {
        return dip2px(context, 24.0F);
    }

    /**
     * 网页图标的边长
     */
    public static int getFaviconSize(Context context) {
        return dip2px(context, 16.0F);
    }

    public static void copyToClipboard(Context context, String text, String toast) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("url", text));
        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
    }

    public static void showConfirmDialog(Context context, int icon, String title, String message,
                                         DialogInterface.OnClickListener onYes, DialogInterface.OnClickListener onNo) {
        new AlertDialog.Builder(context)
                .setIcon(icon)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", onYes)
                .setNegativeButton("取消", onNo)
                .show();
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static String getMimeType(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String type = TextUtils.isEmpty(extension) ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return type != null ? type : "application/octet-stream";
    }

    /**
     * 从网址取下载文件名，取不到时由系统按网址猜一个
     */
    public static String getFileNameFromUrl(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = URLUtil.guessFileName(url, null, null);
        }
        return name;
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static long getAvailableBytes() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes();
    }

    public static boolean hasEnoughSpace(long length) {
        return getAvailableBytes() >= length;
    }

    public static String getFreeSpace() {
        return formatFileSize(getAvailableBytes());
    }

    /**
     * 已下载文件的实际大小；文件不存在时为 0
     */
    public static long getDownloadedFileSize(DownloadItem item) {
        if (item.getDestination() == null) {
            return 0;
        }
        File file = new File(item.getDestination());
        return file.isFile() ? file.length() : 0;
    }

    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    public static String formatDownloadedSize(long size) {
        return formatFileSize(size);
    }
}
