/*
 * Gathers video files for the Video category on a background thread. Mode 0 scans videoDirs and
 * downloadDirs, and other modes scan four video path groups. Every scan passes true, so visitFile
 * keeps only .mp4 and .txmv files and wraps each in a FileInfo. The list is sent to the listener
 * in onPostExecute.
 */
package com.lorvidor.cleaneveryday.util;

import android.content.Context;

import com.lorvidor.cleaneveryday.model.FileCategoryHelper;
import com.lorvidor.cleaneveryday.model.FileConfig;
import com.lorvidor.cleaneveryday.model.FileInfo;

import java.io.File;
import java.util.ArrayList;

public class LoadVideoTask extends LoadTask {

    public LoadVideoTask(Context c, int mode, OnRefreshListener l) {
        FileConfig.init(c);
        this.mode = mode;
        context = c;
        listener = l;
        results = new ArrayList<>();
    }

    @Override
    public void visitFile(File f, boolean isVideo) {
        String fileName = f.getName().toLowerCase();
        if (f.length() <= 0 || f.isDirectory() || fileName.equals(".nomedia")) {
            return;
        }
        if (isVideo) {
            // The check runs on the lower-cased name, so "CLIP.MP4" passes, while ".mkv" or ".avi"
            // files are rejected.
            if (fileName.endsWith(".mp4") || fileName.endsWith(".txmv")) {
            } else {
                return;
            }
        }
        FileInfo fileInfo = new FileInfo();
        fileInfo.filePath = f.getAbsolutePath();
        fileInfo.ModifiedDate = f.lastModified();
        fileInfo.fileSize = f.length();
        fileInfo.fc = FileCategoryHelper.FileCategory.Video;

        fileInfo.canRead = f.canRead();
        fileInfo.canWrite = f.canWrite();
        fileInfo.isHidden = f.isHidden();

        fileInfo.fileName = Util.getFileName(fileInfo.filePath);

        results.add(fileInfo);
    }

    @Override
    public Void doInBackground(Void... params) {
        if (mode == 0) {
            // All lists in both modes pass true, so no unfiltered video scan happens.
            for (String path : FileConfig.videoDirs) {
                scanPath(path, true);
            }
            for (String path : FileConfig.downloadDirs) {
                scanPath(path, true);
            }
        } else {
            // The four groups share one results list, so overlapping roots produce duplicate
            // entries.
            for (String path : FileConfig.sdkDownloadPaths) {
                scanPath(path, true);
            }
            for (String path : FileConfig.qzoneVideoPaths) {
                scanPath(path, true);
            }
            for (String path : FileConfig.qqShortVideoPaths) {
                scanPath(path, true);
            }
            for (String path : FileConfig.qqLiteShortVideoPaths) {
                scanPath(path, true);
            }
        }

        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        listener.onFilesLoaded(FileCategoryHelper.FileCategory.Video, results);
    }
}
