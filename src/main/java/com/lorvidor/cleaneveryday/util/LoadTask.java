/*
 * Abstract AsyncTask base for the file-loading tasks. Subclasses set context, mode, listener and
 * results in their constructors, override visitFile to filter and record files, and call scanPath
 * from doInBackground. onPostExecute then hands results to the listener.
 */
package com.lorvidor.cleaneveryday.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lorvidor.cleaneveryday.model.FileCategoryHelper;
import com.lorvidor.cleaneveryday.model.FileInfo;

import java.io.File;
import java.util.ArrayList;

public abstract class LoadTask extends AsyncTask<Void, Void, Void> {
    public Context context;
    /**
     * Filled during the background walk. Each subclass constructor replaces it with a fresh list.
     */
    public ArrayList<FileInfo> results = new ArrayList<>();
    public int mode;

    public interface OnRefreshListener {
        void onFilesLoaded(FileCategoryHelper.FileCategory fc, ArrayList<FileInfo> list);
    }

    public OnRefreshListener listener;

    /**
     * Does nothing by default, so a subclass that does not override it collects no files.
     */
    public void visitFile(File f, boolean isVoice) {
    }

    // Walks the path recursively and hands every regular file to visitFile.
    public void scanPath(String path, boolean isVoice) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (file.isFile()) {
            visitFile(file, isVoice);
        } else {
            // listFiles returns null on an I/O error, so unreadable directories are skipped.
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    scanPath(f.getAbsolutePath(), isVoice);
                }
            }
        }
    }
}
