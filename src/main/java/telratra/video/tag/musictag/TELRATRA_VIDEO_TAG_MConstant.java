/*
 * Static state shared by the screens: cached song and album lists, the chosen file and list index,
 * refresh flags set after a save, and from, which chooses the editor's source.
 */
package telratra.video.tag.musictag;

import java.util.ArrayList;

import telratra.crete.video.tag.musictag.TELRATRA_VIDEO_TAG_MSong;

public class TELRATRA_VIDEO_TAG_MConstant
{
    public static ArrayList<TELRATRA_VIDEO_TAG_MSong> aldata= new ArrayList<>();
    public static ArrayList<TELRATRA_VIDEO_TAG_MAlbumData> albumdata = new ArrayList<>();
    public static ArrayList<TELRATRA_VIDEO_TAG_MAlbumSong> albumsong= new ArrayList<>();
    public static ArrayList<String> albumiddata = new ArrayList<>();
    public static String filepath;
    public static int selected;
    public static Boolean updated=true;
    public static Boolean updatedalbum=true;
    public static int from;

}
