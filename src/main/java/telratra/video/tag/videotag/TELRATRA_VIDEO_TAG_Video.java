/*
 * Plain holder for one video of the media store: its row id, title, path, album and description,
 * and the thumbnail the grid caches on it.
 */
package telratra.video.tag.videotag;

import android.graphics.Bitmap;

public class TELRATRA_VIDEO_TAG_Video {
    public long id;
    String title;
    String path;
    String album;
    String description;
    Bitmap bitmap;

    public TELRATRA_VIDEO_TAG_Video() {
    }

    public TELRATRA_VIDEO_TAG_Video(long id, String title, String path, String album, String description) {
        this.id = id;
        this.title = title;
        this.path = path;
        this.album = album;
        this.description = description;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public String getAlbum() {
        return album;
    }

    public String getDescription() {
        return description;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
