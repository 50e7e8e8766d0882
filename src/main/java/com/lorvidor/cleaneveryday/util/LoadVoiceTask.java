/*
 * Collects audio files for the Music category in the background. Mode 0 scans voicePaths and
 * downloadDirs, and other modes scan two fixed subfolders under each entry of tencentDirs. Every
 * scan passes true, so FileConfig.isVoiceFile decides which non-empty files are kept. The
 * resulting list goes to the listener in onPostExecute.
 */
package com.lorvidor.cleaneveryday.util;

import android.content.Context;
import android.text.TextUtils;

import com.lorvidor.cleaneveryday.model.FileCategoryHelper;
import com.lorvidor.cleaneveryday.model.FileConfig;
import com.lorvidor.cleaneveryday.model.FileInfo;

import java.io.File;
import java.util.ArrayList;

public class LoadVoiceTask extends LoadTask {

    public LoadVoiceTask(Context c, int mode, OnRefreshListener l) {
        FileConfig.init(c);
        this.mode = mode;
        context = c;
        listener = l;
        results = new ArrayList<>();
    }

    @Override
    public void visitFile(File f, boolean isVoice) {
        String fileName = f.getName().toLowerCase();
        if (f.length() <= 0 || f.isDirectory() || fileName.equals(".nomedia")) {
            return;
        }

        if (isVoice) {
            // Files that FileConfig.isVoiceFile rejects are skipped; only files it accepts become
            // FileInfo entries.
            if (!FileConfig.isVoiceFile(f)) {
                return;
            }
        }

        FileInfo fileInfo = new FileInfo();
        fileInfo.filePath = f.getAbsolutePath();
        fileInfo.ModifiedDate = f.lastModified();
        fileInfo.fileSize = f.length();
        fileInfo.fc = FileCategoryHelper.FileCategory.Music;

        fileInfo.canRead = f.canRead();
        fileInfo.canWrite = f.canWrite();
        fileInfo.isHidden = f.isHidden();

        fileInfo.fileName = Util.getFileName(fileInfo.filePath);
        results.add(fileInfo);
    }

    @Override
    public Void doInBackground(Void... params) {
        if (mode == 0) {
            for (String path : FileConfig.voicePaths) {
                scanPath(path, true);
            }
            for (String path : FileConfig.downloadDirs) {
                scanPath(path, true);
            }
        } else {
            for (String path : FileConfig.tencentDirs) {
                // Empty entries are skipped, because appending to them would otherwise yield
                // "/MobileQQ", a path at the filesystem root.
                if (TextUtils.isEmpty(path))
                    continue;
                // For a base directory D, the two roots scanned are D/MobileQQ and
                // D/QQ_Collection/audio.
                scanPath(path + "/MobileQQ", true);
                scanPath(path + "/QQ_Collection/audio", true);
            }
        }

        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        listener.onFilesLoaded(FileCategoryHelper.FileCategory.Music, results);
    }
}
