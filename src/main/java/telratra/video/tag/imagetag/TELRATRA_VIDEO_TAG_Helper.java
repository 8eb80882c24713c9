/*
 * Static helpers of the image screens: the device's images read from the media store, the display
 * width and a short message.
 */
package telratra.video.tag.imagetag;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.Toast;

import java.util.ArrayList;

public class TELRATRA_VIDEO_TAG_Helper {

    /**
     * One Image per row of MediaStore.Images: its id, display name and path, in the order the
     * media store gives them.
     */
    public static ArrayList<TELRATRA_VIDEO_TAG_Image> getAllShownImagesPath(Context context) {
        ArrayList<TELRATRA_VIDEO_TAG_Image> list = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(new TELRATRA_VIDEO_TAG_Image(cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
            }
            cursor.close();
        }
        return list;
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
