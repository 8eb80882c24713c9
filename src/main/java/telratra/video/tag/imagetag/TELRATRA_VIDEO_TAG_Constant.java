/*
 * Shared static state: the loaded image list and the grid index picked for editing.
 */
package telratra.video.tag.imagetag;

import java.util.ArrayList;

public class TELRATRA_VIDEO_TAG_Constant {
    public static ArrayList<TELRATRA_VIDEO_TAG_Image> idata = new ArrayList<>();
    public static int selected = 0;

    public TELRATRA_VIDEO_TAG_Constant() {
    }
}
