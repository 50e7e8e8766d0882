package com.lorvidor.cleaneveryday.util;

import android.content.Context;

import com.lorvidor.cleaneveryday.model.FileCategoryHelper;
import com.lorvidor.cleaneveryday.model.FileConfig;
import com.lorvidor.cleaneveryday.model.FileInfo;

import java.io.File;
import java.util.ArrayList;

public class LoadXGTask extends LoadTask {

    /**
     * FileConfig is initialised first so articleVideoPaths is ready before doInBackground reads it.
     */
    public LoadXGTask(Context c, int mode, OnRefreshListener l) {
        FileConfig.init(c);
        this.mode = mode;
        context = c;
        listener = l;
        results = new ArrayList<>();
    }

    @Override
    public void visitFile(File f, boolean isVoice) {
        String fileName = f.getName().toLowerCase();
        // Zero-length files, directories and .nomedia markers are never reported. The name check
        // works on the lowercased name.
        if (f.length() <= 0 || f.isDirectory() || fileName.equals(".nomedia")) {
            return;
        }
        FileInfo fileInfo = new FileInfo();
        fileInfo.filePath = f.getAbsolutePath();
        fileInfo.ModifiedDate = f.lastModified();
        fileInfo.fileSize = f.length();
        fileInfo.fc = FileCategoryHelper.FileCategory.XG;

        fileInfo.canRead = f.canRead();
        fileInfo.canWrite = f.canWrite();
        fileInfo.isHidden = f.isHidden();

        fileInfo.fileName = Util.getFileName(fileInfo.filePath);
        results.add(fileInfo);
    }

    @Override
    public Void doInBackground(Void... params) {
        // Only mode 0 scans. Any other mode still calls the listener, with an empty list.
        if (mode == 0) {
            for (String path : FileConfig.articleVideoPaths) {
                scanPath(path, false);
            }
        }

        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        listener.onFilesLoaded(FileCategoryHelper.FileCategory.XG, results);
    }
}
