/*
 * Resolves a folder under the app's external files area and writes byte arrays to files, either
 * replacing or appending. Both depend on StaticVarUtil.appContext having been set by
 * StaticVarUtil.init.
 */
package com.talvevik.adsdk.util;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtil {

    public static File getExternalAppDir(@NonNull String child) {
        File targetFile;
        // Returns null when shared storage is unavailable, so callers must check.
        targetFile = StaticVarUtil.appContext.getExternalFilesDir(child);
        return targetFile;

    }

    public static void writeFileWithMode(@NonNull File file, @NonNull byte[] bytes, boolean append) {
        try {
            if (!append) {
                if (file.exists()) {
                    file.delete();
                }
            }
            try (OutputStream out = new FileOutputStream(file, append)) {
                out.write(bytes);
            }
        } catch (IOException e) {
            // Write failures, including a missing parent folder, are only printed; the caller gets
            // no signal.
            e.printStackTrace();
        }
    }

    public static void writeFile(@NonNull File file, @NonNull byte[] bytes) {
        writeFileWithMode(file, bytes, false);
    }
}
