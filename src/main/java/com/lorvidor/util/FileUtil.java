/*
 * File and stream helpers built on StaticVarUtil.appContext: copying a file or stream into a file,
 * recursive deletion, MD5 of a file or of an installed package's APK, finding external storage,
 * and reading or writing text. Most methods swallow failures, printing the stack trace and
 * returning false, null or nothing, so callers check the result instead of catching. appContext
 * must be set before getApkMd5, getApkMd5Deprecated, getExternalDir, getExternalFile or
 * readAssetAsString run. Text is read and written in the platform default charset.
 */
package com.lorvidor.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileUtil {
    /**
     * Returns false when the source is missing or any I/O error occurs; an existing dest is
     * truncated and overwritten, and a failure partway through can leave it partly written.
     */
    public static boolean copyFile(File source, File dest) {
        try {
            if (source.exists() == false) {
                return false;
            }
            try (InputStream oInStream = new FileInputStream(source);
                 FileOutputStream oOutStream = new FileOutputStream(dest)) {
                // 1 MiB buffer; only each read's actual count is written, so the last short chunk
                // adds no extra bytes.
                byte[] bytes = new byte[1024 * 1024];
                int byteRead;
                while ((byteRead = oInStream.read(bytes)) != -1) {
                    oOutStream.write(bytes, 0, byteRead);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Takes ownership of inputStream: the try-with-resources closes it whether the copy succeeds
     * or fails.
     */
    public static boolean writeStreamToFile(InputStream inputStream, File dest) {
        try (InputStream oInStream = inputStream;
             FileOutputStream oOutStream = new FileOutputStream(dest)) {
                byte[] bytes = new byte[1024 * 1024];
                int byteRead;
                while ((byteRead = oInStream.read(bytes)) != -1) {
                    oOutStream.write(bytes, 0, byteRead);
                }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Children go first because File.delete only removes empty directories; a null listFiles
     * result still lets the delete be tried, and failed deletes are ignored.
     */
    public static void deleteRecursively(File file) {
        if (file.exists() == false) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
            file.delete();
        } else {
            file.delete();
        }
    }

    /**
     * Looks up the package's APK path and hashes it; an unknown package or a missing file reaches
     * fileMd5 as null and gives null.
     */
    public static String getApkMd5(String pkg) {
        PackageManager pm = StaticVarUtil.appContext.getPackageManager();
        File apkFile = null;
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkg, PackageManager.MATCH_UNINSTALLED_PACKAGES);
            apkFile = new File(info.sourceDir);
            if (apkFile.exists() == false) {
                apkFile = null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            apkFile = null;
        }
        return fileMd5(apkFile);
    }
    /**
     * Feeds the file to MD5 in 1 MiB chunks and returns 32 lowercase hex characters; returns null
     * for a null path, a directory, a missing file or any read error.
     */
    public static String fileMd5(File file) {
        try {
            if (file == null || file.isFile() == false) {
                return null;
            }
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            try (FileInputStream in = new FileInputStream(file)) {
                int count;
                byte[] data = new byte[1024 * 1024];
                while ((count = in.read(data)) != -1) {
                    messageDigest.update(data, 0, count);
                }
            }
            byte[] digestBytes = messageDigest.digest();
            return EncodeUtil.toHex(digestBytes).toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * getExternalFilesDir can return null when shared storage is unavailable, and that null is
     * passed back unchanged.
     */
    public static File getExternalDir(String name) {
        File dir = StaticVarUtil.appContext.getExternalFilesDir(name);
        return dir;
    }

    /**
     * When StaticVarUtil.oaidReady is true, the path is in the app's own external files root,
     * which mkdirs creates first; otherwise it is at the root of shared external storage. Only the
     * File path is built; no file is created.
     */
    public static File getExternalFile(String name) {
        File file = null;
        if (StaticVarUtil.oaidReady) {
            File dir = StaticVarUtil.appContext.getExternalFilesDir("");
            dir.mkdirs();
            file = new File(dir, name);
        } else {
            File dir = Environment.getExternalStorageDirectory();
            file = new File(dir, name);
        }
        return file;
    }

    /**
     * Same lookup, hashing and null results as getApkMd5.
     */
    @Deprecated
    public static String getApkMd5Deprecated(String pkg) {
        PackageManager pm = StaticVarUtil.appContext.getPackageManager();
        File apkFile = null;
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkg,PackageManager.MATCH_UNINSTALLED_PACKAGES);
            apkFile = new File(info.sourceDir);
            if (apkFile.exists() == false) {
                apkFile = null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            apkFile = null;
        }
        return fileMd5(apkFile);
    }

    /**
     * Returns null and logs through LogUtil when the asset can't be opened; the finally block
     * closes the stream because readStreamAsString leaves it open.
     */
    public static String readAssetAsString(String path) {
        InputStream inputStream = null;
        try {
            inputStream = StaticVarUtil.appContext.getAssets().open(path);
            String res = readStreamAsString(inputStream);
            return res;
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.logMessage(e.toString());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Sizes the buffer from file.length() cast to int and decodes it with the default charset;
     * returns null after logging for a missing file or any exception.
     */
    public static String readFileAsString(File file) {
        try {
            if (file.exists() == false) {
                LogUtil.logMessage(String.format("file not exist:%s", file.getPath()));
                return null;
            }
            String data = null;
            int len = (int) file.length();
            byte[] bytes = new byte[len];
            try (InputStream in = new FileInputStream(file)) {
                in.read(bytes);
            }
            LogUtil.logMessage(String.format("read file:%s [OK-%d]", file.getPath(), len));
            data = new String(bytes);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies until read returns 0 or -1; after an IOException the bytes gathered so far are still
     * returned, and the caller keeps the job of closing the stream.
     */
    public static String readStreamAsString(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buf = new byte[1024 << 0];
        int len;
        try {
            while ((len = inputStream.read(buf)) > 0) {
                byteArrayOutputStream.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return byteArrayOutputStream.toString();
    }

    /**
     * Replaces any existing content.
     */
    public static void writeText(File file, String content) {
        writeTextAppend(file, content, false);
    }

    /**
     * With isAppend true the text is added at the end; with false the file is truncated first.
     * Errors are printed and otherwise ignored, so a caller can't detect a failed write.
     */
    public static void writeTextAppend(File file, String content, boolean isAppend) {
        try (FileWriter fileWriter = new FileWriter(file, isAppend);
             BufferedWriter bufferedWriter = new BufferedWriter(fileWriter)) {
            bufferedWriter.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
