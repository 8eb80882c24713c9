/*
 * Wraps an activity's base context for the font hook. No font is configured anywhere in the app,
 * so the wrapper applies none and the views keep the theme's font.
 */
package telratra.video.tag.calligraphy;

import android.content.Context;
import android.content.ContextWrapper;

public class TELRATRA_VIDEO_TAG_MCalligraphyContextWrapper extends ContextWrapper {

    private TELRATRA_VIDEO_TAG_MCalligraphyContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context base) {
        return new TELRATRA_VIDEO_TAG_MCalligraphyContextWrapper(base);
    }
}
