/*
 * Reads the device's audio from the media store into the static lists of MConstant and provides
 * small formatting helpers. Each fetch method clears its list before filling it, so the list holds
 * only the result of the latest query, and it stays empty when the query gives no cursor. The
 * other methods turn an album id into its art, a path into a duration, milliseconds into a clock
 * string and a byte count into a readable size.
 */
package telratra.crete.video.tag.musictag;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import java.util.Locale;

public class TELRATRA_VIDEO_TAG_MHelper {

    public static void fetchAllSong(Context context) {
        // Clearing first means repeated calls, such as one on every resume, never duplicate songs.
        TELRATRA_VIDEO_TAG_MConstant.aldata.clear();
        // The cursor is read by position, so this column order must match the getLong(0) to
        // getString(5) calls below and the MSong constructor order of id, path, title, artist,
        // album, year.
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.YEAR};
        // Songs come back sorted by title.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Audio.Media.TITLE);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                TELRATRA_VIDEO_TAG_MConstant.aldata.add(new TELRATRA_VIDEO_TAG_MSong(cursor.getLong(0),
                        cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4),
                        cursor.getString(5)));
            }
            cursor.close();
        }
    }

    public static void fetchAllAlbum(Context context) {
        TELRATRA_VIDEO_TAG_MConstant.albumdata.clear();
        TELRATRA_VIDEO_TAG_MConstant.albumiddata.clear();
        String[] projection = {MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM};
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Audio.Albums.ALBUM);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                TELRATRA_VIDEO_TAG_MAlbumData album = new TELRATRA_VIDEO_TAG_MAlbumData();
                album.id = cursor.getLong(0);
                // The same _ID is also stored as a string and added to albumiddata, which stays
                // parallel to albumdata: each index in one list belongs to the same album in the
                // other.
                album.aid = cursor.getString(0);
                album.name = cursor.getString(1);
                TELRATRA_VIDEO_TAG_MConstant.albumdata.add(album);
                TELRATRA_VIDEO_TAG_MConstant.albumiddata.add(album.aid);
            }
            cursor.close();
        }
    }

    public static void fetchAlbumSong(Context context, String albumId) {
        TELRATRA_VIDEO_TAG_MConstant.albumsong.clear();
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION};
        // The album id is bound to the ? placeholder instead of being pasted into the selection
        // text.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Audio.Media.ALBUM_ID + " = ?", new String[]{albumId},
                MediaStore.Audio.Media.TITLE);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                TELRATRA_VIDEO_TAG_MAlbumSong song = new TELRATRA_VIDEO_TAG_MAlbumSong();
                song.id = cursor.getLong(0);
                song.name = cursor.getString(1);
                song.artist = cursor.getString(2);
                song.path = cursor.getString(3);
                // The media store's duration is in milliseconds and is read here as an int.
                song.duration = cursor.getInt(4);
                TELRATRA_VIDEO_TAG_MConstant.albumsong.add(song);
            }
            cursor.close();
        }
    }

    /** The album art the media store keeps for this id, or null when it has none. */
    public static Bitmap getAlbumart(Context context, long id) {
        Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), id);
        // Try-with-resources closes the descriptor after decoding, and any failure to open or
        // decode falls through to null.
        try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r")) {
            return BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
        } catch (Exception e) {
            return null;
        }
    }

    /** The length of the audio file in milliseconds, 0 when it can't be read. */
    public static long getDuration(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // extractMetadata can return null, and Long.parseLong(null) throws
            // NumberFormatException, which the catch turns into 0.
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            return 0;
        }
    }

    /** Milliseconds as [h:]m:ss. */
    public static String milliSecondsToTimer(long milliseconds) {
        // Example: 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds, so timer is "2:05" and the
        // result is "1:02:05". Under an hour, 65,000 ms gives "1:05".
        long hours = milliseconds / (1000 * 60 * 60);
        long minutes = (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (milliseconds % (1000 * 60)) / 1000;
        String timer = minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
        return hours > 0 ? hours + ":" + (minutes < 10 ? "0" : "") + timer : timer;
    }

    /** A file size in bytes as B, KB, MB or GB. */
    public static String unitSize(long size) {
        // Below 1024 the exact byte count is returned, with no decimals.
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        // Stops at GB, so larger sizes stay in GB. Example: 1,572,864 bytes is 1536.0 KB, then 1.5
        // MB, shown as "1.50 MB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal point a dot whatever the device language.
        return String.format(Locale.US, "%.2f %s", value, units[unit]);
    }

    public static Bitmap bitmapResize(Bitmap bitmap, int width, int height) {
        // Scales to exactly width by height without keeping the aspect ratio. The true flag turns
        // on filtering for a smoother result.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLog(String msg) {
        Log.d("MusicTag", msg);
    }
}
