/*
 * Process-wide static state shared by the album and song screens: loaded lists, refresh flags, and
 * the chosen song's index, path and origin marker.
 */
package telratra.crete.video.tag.musictag;

import java.util.ArrayList;

public class TELRATRA_VIDEO_TAG_MConstant {
    public static int selected;
    public static ArrayList<TELRATRA_VIDEO_TAG_MSong> aldata = new ArrayList<>();
    public static ArrayList<TELRATRA_VIDEO_TAG_MAlbumData> albumdata = new ArrayList<>();
    public static ArrayList<TELRATRA_VIDEO_TAG_MAlbumSong> albumsong = new ArrayList<>();
    public static ArrayList<String> albumiddata = new ArrayList<>();
    /**
     * These flags start true, so the first album screen resume fetches; MAlbum clears updatedalbum
     * afterwards.
     */
    public static Boolean updated = true, updatedalbum = true;
    public static String filepath;
    public static int from = 0;
}
