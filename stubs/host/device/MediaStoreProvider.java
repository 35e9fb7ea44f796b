/*
 * Stand-in for the device's MediaStore provider (authority "media"), replacing Robolectric's
 * fake: a video and an audio table in an in-memory SQLite database, reached through
 * content://media/<volume>/<video|audio>/media[/<_id>] with projection, selection and order.
 * Rows come from the app's inserts and from the media scanner stand-in.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class MediaStoreProvider extends ContentProvider {
    private static final String COLUMNS = "_data TEXT, title TEXT, _display_name TEXT, description TEXT, mime_type TEXT,"
            + " datetaken INTEGER, date_added INTEGER, duration INTEGER, width INTEGER, height INTEGER,"
            + " bucket_id INTEGER, bucket_display_name TEXT";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMNS + ")");
                db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMNS + ")");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    private static boolean hasId(Uri uri) {
        return uri.getPathSegments().size() > 3;
    }

    /** An _id in the URI narrows the selection to that row. */
    private static String where(Uri uri, String selection) {
        return hasId(uri) ? DatabaseUtils.concatenateWhere(selection, "_id=?") : selection;
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        return hasId(uri) ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()}) : selectionArgs;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    /** As on a device, a row gets the time it was added unless the caller gives one. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!values.containsKey("date_added")) {
            values.put("date_added", System.currentTimeMillis() / 1000);
        }
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + table(uri);
    }
}
