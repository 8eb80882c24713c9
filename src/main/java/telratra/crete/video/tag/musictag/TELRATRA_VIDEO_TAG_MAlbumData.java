/*
 * Plain holder for one album entry, kept in the shared albumdata list.
 */
package telratra.crete.video.tag.musictag;

import android.graphics.Bitmap;

public class TELRATRA_VIDEO_TAG_MAlbumData {
    public long id;
    public String name;
    public String aid;
    public String artwork;
    public Bitmap bitmap;
}
