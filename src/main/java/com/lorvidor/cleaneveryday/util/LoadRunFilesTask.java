/*
 * Collects cached files for the Other category on a background thread. Mode 0 scans the single
 * FileConfig.wechatFilesPath plus the wechatCachePaths list. Other modes scan four cache path
 * groups. Each non-empty regular file becomes a FileInfo, and the list goes to the listener when
 * the task finishes.
 */
package com.lorvidor.cleaneveryday.util;

import android.content.Context;

import com.lorvidor.cleaneveryday.model.FileCategoryHelper;
import com.lorvidor.cleaneveryday.model.FileConfig;
import com.lorvidor.cleaneveryday.model.FileInfo;

import java.io.File;
import java.util.ArrayList;

public class LoadRunFilesTask extends LoadTask {

    public LoadRunFilesTask(Context c, int mode, OnRefreshListener l) {
        FileConfig.init(c);
        this.mode = mode;
        context = c;
        listener = l;
        results = new ArrayList<>();
    }

    @Override
    public void visitFile(File f, boolean isVoice) {
        String fileName = f.getName().toLowerCase();
        // Empty files, directories and .nomedia markers are excluded. Nothing else is filtered,
        // because the boolean argument is ignored.
        if (f.length() <= 0 || f.isDirectory() || fileName.equals(".nomedia")) {
            return;
        }
        FileInfo fileInfo = new FileInfo();
        fileInfo.filePath = f.getAbsolutePath();
        fileInfo.ModifiedDate = f.lastModified();
        fileInfo.fileSize = f.length();
        // Every accepted file is tagged Other, whatever its extension.
        fileInfo.fc = FileCategoryHelper.FileCategory.Other;

        fileInfo.canRead = f.canRead();
        fileInfo.canWrite = f.canWrite();
        fileInfo.isHidden = f.isHidden();

        fileInfo.fileName = Util.getFileName(fileInfo.filePath);
        results.add(fileInfo);
    }

    @Override
    public Void doInBackground(Void... params) {
        if (mode == 0) {
            // wechatFilesPath is a single path, not a list. scanPath returns at once if it is empty
            // or missing.
            scanPath(FileConfig.wechatFilesPath, false);
            for (String path : FileConfig.wechatCachePaths) {
                scanPath(path, false);
            }
        } else {
            // Non-zero modes walk the four groups in turn, adding to one shared results list. A
            // file under overlapping roots appears once for each root that reaches it.
            for (String path : FileConfig.qqCachePaths) {
                scanPath(path, false);
            }
            for (String path : FileConfig.qqiCachePaths) {
                scanPath(path, false);
            }
            for (String path : FileConfig.qqLiteCachePaths) {
                scanPath(path, false);
            }
            for (String path : FileConfig.qzoneCachePaths) {
                scanPath(path, false);
            }
        }

        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        // The listener receives the list under Other even when it is empty.
        listener.onFilesLoaded(FileCategoryHelper.FileCategory.Other, results);
    }
}
