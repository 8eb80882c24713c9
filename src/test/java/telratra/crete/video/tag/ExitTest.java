/*
 * A Robolectric test of the exit screen's rating panel. Once the screen has settled, pressing rate
 * without a star only shows a toast. After a star is picked, rate opens the store page. "Not now"
 * finishes the activity.
 */
package telratra.crete.video.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import telratra.crete.video.ExitActivity;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    @Test
    public void rateNeedsAStarThenOpensTheStoreAndNotNowCloses() {
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        // Moves the main looper forward three seconds so that any delayed work of the screen runs
        // before the panel is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, exit.findViewById(R.id.linear_rate).getVisibility());
        assertTrue(exit.findViewById(R.id.ratenow).getLayoutParams().width > 0);

        exit.findViewById(R.id.ratenow).performClick();
        assertEquals("Please choose proper rating before rate now", ShadowToast.getTextOfLatestToast());
        // The missing rating must block the store intent, not merely warn about it.
        assertNull(shadowOf(exit).getNextStartedActivity());

        // Any star should unlock rating. This test uses the third.
        exit.findViewById(R.id.star3).performClick();
        exit.findViewById(R.id.ratenow).performClick();
        Intent rate = shadowOf(exit).getNextStartedActivity();
        assertEquals("market://details?id=" + exit.getPackageName(), rate.getDataString());

        exit.findViewById(R.id.notnow).performClick();
        assertTrue(exit.isFinishing());
    }
}
