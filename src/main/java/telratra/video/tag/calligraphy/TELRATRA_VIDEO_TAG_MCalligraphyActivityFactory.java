/*
 * Declares a hook that returns a View for an activity, given parent, name, context and attributes.
 */
package telratra.video.tag.calligraphy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

interface TELRATRA_VIDEO_TAG_MCalligraphyActivityFactory {

    View onActivityCreateView(View parent, View view, String name, Context context, AttributeSet attrs);
}
