/*
 * A PopupWindow of a set width that places itself relative to an anchor view: vertically centred
 * on it (0), above it (1) or below it (2), and horizontally centred on it (0), to its left (1) or
 * to its right (2).
 */
package telratra.video.tag.videotag;

import android.view.View;
import android.widget.PopupWindow;

public class TELRATRA_VIDEO_TAG_RelativePopupWindow extends PopupWindow {

    public void showOnAnchor(View anchor, int vertPos, int horizPos) {
        View content = getContentView();
        int w = getWidth();
        content.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int h = content.getMeasuredHeight();

        // showAsDropDown measures from the anchor's bottom-left corner.
        int y;
        switch (vertPos) {
            case 1:
                y = -anchor.getHeight() - h;
                break;
            case 2:
                y = 0;
                break;
            default:
                y = -(anchor.getHeight() + h) / 2;
                break;
        }
        int x;
        switch (horizPos) {
            case 1:
                x = -w;
                break;
            case 2:
                x = anchor.getWidth();
                break;
            default:
                x = (anchor.getWidth() - w) / 2;
                break;
        }
        showAsDropDown(anchor, x, y);
    }
}
