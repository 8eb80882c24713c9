/*
 * Shows the privacy policy layout, with its base context wrapped by the shared font wrapper.
 * back(View) has the shape of an XML click handler and simply finishes the activity.
 */
package telratra.crete.video.tag.musictag;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import telratra.crete.video.tag.R;
import telratra.video.tag.calligraphy.TELRATRA_VIDEO_TAG_MCalligraphyContextWrapper;

public class TELRATRA_VIDEO_TAG_MPrivacyPolicy extends Activity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(TELRATRA_VIDEO_TAG_MCalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telratra_video_tag_mactivity_privacy_policy);
    }

    public void back(View view) {
        finish();
    }
}
