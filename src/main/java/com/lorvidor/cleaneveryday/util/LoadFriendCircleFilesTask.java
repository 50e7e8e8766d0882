/*
 * Collects files under three FileConfig path groups (avatarPaths, snsSfsPaths and snsPaths) into
 * FileInfo entries marked OtherPic. It walks each path recursively through LoadTask.scanPath on a
 * background thread. When the walk ends, the whole list goes to the listener in one call.
 */
package com.lorvidor.cleaneveryday.util;

import android.content.Context;

import com.lorvidor.cleaneveryday.model.FileCategoryHelper;
import com.lorvidor.cleaneveryday.model.FileConfig;
import com.lorvidor.cleaneveryday.model.FileInfo;

import java.io.File;
import java.util.ArrayList;

public class LoadFriendCircleFilesTask extends LoadTask {

    public LoadFriendCircleFilesTask(Context c, int mode, OnRefreshListener l) {
        FileConfig.init(c);
        this.mode = mode;
        context = c;
        listener = l;
        results = new ArrayList<>();
    }

    @Override
    public void visitFile(File f, boolean isVoice) {
        String fileName = f.getName().toLowerCase();
        // Empty files, directories and .nomedia markers never reach results.
        if (f.length() <= 0 || f.isDirectory() || fileName.equals(".nomedia")) {
            return;
        }
        FileInfo fileInfo = new FileInfo();
        fileInfo.filePath = f.getAbsolutePath();
        fileInfo.ModifiedDate = f.lastModified();
        fileInfo.fileSize = f.length();
        // No extension check is made, so every non-empty file under these paths is labelled
        // OtherPic, whatever its type.
        fileInfo.fc = FileCategoryHelper.FileCategory.OtherPic;

        fileInfo.canRead = f.canRead();
        fileInfo.canWrite = f.canWrite();
        fileInfo.isHidden = f.isHidden();

        fileInfo.fileName = Util.getFileName(fileInfo.filePath);
        results.add(fileInfo);
    }

    @Override
    public Void doInBackground(Void... params) {
        // Only mode 0 scans. results is not de-duplicated, so a file reachable from two of the
        // lists appears twice.
        if (mode == 0) {
            for (String path : FileConfig.avatarPaths) {
                scanPath(path, false);
            }
            for (String path : FileConfig.snsSfsPaths) {
                scanPath(path, false);
            }
            for (String path : FileConfig.snsPaths) {
                scanPath(path, false);
            }
        }

        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        listener.onFilesLoaded(FileCategoryHelper.FileCategory.OtherPic, results);
    }
}
