/*
 * Static helpers for a storage and memory cleaning feature. They format sizes, dates and
 * durations, fill FileInfo records from paths, show permission prompts, and end background
 * processes. cleanMemory reads free memory, starts clearTaskManager on a ThreadManager worker,
 * kills filtered background processes, then reads free memory again and reports the difference
 * through handleLisenter. loadRunningApps uses the same process filter and reports through the
 * same listener, finishing with onLoaded. Shared state lives in the static screenWidth and
 * screenHeight fields and in UserPreference keys: recordCleanCount keeps prefixed counters, and
 * cleanMemory keeps its own under the unprefixed clean_last_time key.
 */
package com.lorvidor.cleaneveryday.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.lorvidor.browser.activity.Permissions;
import com.lorvidor.cleaneveryday.filebrowser.Constants;
import com.lorvidor.cleaneveryday.model.AppInfo;
import com.lorvidor.cleaneveryday.model.FileCategoryHelper;
import com.lorvidor.cleaneveryday.model.FileInfo;
import com.lorvidor.cleaneveryday.model.MediaFile;
import com.lorvidor.cleaneveryday.util.processutil.ProcessManager;
import com.lorvidor.cleaneveryday.util.processutil.models.AndroidProcess;
import com.lorvidor.main.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class Util {
    /**
     * Written by both getScreenWidth and getScreenHeight on every call with a non-null activity.
     * Both fields stay 0 until one of those methods has run.
     */
    public static int screenWidth;
    public static int screenHeight;

    /**
     * Filled by the instance initializer of an anonymous HashSet subclass. The field is public,
     * static and mutable, so every caller shares and can change the same instance.
     */
    public static HashSet<String> documentMimeTypes = new HashSet<String>() {
        {
            this.add("text/plain");
            this.add("text/plain");
            this.add("application/pdf");
            this.add("application/msword");
            this.add("application/vnd.ms-excel");
            this.add("application/vnd.ms-excel");
        }
    };

    /**
     * A single-entry set built the same way as documentMimeTypes, and shared in the same manner.
     */
    public static HashSet<String> zipMimeTypes = new HashSet<String>() {
        {
            this.add("application/zip");
        }
    };

    /**
     * Keeps everything before the last dot, with directories included: "a/b.txt" gives "a/b". A
     * name with no dot gives "" rather than the input. A dot in a directory name also counts, so
     * "dir.v2/file" gives "dir".
     */
    public static String stripExtension(String path) {
        int index = path.lastIndexOf('.');
        return index != -1 ? path.substring(0, index) : "";
    }

    /**
     * Takes the text after the last slash: "/sdcard/a.mp3" gives "a.mp3". A bare name with no
     * slash gives "".
     */
    public static String getFileName(String path) {
        int index = path.lastIndexOf('/');
        return index != -1 ? path.substring(index + 1) : "";
    }

    /**
     * The yyyy-MM-dd string in the default time zone serves as the day key for the daily counters,
     * so a day change is found by plain string inequality.
     */
    public static String getTodayDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /**
     * StatFs measures the external storage root. Both factors are widened to long before
     * multiplying, because a byte count such as 4096 × 1,000,000 would overflow an int.
     */
    public static long getAvailableStorageSize() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return (long) statFs.getBlockSize() * (long) statFs.getAvailableBlocks();
    }

    /**
     * Same calculation as getAvailableStorageSize, but with the total block count instead of the
     * available blocks.
     */
    public static long getTotalStorageSize() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return (long) statFs.getBlockSize() * (long) statFs.getBlockCount();
    }

    /**
     * Reduces the value modulo 60 before padding it to two digits. So 5 gives "05", 75 gives "15"
     * and 120 gives "00".
     */
    public static String padTwoDigits(int value) {
        return value % 60 == 0 ? "00" : (value % 60 < 10 ? "0" + value % 60 : "" + value % 60);
    }

    /**
     * Milliseconds are truncated to whole seconds, then to minutes and hours. Each part goes
     * through padTwoDigits, which takes it modulo 60. For example, 3,725,000 ms gives 3725 s, 62
     * min and 1 h, printed as "01:02:05". 125,000 ms has no hour part, so it prints "02:05".
     */
    public static String formatDuration(int millis) {
        int seconds = millis / 1000;
        int minutes = seconds / 60;
        int hours = minutes / 60;
        String secondsText = padTwoDigits(seconds);
        String minutesText = padTwoDigits(minutes);
        if (hours > 0) {
            return padTwoDigits(hours) + ":" + minutesText + ":" + secondsText;
        } else {
            return minutesText + ":" + secondsText;
        }
    }

    public static SpannableString spannableWithUnitTwo(String text) {
        SpannableString spannable = new SpannableString(text);
        // The text must be at least 6 characters long, or setSpan throws: 4 leading characters,
        // then the body, then a 2-character unit, with the ends drawn at 15dip and the middle at
        // 22dip.
        spannable.setSpan(new AbsoluteSizeSpan(15, true), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The end index text.length() - 2 leaves exactly the last two characters for the unit span
        // below.
        spannable.setSpan(new AbsoluteSizeSpan(22, true), 4, text.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(15, true), text.length() - 2, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Same three-span layout as spannableWithUnitTwo, but with a 3-character unit. The text
     * therefore needs at least 7 characters for the spans to be valid.
     */
    public static SpannableString spannableWithUnitThree(String text) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new AbsoluteSizeSpan(15, true), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(22, true), 4, text.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(15, true), text.length() - 3, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Any value below 100, including 0, is treated as unset and replaced with the current time. A
     * null Long throws when it is unboxed for the comparison.
     */
    public static String formatDate(Long time) {
        if (time < 100L) {
            time = System.currentTimeMillis();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /**
     * Subtracts the stored "clear_date". If nothing was ever stored, the default is 0, so the
     * result is the argument itself.
     */
    public static long getTimeSinceClear(long time) {
        return time - UserPreference.getLong("clear_date", 0L);
    }

    /**
     * Updates both static screen fields from the default display metrics. It returns 0 for a null
     * activity, and otherwise the measured width.
     */
    public static int getScreenWidth(Activity activity) {
        if (activity == null) {
            return 0;
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            return screenWidth != 0 ? screenWidth : 0;
        }
    }

    /**
     * Same unset-value rule as formatDate, but the pattern adds a 24-hour HH:mm time.
     */
    public static String formatDateTime(Long time) {
        if (time < 100L) {
            time = System.currentTimeMillis();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(calendar.getTime());
    }

    /**
     * A null or empty name returns false without any lookup. A failed lookup, such as
     * NameNotFoundException, is printed and also gives false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            if (!TextUtils.isEmpty(packageName) && context.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0) != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getInstallStatus(Context context, String packageName) {
        // Starts with the first fixed string, which is returned when the name is empty or the
        // lookup throws. It is replaced by the second string only when getPackageInfo succeeds.
        String status = "\u672a\u5b89\u88c5";
        try {
            if (!TextUtils.isEmpty(packageName) && context.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0) != null) {
                status = "\u5df2\u5b89\u88c5";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    public static boolean isDeviceModelIn(String[] models) {
        boolean found = false;
        // Case-sensitive substring test against Build.MODEL that stops at the first match. An
        // empty array gives false.
        for (int i = 0; i < models.length; ++i) {
            if (Build.MODEL.contains(models[i])) {
                found = true;
                break;
            }
        }
        return found;
    }

    public static boolean isSameDay(long time) {
        // Both instants are formatted as yyyyMMdd in the default zone. Two times match whenever
        // they fall on the same local calendar day, whatever their hours.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(new Date()).equals(format.format(new Date(time)));
    }

    /**
     * On API 30 and above without all-files access, it shows the dialog and returns false at once,
     * without waiting for the user's choice. Callers must check again after the user returns.
     * Below API 30 it always returns true.
     */
    public static boolean checkAllFilesPermission(final Context context) {
        if (Build.VERSION.SDK_INT >= 30) {
            if (Environment.isExternalStorageManager()) {
                return true;
            }
            View inflate = LayoutInflater.from(context).inflate(R.layout.alert, null);
            // show() runs before the texts and listeners are set, so the dialog is already on
            // screen while its views are filled in. Because setCancelable(false) is set, only the
            // two buttons close it.
            final Dialog dialog = new AlertDialog.Builder(context, 3).setCancelable(false).setView(inflate).show();
            LinearLayout ll = (LinearLayout) inflate.findViewById(R.id.ll);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll.getLayoutParams();
            // Forces the layout's root container to wrap its content height, whatever height the
            // layout file gives it.
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            ll.setLayoutParams(layoutParams);

            ((TextView) inflate.findViewById(R.id.tv_title)).setText("\u6743\u9650\u63d0\u793a");
            ((TextView) inflate.findViewById(R.id.tv_content)).setText("\u60a8\u597d,\u8be5\u529f\u80fd\u9700\u8981\u201c\u5141\u8bb8\u7ba1\u7406\u6240\u6709\u6587\u4ef6\u201d\u6743\u9650,\u60a8\u672a\u6388\u6743,\u8bf7\u70b9\u51fb\u201c\u53bb\u6388\u6743\u201d\uff0c\u6253\u5f00\u8be5\u529f\u80fd\u6240\u9700\u8981\u7684\u201c\u5141\u8bb8\u7ba1\u7406\u6240\u6709\u6587\u4ef6\u201d\u6743\u9650!");
            TextView tv_quit = (TextView) inflate.findViewById(R.id.tv_quit);
            TextView tv_cancel = (TextView) inflate.findViewById(R.id.tv_cancle);
            tv_quit.setText("\u4e0d\u6388\u6743");
            tv_cancel.setText("\u53bb\u6388\u6743");

            tv_quit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The view found by the tv_cancle id gets the second label and opens settings. Its
            // intent action, together with a package: URI, targets this app's own all-files access
            // screen.
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.setAction("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                    Uri uri = Uri.parse("package:" + context.getPackageName());
                    intent.setData(uri);
                    context.startActivity(intent);
                }
            });

            return false;
        } else {
            return true;
        }
    }

    /**
     * Uses the same dialog pattern as checkAllFilesPermission, but checks WRITE_EXTERNAL_STORAGE
     * on every API level. It returns false while the dialog is still showing.
     */
    public static boolean checkStoragePermission(final Context context) {
        if (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            View inflate = LayoutInflater.from(context).inflate(R.layout.alert, null);
            final Dialog dialog = new AlertDialog.Builder(context, 3).setCancelable(false).setView(inflate).show();
            LinearLayout ll = (LinearLayout) inflate.findViewById(R.id.ll);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll.getLayoutParams();
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            ll.setLayoutParams(layoutParams);

            ((TextView) inflate.findViewById(R.id.tv_title)).setText("\u6743\u9650\u63d0\u793a");
            ((TextView) inflate.findViewById(R.id.tv_content)).setText("\u60a8\u597d,\u8be5\u529f\u80fd\u9700\u8981\u201c\u5b58\u50a8\u201d\u6743\u9650,\u60a8\u672a\u6388\u6743,\u8bf7\u70b9\u51fb\u201c\u53bb\u6388\u6743\u201d\uff0c\u6253\u5f00\u8be5\u529f\u80fd\u6240\u9700\u8981\u7684\u201c\u5b58\u50a8\u201d\u6743\u9650!");
            TextView tv_quit = (TextView) inflate.findViewById(R.id.tv_quit);
            TextView tv_cancel = (TextView) inflate.findViewById(R.id.tv_cancle);
            tv_quit.setText("\u4e0d\u6388\u6743");
            tv_cancel.setText("\u53bb\u6388\u6743");

            tv_quit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The "ok" flag in the "alert" preferences defaults to true, so only the first
                    // tap goes to the Permissions screen. commit() writes false synchronously
                    // before that screen starts, so every later tap takes the app-details branch
                    // instead.
                    SharedPreferences alert = context.getSharedPreferences("alert", Context.MODE_PRIVATE);
                    boolean b = alert.getBoolean("ok", true);
                    if (b) {
                        // First time: open the in-app permission request screen
                        SharedPreferences.Editor editor = alert.edit();
                        editor.putBoolean("ok", false);
                        editor.commit();
                        Intent localIntent = new Intent(context, Permissions.class);
                        Bundle localBundle2 = new Bundle();
                        // The Permissions activity receives the list of permissions to request
                        // under the APP_PERMISSIONS key.
                        localBundle2.putStringArray("APP_PERMISSIONS", Constants.PERMISSIONS);
                        localIntent.putExtras(localBundle2);
                        context.startActivity(localIntent);
                    } else {
                        // Afterwards: send the user to the system app settings
                        Toast.makeText(context, "\u8bf7\u5728\u6253\u5f00\u7684\u754c\u9762\u70b9\u51fb\u201c\u6743\u9650\u201d\uff0c\u6253\u5f00\u8be5\u529f\u80fd\u6240\u9700\u8981\u7684\u201c\u5b58\u50a8\u201d\u6743\u9650!", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        Uri uri = Uri.parse("package:" + context.getPackageName());
                        intent.setData(uri);
                        context.startActivity(intent);
                    }
                }
            });
            return false;
        }
    }

    /**
     * Divides by the display density and rounds half up through +0.5 and truncation. For example,
     * 301 px at density 2.0 gives 150.5 + 0.5 = 151.0, which is 151.
     */
    public static int pxToDp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5F);
    }

    /**
     * The prefix lets several independent counters share this logic, because each key is prefix +
     * name. A null count throws when unboxed. Example: a stored total of 10 and a today value of 3
     * from yesterday, called with 2 on a new day, gives a total of 12 and today = 2.
     */
    public static void recordCleanCount(Long count, String prefix) {
        long total = UserPreference.getLong(prefix + "clean_num_total", 0L);
        total += count;
        UserPreference.putLong(prefix + "clean_num_total", total);
        String today = getTodayDate();
        // Defaulting to today means a first-ever call sees no day change. Today's counter then
        // starts from its own default of 0.
        String lastDate = UserPreference.getString(prefix + "clean_last_time", today);
        // On a new day today's counter starts again from zero before this call's count is added.
        // The date is stored on every call.
        if (!today.equals(lastDate)) {
            UserPreference.putLong(prefix + "clean_num_today", 0L);
        }
        UserPreference.putString(prefix + "clean_last_time", today);

        long todayCount = UserPreference.getLong(prefix + "clean_num_today", 0L);
        todayCount += count;
        UserPreference.putLong(prefix + "clean_num_today", todayCount);
    }

    /**
     * Returns null when the path does not exist. Setting sourceDir and publicSourceDir to the
     * archive path lets loadIcon and loadLabel read resources from an APK that is not installed.
     * If parsing fails, including a null result from getPackageArchiveInfo, the generic APK icon
     * and the file name are used. versionName and pkgName then keep FileInfo's defaults.
     */
    public static FileInfo getApkFileInfo(Context context, String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        } else {
            FileInfo info = new FileInfo();
            info.canRead = file.canRead();
            info.canWrite = file.canWrite();
            info.isHidden = file.isHidden();
            info.fileName = getFileName(filePath);
            info.ModifiedDate = file.lastModified();
            info.IsDir = file.isDirectory();
            info.filePath = filePath;
            info.fileSize = file.length();

            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                applicationInfo.sourceDir = filePath;
                applicationInfo.publicSourceDir = filePath;
                info.drawable = applicationInfo.loadIcon(packageManager);
                info.appName = applicationInfo.loadLabel(packageManager).toString();
                info.versionName = packageInfo.versionName;
                info.pkgName = packageInfo.packageName;
            } catch (Exception e) {
                e.printStackTrace();
                info.drawable = context.getResources().getDrawable(R.drawable.category_icon_apk);
                info.appName = info.fileName;
            }

            return info;
        }
    }

    /**
     * Returns null for a missing path. Directories pass too, with IsDir set; File.length() is
     * unspecified for a directory.
     */
    public static FileInfo getFileInfo(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        } else {
            FileInfo info = new FileInfo();
            info.canRead = file.canRead();
            info.canWrite = file.canWrite();
            info.isHidden = file.isHidden();
            info.fileName = getFileName(filePath);
            info.ModifiedDate = file.lastModified();
            info.IsDir = file.isDirectory();
            info.filePath = filePath;
            info.fileSize = file.length();
            return info;
        }
    }

    /**
     * Same fields as getFileInfo, plus the duration exactly as the caller passes it, with no
     * check.
     */
    public static FileInfo getMediaFileInfo(String filePath, int duration) {
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        } else {
            FileInfo info = new FileInfo();
            info.canRead = file.canRead();
            info.canWrite = file.canWrite();
            info.isHidden = file.isHidden();
            info.fileName = getFileName(filePath);
            info.ModifiedDate = file.lastModified();
            info.IsDir = file.isDirectory();
            info.filePath = filePath;
            info.fileSize = file.length();
            info.duration = duration;
            return info;
        }
    }

    /**
     * When withCategory is true, the MediaFile tests run in the order audio, video, image, APK,
     * zip, and the first match wins. A path matching none of them leaves fc at FileInfo's default.
     */
    public static FileInfo getFileInfoWithCategory(String filePath, boolean withCategory) {
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        } else {
            FileInfo info = new FileInfo();
            info.canRead = file.canRead();
            info.canWrite = file.canWrite();
            info.isHidden = file.isHidden();
            info.fileName = getFileName(filePath);
            info.ModifiedDate = file.lastModified();
            info.IsDir = file.isDirectory();
            info.filePath = filePath;
            info.fileSize = file.length();
            if (withCategory) {
                if (MediaFile.isAudioFile(filePath)) {
                    info.fc = FileCategoryHelper.FileCategory.Music;
                } else if (MediaFile.isVideoFile(filePath)) {
                    info.fc = FileCategoryHelper.FileCategory.Video;
                } else if (MediaFile.isImageFile(filePath)) {
                    info.fc = FileCategoryHelper.FileCategory.Picture;
                } else if (MediaFile.isApkFile(filePath)) {
                    info.fc = FileCategoryHelper.FileCategory.Apk;
                } else if (MediaFile.isZipFile(filePath)) {
                    info.fc = FileCategoryHelper.FileCategory.Zip;
                }
            }

            return info;
        }
    }

    /**
     * Wraps the epoch milliseconds in a Date and delegates. The pattern uses SimpleDateFormat
     * syntax, and an invalid pattern throws IllegalArgumentException.
     */
    public static String formatTimestamp(long time, String pattern) {
        Date date = new Date(time);
        return formatDateWithPattern(date, pattern);
    }

    public static String formatDateWithPattern(Date date, String pattern) {
        // A new formatter is created on each call, because SimpleDateFormat instances are not
        // thread-safe.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        String result = format.format(date);
        return result;
    }

    /**
     * Only delegates to sendVendorClearBroadcast. cleanMemory runs it on a ThreadManager worker
     * rather than the caller's thread.
     */
    public static void clearTaskManager(Context context) {
        sendVendorClearBroadcast(context);
    }

    /**
     * Returns false when the source is missing, is not a regular file or cannot be read, and also
     * for any exception, which is printed. An existing target file is overwritten.
     */
    public static boolean copyFile(String sourcePath, String targetPath) {
        try {
            File source = new File(sourcePath);
            if (source.exists() && source.isFile() && source.canRead()) {
                FileInputStream input = new FileInputStream(sourcePath);
                FileOutputStream output = null;
                try {
                    output = new FileOutputStream(targetPath);
                    byte[] buffer = new byte[1444];

                    // The loop exits only through the end-of-stream branch or an exception. Each
                    // read copies at most one 1444-byte buffer.
                    while (true) {
                        int read = input.read(buffer);
                        if (read == -1) {
                            output.flush();
                            input.close();
                            output.close();
                            return true;
                        }
                        output.write(buffer, 0, read);
                    }
                } finally {
                    input.close();
                    if (output != null) {
                        output.close();
                    }
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Because of short-circuiting, delete is attempted only on an existing regular file.
     * Directories and missing paths give false.
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.exists() && file.isFile() && file.delete();
    }

    /**
     * The first memory sample comes before the worker starts clearTaskManager. That work may or
     * may not finish before the second sample, so its effect is not reliably counted.
     * killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission.
     */
    public static void cleanMemory(final Context context, boolean notify, handleLisenter listener) {
        long memoryBefore = getAvailableMemory(context);
        ThreadManager.execute(new Runnable() {
            public void run() {
                Util.clearTaskManager(context);
            }
        });
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        String killed = "";
        for (AndroidProcess process : ProcessManager.getRunningProcesses()) {
            // This own-pid and process-name filter is the same one loadRunningApps uses. Any
            // change here should be made in both places.
            if (!process.name.contains("com.android.system") && process.pid != android.os.Process.myPid()
                    && !process.name.contains("com.lorvidor.") && !process.name.contains("com.android.newline.")) {
                String processName = process.name;
                activityManager.killBackgroundProcesses(processName);
                killed = killed + "  " + processName;
            }
        }

        long now = System.currentTimeMillis();
        // last_clean_time is updated on every call, even when the amount freed is not counted.
        // With calls at 0 s, 20 s and 40 s, only the first is counted, because each later gap is
        // measured from the call just before it.
        long lastCleanTime = UserPreference.getLong("last_clean_time", 0L);
        UserPreference.putLong("last_clean_time", now);
        // The absolute difference turns a fall in free memory into a positive "freed" amount as
        // well.
        long freed = Math.abs(getAvailableMemory(context) - memoryBefore);
        boolean counted = false;
        // Only count the freed memory if the last clean was more than 30 seconds ago
        if (now - lastCleanTime > 30000L) {
            UserPreference.putLong("clean_size_total", UserPreference.getLong("clean_size_total", 0L) + freed);
            String today = getTodayDate();
            // Same day-rollover rule as recordCleanCount, applied to clean_size_today with the
            // unprefixed date key.
            if (!today.equals(UserPreference.getString("clean_last_time", today))) {
                UserPreference.putLong("clean_size_today", 0L);
            }
            UserPreference.putString("clean_last_time", today);
            UserPreference.putLong("clean_size_today", UserPreference.getLong("clean_size_today", 0L) + freed);
            counted = true;
        }

        if (notify) {
            // onCleanedSize runs only when this call was counted and at least 5 bytes changed.
            // Otherwise the listener gets a fixed onProgress message followed by onFinished(true).
            // When notify is true, listener must be non-null; when it is false, no callback runs.
            if (counted & freed >= 5L) {
                listener.onCleanedSize(freed);
            } else {
                listener.onProgress("\u624b\u673a\u8dd1\u5f97\u98de\u5feb\n\u66f4\u591a\u5783\u573e\uff0c\u9a6c\u4e0a\u5904\u7406");
                listener.onFinished(true);
            }
        }
    }

    /**
     * Chooses a broadcast or service intent by case-sensitive substrings of the device model,
     * tested in order, and stops at the first match. A model matching none of them sends nothing.
     * Any exception is printed and swallowed, so it never reaches the caller.
     */
    public static void sendVendorClearBroadcast(Context context) {
        try {
            if (isDeviceModelIn(new String[]{"mi"})) {
                context.sendBroadcast(new Intent("com.android.systemui.taskmanager.Clear"));
            } else if (isDeviceModelIn(new String[]{"vivo"})) {
                Intent intent = new Intent("com.vivo.widget.dream.VivoDreamManagerApp");
                intent.setAction("com.vivo.widget.BOY_ANGLE_CLICK_CLEAN");
                context.sendBroadcast(intent);
            } else if (isDeviceModelIn(new String[]{"OPPO"})) {
                Intent intent = new Intent("oppo.intent.action.REQUEST_APP_CLEAN_RUNNING");
                // makeExplicitIntent returns null unless exactly one service resolves the action.
                // Any resulting failure is handled by the catch below.
                context.startService(makeExplicitIntent(context, intent));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The thresholds are 1000 KiB and 1000 MiB, so shown values stay under about 1000 in their
     * unit. The divisors are powers of 1024. For example, 1,500,000 gives "1.43MB" and 500 gives
     * "0.49KB".
     */
    public static String formatFileSize(long size) {
        DecimalFormat format = new DecimalFormat("#0.00");
        return size >= 1048576000L ? format.format((double) size / 1.073741824E9D) + "GB" : (size >= 1024000L ? format.format((double) size / 1048576.0D) + "MB" : format.format((double) size / 1024.0D) + "KB");
    }

    /**
     * Index 0 holds the unit and index 1 the two-decimal number. The thresholds and divisors are
     * the same as in formatFileSize.
     */
    public static ArrayList<String> getSizeParts(long size) {
        DecimalFormat format = new DecimalFormat("#0.00");
        ArrayList<String> parts = new ArrayList<String>();
        if (size >= 1048576000L) {
            parts.add("GB");
            parts.add("" + format.format((double) size / 1.073741824E9D));
        } else if (size >= 1024000L) {
            parts.add("MB");
            parts.add("" + format.format((double) size / 1048576.0D));
        } else {
            parts.add("KB");
            parts.add("" + format.format((double) size / 1024.0D));
        }
        return parts;
    }

    /**
     * Returns ActivityManager.MemoryInfo.availMem, which is in bytes.
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    /**
     * The bitmap takes the drawable's intrinsic size. A drawable with no intrinsic size reports
     * -1, and createBitmap then throws. An opacity value of -1 selects RGB_565; every other value
     * selects ARGB_8888.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * A null context gives an empty list through onLoaded at once. Otherwise onProgress runs for
     * each process that passes the filter, before its package lookup. Names that are not package
     * names throw NameNotFoundException and are skipped. Apps flagged as system apps are not
     * added.
     */
    public static void loadRunningApps(Context context, handleLisenter listener) {
        ArrayList apps = new ArrayList();
        if (context == null) {
            listener.onLoaded(apps);
        } else {
            PackageManager packageManager = context.getPackageManager();
            ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
            for (AndroidProcess process : ProcessManager.getRunningProcesses()) {
                if (!process.name.contains("com.android.system") && process.pid != android.os.Process.myPid()
                        && !process.name.contains("com.lorvidor.") && !process.name.contains("com.android.newline.")) {
                    String processName = process.name;
                    int dalvikPrivateDirty = activityManager.getProcessMemoryInfo(new int[]{process.pid})[0].dalvikPrivateDirty;
                    listener.onProgress(processName);

                    try {
                        PackageInfo packageInfo = packageManager.getPackageInfo(processName, 16384);
                        AppInfo appInfo = new AppInfo();
                        // dalvikPrivateDirty is in kilobytes, so multiplying by 1024 stores bytes.
                        // size is given the same value.
                        appInfo.memorySize = dalvikPrivateDirty * 1024;
                        appInfo.size = appInfo.memorySize;
                        appInfo.packageName = processName;
                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(processName, PackageManager.GET_META_DATA);
                        appInfo.appName = packageManager.getApplicationLabel(applicationInfo).toString();
                        appInfo.icon = drawableToBitmap(packageManager.getApplicationIcon(applicationInfo));
                        // System apps are left out
                        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                            apps.add(appInfo);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            listener.onLoaded(apps);
        }
    }

    /**
     * Builds the dialog with the app's dialog style and window animation, but does not show it.
     * Callers call show() themselves.
     */
    public static Dialog createDialog(Context context, int layoutId) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(layoutId);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.windowAnimations = R.style.dialog_animation_style;
        return dialog;
    }

    public static Dialog createButtonDialog(Context context, int layoutId, String title, String message, String positiveText, String negativeText, View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        Dialog dialog = null;
        WindowManager.LayoutParams attributes;
        // Only the dialog_filedelete layout gets its title, message, buttons and listeners filled
        // in. Any other layout ignores those arguments, just as createDialog does.
        if (R.layout.dialog_filedelete != layoutId) {
            dialog = new Dialog(context, R.style.dialog);
            dialog.setContentView(layoutId);
            attributes = dialog.getWindow().getAttributes();
            attributes.windowAnimations = R.style.dialog_animation_style;
            return dialog;
        } else {
            dialog = new Dialog(context, R.style.dialog);
            dialog.setContentView(layoutId);
            TextView titleView = (TextView) dialog.findViewById(R.id.dialog_title);
            TextView messageView = (TextView) dialog.findViewById(R.id.dialog_message);
            Button positiveButton = (Button) dialog.findViewById(R.id.dialog_btn0);
            Button negativeButton = (Button) dialog.findViewById(R.id.dialog_btn1);
            // A null positiveText keeps the layout's own label, and a null negativeText hides the
            // second button. A null listener leaves a button with no click handler, so it does not
            // dismiss the dialog.
            if (positiveText != null) {
                positiveButton.setText(positiveText);
            }

            if (negativeText != null) {
                negativeButton.setText(negativeText);
            } else {
                negativeButton.setVisibility(View.GONE);
            }

            titleView.setText(title);
            messageView.setText(message);
            if (positiveListener != null) {
                positiveButton.setOnClickListener(positiveListener);
            }

            if (negativeListener != null) {
                negativeButton.setOnClickListener(negativeListener);
            }

            attributes = dialog.getWindow().getAttributes();
            attributes.windowAnimations = R.style.dialog_animation_style;
            return dialog;
        }
    }

    /**
     * Multiplies by density and rounds half up. For example, 10 dp at density 2.75 gives 27.5 +
     * 0.5 = 28.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5F);
    }

    /**
     * Takes the text after the last dot: "a.tar.gz" gives "gz". A path with no dot, or one ending
     * in a dot, gives "".
     */
    public static String getFileExtension(String path) {
        int index = path.lastIndexOf('.');
        return index != -1 ? path.substring(index + 1, path.length()) : "";
    }

    /**
     * Zero prints "0.00KB". Sizes under 1000 print as bytes with two decimals and a space before
     * "B": 999 gives "999.00 B", while 1000 gives "0.98KB". Larger sizes use the same thresholds
     * as formatFileSize.
     */
    public static String formatSize(long size) {
        DecimalFormat format = new DecimalFormat("#0.00");
        return size == 0L ? "0.00KB" : (size < 1000L ? format.format(size) + " B" : (size < 1024000L ? format.format((double) size / 1024.0D) + "KB" : (size < 1048576000L ? format.format((double) size / 1048576.0D) + "MB" : format.format((double) size / 1.073741824E9D) + "GB")));
    }

    /**
     * Anything up to 1024 bytes, 0 included, prints "1KB". Up to 800 KiB the value is truncated to
     * whole KB. Up to 800 MiB it shows two-decimal MB; for example, 2,000,000 gives "1.91MB".
     * Larger sizes use float GB, and become TB past 800 GB. String.format uses the default locale,
     * so the decimal separator may be a comma.
     */
    public static String formatSizeShort(long size) {
        String result;
        if (size <= 1024L) {
            result = "1KB";
        } else if (size <= 819200L) {
            result = size / 1024L + "KB";
        } else if (size <= 838860800L) {
            result = String.format("%.2f", (float) size / 1048576.0F) + "MB";
        } else {
            double gigabytes = (double) ((float) size / 1.073742E9F);
            if (gigabytes <= 800.0D) {
                result = String.format("%.2f", gigabytes) + "GB";
            } else {
                result = String.format("%.2f", gigabytes / 1024.0D) + "TB";
            }
        }
        return result;
    }

    /**
     * Same thresholds, divisors and output as formatFileSize.
     */
    public static String formatBytes(long size) {
        DecimalFormat format = new DecimalFormat("#0.00");
        return size >= 1048576000L ? format.format((double) size / 1.073741824E9D) + "GB" : (size >= 1024000L ? format.format((double) size / 1048576.0D) + "MB" : format.format((double) size / 1024.0D) + "KB");
    }

    /**
     * Formats 24-hour hours and minutes in the default time zone, with no date part.
     */
    public static String formatTimeOfDay(long time) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(new Date(time));
    }

    /**
     * Updates both static screen fields, just as getScreenWidth does, and returns the measured
     * height.
     */
    public static int getScreenHeight(Activity activity) {
        if (activity == null) {
            return 0;
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            return screenHeight != 0 ? screenHeight : 0;
        }
    }

    /** Returns an explicit copy of the intent if exactly one service resolves it, else null. */
    public static Intent makeExplicitIntent(Context context, Intent implicitIntent) {
        // Zero matches, several matches, or a null result all give null. The copy keeps the
        // action, data and extras, and adds only the component.
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentServices(implicitIntent, 0);
        if (resolveInfos != null && resolveInfos.size() == 1) {
            ResolveInfo resolveInfo = resolveInfos.get(0);
            ServiceInfo serviceInfo = resolveInfo.serviceInfo;
            ComponentName component = new ComponentName(serviceInfo.packageName, serviceInfo.name);
            Intent explicitIntent = new Intent(implicitIntent);
            explicitIntent.setComponent(component);
            return explicitIntent;
        } else {
            return null;
        }
    }

    /**
     * Both cleanMemory and loadRunningApps call these methods synchronously on their own calling
     * thread. onProgress carries a process name in loadRunningApps but a fixed message in
     * cleanMemory. onLoaded receives an untyped list of AppInfo.
     */
    public interface handleLisenter {
        void onProgress(String message);

        void onLoaded(ArrayList<?> apps);

        void onCleanedSize(long size);

        void onFinished(boolean finished);
    }

}
