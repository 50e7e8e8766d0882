package com.lorvidor.cleaneveryday.model;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

/**
 * File type checks by extension (the text after the last dot, case-insensitive).
 */
public class MediaFile {
    public static final HashSet<String> audioExtensions = new HashSet<>(Arrays.asList(
            "mp3", "wav", "amr", "aac", "m4a", "ogg", "flac", "wma", "mid", "midi", "ape", "silk", "slk"));
    public static final HashSet<String> videoExtensions = new HashSet<>(Arrays.asList(
            "mp4", "3gp", "3gpp", "avi", "mkv", "mov", "wmv", "flv", "rmvb", "rm", "webm", "m4v", "ts", "txmv"));
    public static final HashSet<String> imageExtensions = new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif"));
    public static final HashSet<String> zipExtensions = new HashSet<>(Arrays.asList(
            FileCategoryHelper.archiveExtensions));

    public static String getExtension(String path) {
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        return dot > slash ? path.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }

    public static boolean isAudioFile(String path) {
        return audioExtensions.contains(getExtension(path));
    }

    public static boolean isVideoFile(String path) {
        return videoExtensions.contains(getExtension(path));
    }

    public static boolean isImageFile(String path) {
        return imageExtensions.contains(getExtension(path));
    }

    public static boolean isApkFile(String path) {
        return FileCategoryHelper.apkExtension.equals(getExtension(path));
    }

    public static boolean isZipFile(String path) {
        return zipExtensions.contains(getExtension(path));
    }
}
