/*
 * Plain holder for one image of the media store: its row id, its file name and its full path.
 */
package telratra.video.tag.imagetag;

public class TELRATRA_VIDEO_TAG_Image {
    long id;
    String name;
    String path;

    public TELRATRA_VIDEO_TAG_Image() {
    }

    public TELRATRA_VIDEO_TAG_Image(long id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
