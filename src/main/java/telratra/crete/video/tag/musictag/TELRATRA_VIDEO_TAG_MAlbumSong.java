/*
 * Plain holder for one song of an album; the song list reads its path for the editor.
 */
package telratra.crete.video.tag.musictag;

import android.graphics.Bitmap;

public class TELRATRA_VIDEO_TAG_MAlbumSong {
    public long id;
    public String name;
    public String artist;
    public String path;
    public String artwork;
    public Bitmap bitmap;
    public int duration;
}
