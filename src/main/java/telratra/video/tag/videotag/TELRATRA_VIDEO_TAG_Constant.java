/*
 * Holds shared static state for the app: the loaded video list, the selected list index and a
 * media row id.
 */
package telratra.video.tag.videotag;

import java.util.ArrayList;

public class TELRATRA_VIDEO_TAG_Constant {

    public static ArrayList<TELRATRA_VIDEO_TAG_Video> vdata=new ArrayList<>();
    public static long id;
    public static int selected=0;

    public TELRATRA_VIDEO_TAG_Constant(){}
}
