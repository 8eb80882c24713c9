/*
 * Static helpers of the video screens: rate and share the app, a short message, the display
 * width, and the device's videos read from the media store.
 */
package telratra.video.tag.videotag;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

public class TELRATRA_VIDEO_TAG_Helper {

    static final String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DATA, MediaStore.Video.Media.ALBUM, MediaStore.Video.Media.DESCRIPTION};

    /** Opens the app's page in the store. */
    public static void rate(Context context) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        context.startActivity(i);
    }

    /** Sends a short text with the app's store link to whichever app the user picks. */
    public static void share(Context context) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(i);
    }

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Refills TELRATRA_VIDEO_TAG_Constant.vdata with one Video per row of MediaStore.Video, in the
     * order the media store gives them.
     */
    public static void getAllMedia(Context context) {
        TELRATRA_VIDEO_TAG_Constant.vdata.clear();
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                TELRATRA_VIDEO_TAG_Constant.vdata.add(read(cursor));
            }
            cursor.close();
        }
    }

    /** The Video of the media store row whose file is the given path, or an empty Video when none is. */
    public static TELRATRA_VIDEO_TAG_Video mysetOldData(Context context, String path) {
        TELRATRA_VIDEO_TAG_Video video = new TELRATRA_VIDEO_TAG_Video();
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Video.Media.DATA + " = ?", new String[]{path}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                video = read(cursor);
            }
            cursor.close();
        }
        return video;
    }

    static TELRATRA_VIDEO_TAG_Video read(Cursor cursor) {
        return new TELRATRA_VIDEO_TAG_Video(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                cursor.getString(3), cursor.getString(4));
    }
}
