/*
 * Gathers downloaded or received files in the background. Mode 0 walks FileConfig.downloadDirs and
 * any other mode walks FileConfig.qqFileRecvPaths. Each non-empty regular file is categorised by
 * Util.getFileInfoWithCategory, and the list is reported under the All category.
 */
package com.lorvidor.cleaneveryday.util;

import android.content.Context;

import com.lorvidor.cleaneveryday.model.FileCategoryHelper;
import com.lorvidor.cleaneveryday.model.FileConfig;
import com.lorvidor.cleaneveryday.model.FileInfo;

import java.io.File;
import java.util.ArrayList;

public class LoadFilesTask extends LoadTask {

    public LoadFilesTask(Context c, int mode, OnRefreshListener l) {
        FileConfig.init(c);
        this.mode = mode;
        context = c;
        listener = l;
        results = new ArrayList<FileInfo>();
    }

    @Override
    public void visitFile(File f, boolean isVoice) {
        String fileName = f.getName().toLowerCase();
        if (f.length() <= 0 || f.isDirectory() || fileName.equals(".nomedia")) {
            return;
        }
        // Files for which getFileInfoWithCategory returns null are left out of results.
        FileInfo fileInfo = Util.getFileInfoWithCategory(f.getAbsolutePath(), true);
        if (fileInfo != null) {
            results.add(fileInfo);
        }
    }

    @Override
    public Void doInBackground(Void... params) {
        if (mode == 0) {
            for (String path : FileConfig.downloadDirs) {
                scanPath(path, false);
            }
        } else {
            for (String path : FileConfig.qqFileRecvPaths) {
                scanPath(path, false);
            }
        }

        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        // AsyncTask runs onPostExecute on the UI thread, so the listener may update views
        // directly.
        listener.onFilesLoaded(FileCategoryHelper.FileCategory.All, results);
    }
}
