/*
 * Stand-in for AndroidX Core's FileProvider, which is not served here. getUriForFile maps a file
 * under one of the provider's external-path roots (its FILE_PROVIDER_PATHS resource) to
 * content://authority/name/relative-path, and refuses any other file. Nothing reads files back
 * through it in this app, so the provider itself answers no queries.
 */
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileProvider extends ContentProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
        try (XmlResourceParser paths = context.getResources().getXml(info.metaData.getInt("android.support.FILE_PROVIDER_PATHS"))) {
            String path = file.getCanonicalPath();
            for (int type = paths.getEventType(); type != XmlResourceParser.END_DOCUMENT; type = paths.next()) {
                // Only external-path entries count here; AndroidX also maps files-path, cache-path
                // and other root tags.
                if (type == XmlResourceParser.START_TAG && paths.getName().equals("external-path")) {
                    String root = new File(Environment.getExternalStorageDirectory(), paths.getAttributeValue(null, "path")).getCanonicalPath();
                    // The first containing root wins here; AndroidX picks the longest one.
                    if (path.startsWith(root + "/")) {
                        return new Uri.Builder().scheme("content").authority(authority)
                                .appendPath(paths.getAttributeValue(null, "name"))
                                .appendEncodedPath(Uri.encode(path.substring(root.length() + 1), "/")).build();
                    }
                }
            }
        } catch (IOException | org.xmlpull.v1.XmlPullParserException e) {
            throw new IllegalArgumentException("Failed to read the paths of " + authority, e);
        }
        throw new IllegalArgumentException("Failed to find configured root that contains " + file);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    /**
     * AndroidX answers with a MIME type from the file extension, not null.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
