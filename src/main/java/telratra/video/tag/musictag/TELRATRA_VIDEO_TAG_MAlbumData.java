/*
 * Plain holder for one album; the song list shows its name as its header.
 */
package telratra.video.tag.musictag;

import android.graphics.Bitmap;

public class TELRATRA_VIDEO_TAG_MAlbumData
{
    public long id;
    public String name;
    public String artwork;
    public String aid;
    public Bitmap bitmap;
}
