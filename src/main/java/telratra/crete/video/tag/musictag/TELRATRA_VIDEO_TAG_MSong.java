/*
 * Holds one song row from the media store, filled by MHelper.fetchAllSong in the order id, path,
 * title, artist, album, year. The constructor leaves bitmap null.
 */
package telratra.crete.video.tag.musictag;

import android.graphics.Bitmap;

public class TELRATRA_VIDEO_TAG_MSong {
    long id;
    String path;
    public String title;
    public String artist;
    public String album;
    public String year;
    public Bitmap bitmap;

    public TELRATRA_VIDEO_TAG_MSong(long id, String path, String title, String artist, String album, String year) {
        this.id = id;
        this.path = path;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.year = year;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
