/*
 * Plain holder for one album song; the song list takes its path and the editor takes its bitmap.
 */
package telratra.video.tag.musictag;

import android.graphics.Bitmap;

public class TELRATRA_VIDEO_TAG_MAlbumSong
{
    public long id;
    public String name;
    public String path;
    public String artwork;
    public String artist;
    public Bitmap bitmap;
    public int duration;
}
