/*
 * Stand-in for the device's media scanner (a shadow of MediaScannerConnection): scanFile indexes
 * each media file in the MediaStore stand-in, video or audio by whether it has a picture, with
 * the facts ffprobe reads and the file's time as date_added, then calls back with its content
 * URI (null for a file that is no media). A file already indexed keeps its row.
 */
package device;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.apache.commons.io.FilenameUtils;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@Implements(MediaScannerConnection.class)
public class MediaScanner {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            Uri uri = index(context.getContentResolver(), new File(path));
            if (callback != null) {
                callback.onScanCompleted(path, uri);
            }
        }
    }

    private static Uri index(ContentResolver resolver, File file) {
        Device.Info info = Device.probe(file);
        if (info == null) {
            return null;
        }
        Uri table = info.width > 0 ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = resolver.query(table, new String[]{"_id"}, "_data=?", new String[]{file.getPath()}, null)) {
            if (cursor.moveToFirst()) {
                return ContentUris.withAppendedId(table, cursor.getLong(0));
            }
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("_display_name", file.getName());
        values.put("title", FilenameUtils.getBaseName(file.getName()));
        values.put("mime_type", (info.width > 0 ? "video/" : "audio/") + FilenameUtils.getExtension(file.getName()));
        values.put("duration", info.duration);
        values.put("width", info.width);
        values.put("height", info.height);
        values.put("date_added", file.lastModified() / 1000);
        return resolver.insert(table, values);
    }
}
