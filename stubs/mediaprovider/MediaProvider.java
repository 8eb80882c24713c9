/*
 * Stand-in for Android's media provider (MediaStore, authority "media"), which Robolectric does not have.
 * It keeps the video, image and audio rows in one SQLite table, as the real provider does, and answers
 * the URIs the app reads and writes: <volume>/video/media, <volume>/images/media, <volume>/audio/media
 * (each with an optional /id) and <volume>/audio/albums (one row per album of the audio rows).
 * It also answers MediaStore.createWriteRequest with a PendingIntent, as Android 11+ does.
 * Registered by the tests and the start run with Robolectric.setupContentProvider(MediaProvider.class, "media").
 */
package mediaprovider;

import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

public class MediaProvider extends ContentProvider {

    private static final String[] COLUMNS = {"_data", "_display_name", "title", "album", "artist", "album_id INTEGER",
            "description", "duration", "year", "genre", "size", "mime_type", "date_added", "date_modified",
            "is_pending", "bucket_display_name"};

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "media.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                StringBuilder sql = new StringBuilder("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, media_type TEXT");
                for (String column : COLUMNS) {
                    sql.append(", ").append(column);
                }
                db.execSQL(sql.append(")").toString());
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The media type a URI names (video, images or audio), or "albums" for the audio albums. */
    private static String type(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() >= 3 && segments.get(1).equals("audio") && segments.get(2).equals("albums")) {
            return "albums";
        }
        return segments.get(1);
    }

    private static String id(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.size() > 3 ? segments.get(3) : null;
    }

    /** Adds the URI's media type (and id) to the caller's selection; the values stay parameters. */
    private static String where(Uri uri, String selection, String idColumn) {
        String where = id(uri) == null ? "" : idColumn + " = ?";
        if (!type(uri).equals("albums")) {
            where = where.isEmpty() ? "media_type = ?" : "media_type = ? AND " + where;
        }
        if (selection != null && !selection.isEmpty()) {
            where = where.isEmpty() ? "(" + selection + ")" : where + " AND (" + selection + ")";
        }
        return where.isEmpty() ? null : where;
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        java.util.ArrayList<String> args = new java.util.ArrayList<>();
        if (!type(uri).equals("albums")) {
            args.add(type(uri));
        }
        if (id(uri) != null) {
            args.add(id(uri));
        }
        if (selectionArgs != null) {
            java.util.Collections.addAll(args, selectionArgs);
        }
        return args.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = helper.getReadableDatabase();
        if (type(uri).equals("albums")) {
            String albums = "(SELECT album_id AS _id, album, artist, COUNT(*) AS numsongs FROM files"
                    + " WHERE media_type = 'audio' GROUP BY album_id)";
            return db.query(albums, projection, where(uri, selection, "_id"), args(uri, selectionArgs),
                    null, null, sortOrder);
        }
        return db.query("files", projection, where(uri, selection, "_id"), args(uri, selectionArgs),
                null, null, sortOrder);
    }

    /** Adds each column that the values name and the table lacks. */
    private void addColumns(SQLiteDatabase db, ContentValues values) {
        try (Cursor cursor = db.query("files", null, null, null, null, null, null, "0")) {
            for (String key : values.keySet()) {
                if (cursor.getColumnIndex(key) < 0) {
                    db.execSQL("ALTER TABLE files ADD COLUMN \"" + key.replace("\"", "") + "\"");
                }
            }
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues row = new ContentValues(values);
        addColumns(db, row);
        row.put("media_type", type(uri));
        long id = db.insert("files", null, row);
        return id < 0 ? null : uri.buildUpon().appendPath(String.valueOf(id)).build();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        addColumns(db, values);
        return db.update("files", values, where(uri, selection, "_id"), args(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete("files", where(uri, selection, "_id"), args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** MediaStore.createWriteRequest: the PendingIntent that asks the user to let the app write the items. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"create_write_request".equals(method)) {
            return null;
        }
        Intent intent = new Intent("android.provider.action.REQUEST_WRITE").putExtras(extras);
        Bundle result = new Bundle();
        result.putParcelable("result", PendingIntent.getActivity(getContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }
}
