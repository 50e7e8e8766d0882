/*
 * Gathers picture files in the background for the Picture category. Mode 0 walks weixinPaths and
 * imagePaths unfiltered, and downloadDirs with an extension filter. Other modes walk four photo
 * path groups, all unfiltered. visitFile wraps each accepted file in a FileInfo, and onPostExecute
 * passes the list to the listener.
 */
package com.lorvidor.cleaneveryday.util;

import android.content.Context;

import com.lorvidor.cleaneveryday.model.FileCategoryHelper;
import com.lorvidor.cleaneveryday.model.FileConfig;
import com.lorvidor.cleaneveryday.model.FileInfo;

import java.io.File;
import java.util.ArrayList;

public class LoadPicturesTask extends LoadTask {

    public LoadPicturesTask(Context c, int mode, OnRefreshListener l) {
        FileConfig.init(c);
        this.mode = mode;
        context = c;
        listener = l;
        results = new ArrayList<>();
    }

    @Override
    public void visitFile(File f, boolean isImage) {
        String fileName = f.getName().toLowerCase();
        if (f.length() <= 0 || f.isDirectory() || fileName.equals(".nomedia")) {
            return;
        }
        if (isImage) {
            // The test uses the lower-cased name, so "IMG.JPG" passes, while ".webp" or ".bmp"
            // files are dropped when filtering is on.
            if (fileName.endsWith(".jpg") || fileName.endsWith(".png") || fileName.endsWith(".gif")
                    || fileName.endsWith(".jpeg")) {
            } else {
                return;
            }
        }

        FileInfo fileInfo = new FileInfo();
        fileInfo.filePath = f.getAbsolutePath();
        fileInfo.ModifiedDate = f.lastModified();
        fileInfo.fileSize = f.length();
        fileInfo.fc = FileCategoryHelper.FileCategory.Picture;

        fileInfo.canRead = f.canRead();
        fileInfo.canWrite = f.canWrite();
        fileInfo.isHidden = f.isHidden();

        fileInfo.fileName = Util.getFileName(fileInfo.filePath);

        results.add(fileInfo);
    }

    @Override
    public Void doInBackground(Void... params) {
        if (mode == 0) {
            for (String path : FileConfig.weixinPaths) {
                // These lists are scanned with the filter off, so every non-empty file under them
                // counts as a picture.
                scanPath(path, false);
            }
            for (String path : FileConfig.imagePaths) {
                scanPath(path, false);
            }
            for (String path : FileConfig.downloadDirs) {
                // The extension filter is switched on only for the download folders.
                scanPath(path, true);
            }
        } else {
            // Any non-zero mode scans these four groups with no filter. A path shared by two
            // groups would add the same file twice.
            for (String path : FileConfig.qqLitePhotoPaths) {
                scanPath(path, false);
            }
            for (String path : FileConfig.qqiImagePaths) {
                scanPath(path, false);
            }
            for (String path : FileConfig.qqImagePaths) {
                scanPath(path, false);
            }
            for (String path : FileConfig.qzoneImagePaths) {
                scanPath(path, false);
            }
        }

        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        listener.onFilesLoaded(FileCategoryHelper.FileCategory.Picture, results);
    }
}
