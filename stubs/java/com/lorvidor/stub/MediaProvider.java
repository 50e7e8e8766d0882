// Host stand-in for the phone's media provider (MediaStore, authority media; Robolectric's own fake keeps a row's _size at 0 after its file is written, where the device gives the file's length, which the transfer announces before the file): one table of files in memory, each kept as a real file under the provider's folder; external/images/media, external/audio/media and external/video/media are its images, audio and videos, external/file all of them; a row's _size is its file's length; openFile opens the file for reading or writing.
package com.lorvidor.stub;

import android.content.ContentValues;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class MediaProvider extends ProviderBase {

    @Override
    protected String table(Uri uri) {
        List<String> path = uri.getPathSegments();
        return path.size() >= 2 ? "files" : null;
    }

    @Override
    protected ContentValues where(Uri uri) {
        ContentValues where = new ContentValues();
        List<String> path = uri.getPathSegments();
        if (path.size() >= 2 && path.get(1).equals("images")) {
            where.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        } else if (path.size() >= 2 && path.get(1).equals("audio")) {
            where.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO);
        } else if (path.size() >= 2 && path.get(1).equals("video")) {
            where.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        }
        return where;
    }

    @Override
    protected void onInsert(Uri uri, String table, ContentValues row) {
        if (!row.containsKey(MediaStore.MediaColumns.DATE_MODIFIED)) {
            row.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        }
        if (!row.containsKey(MediaStore.MediaColumns.DATA)) {
            String name = row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
            File file = new File(new File(getContext().getFilesDir(), "media"), row.getAsLong("_id") + "_" + (name == null ? "" : new File(name).getName()));
            row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        }
    }

    @Override
    protected Object value(ContentValues row, String column) {
        if (column.equals(MediaStore.MediaColumns.SIZE)) {
            return new File(row.getAsString(MediaStore.MediaColumns.DATA)).length();
        }
        return super.value(row, column);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<ContentValues> found = select(uri, "files", null, null);
        if (found.size() != 1) {
            throw new FileNotFoundException("no media file " + uri);
        }
        File file = new File(found.get(0).getAsString(MediaStore.MediaColumns.DATA));
        if (!mode.startsWith("r")) {
            file.getParentFile().mkdirs();
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }
}
