/*
 * Drives the main start screen under Robolectric: setUp registers a media provider, sets the
 * static ad fields and builds the activity, and each test then clicks views or calls callbacks and
 * reads the activities the screen started from the shadow's queue. open and menuItem wrap the
 * clock, click and looper steps a start needs, and classOf turns a started intent into the class
 * it names. The tests cover the three tagger buttons and their sizes, the menu panel, permission
 * results, a resize helper and the back key.
 */
package telratra.crete.video.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import mediaprovider.MediaProvider;
import telratra.crete.video.ExitActivity;
import telratra.crete.video.tag.imagetag.TELRATRA_VIDEO_TAG_ImageHome;
import telratra.crete.video.tag.musictag.TELRATRA_VIDEO_TAG_MHome;
import telratra.crete.video.tag.musictag.TELRATRA_VIDEO_TAG_MPrivacyPolicy;
import telratra.video.tag.videotag.TELRATRA_VIDEO_TAG_Home;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    /**
     * Rebuilt by setUp before every test, so clicks in one test never see the queue or state
     * another test left.
     */
    private TELRATRA_VIDEO_TAG_Start start;

    @Before
    public void setUp() {
        // The authority "media" is answered by MediaProvider, so any media store query made while
        // the screen is created has a provider behind it.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // an interstitial unit from the config: each button first tries its ad, which fails here
        SplashScreen.fullscreen_start = "ca-start";
        // Both static fields are set before buildActivity so the screen already sees them when it
        // is created.
        SplashScreen.ads_loading_flg = "1";
        start = Robolectric.buildActivity(TELRATRA_VIDEO_TAG_Start.class).setup().get();
        // Anything started while the screen was set up is dropped here, so a test's first
        // getNextStartedActivity returns what its own click started.
        shadowOf(start).clearNextStartedActivities();
    }

    /** Clicks a view after the 800 ms guard against double taps and lets the ad's failure arrive. */
    private Class<?> open(int id) {
        // One second is more than the 800 ms guard, so consecutive calls to open each count as a
        // fresh tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        start.findViewById(id).performClick();
        // Running the main looper's queue delivers the ad's failure, and only after that does the
        // screen go on to start its tagger; reading the queue earlier would give null.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(start).getNextStartedActivity();
        // null means the click started nothing, which makes the caller's assertEquals fail with a
        // readable message instead of a NullPointerException.
        return intent == null ? null : classOf(intent);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            // The component's class name is loaded so tests can compare against class literals; a
            // name with no class on the test classpath fails the test as an AssertionError.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void buttonsOpenTheirTaggersAndViewsAreSized() {
        assertEquals(TELRATRA_VIDEO_TAG_Home.class, open(R.id.vtag));
        assertEquals(TELRATRA_VIDEO_TAG_MHome.class, open(R.id.mtag));
        assertEquals(TELRATRA_VIDEO_TAG_ImageHome.class, open(R.id.itag));
        ViewGroup.LayoutParams params = start.findViewById(R.id.vtag).getLayoutParams();
        // Width and height must be real pixel sizes, not MATCH_PARENT or WRAP_CONTENT, which are
        // negative constants.
        assertTrue(params.width > 0 && params.height > 0);
        // Widths scale from a 1080-pixel reference: a 720-pixel-wide screen expects 720 * 620 /
        // 1080 = 413, integer division dropping the .33.
        assertEquals(start.getResources().getDisplayMetrics().widthPixels * 620 / 1080, params.width);
    }

    /** Opens the menu panel, then clicks its item at the index (rate, share, privacy, close). */
    private Intent menuItem(int index) {
        start.findViewById(R.id.ivmore).performClick();
        // Opening swaps the two views: the panel becomes visible and the more button leaves the
        // layout, and an item click must swap them back.
        assertEquals(View.VISIBLE, start.findViewById(R.id.lmenu).getVisibility());
        assertEquals(View.GONE, start.findViewById(R.id.ivmore).getVisibility());
        ((ViewGroup) start.findViewById(R.id.lmenu)).getChildAt(index).performClick();
        assertEquals(View.GONE, start.findViewById(R.id.lmenu).getVisibility());
        assertEquals(View.VISIBLE, start.findViewById(R.id.ivmore).getVisibility());
        // Read only after the panel checks, so each call returns what its own item started.
        return shadowOf(start).getNextStartedActivity();
    }

    @Test
    public void menuPanelActions() {
        Intent rate = menuItem(0);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + start.getPackageName(), rate.getDataString());

        Intent share = menuItem(1);
        // The share item may send a chooser wrapping the ACTION_SEND intent; unwrapping it lets
        // one check pass either way.
        if (Intent.ACTION_CHOOSER.equals(share.getAction())) {
            share = share.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        assertEquals(Intent.ACTION_SEND, share.getAction());

        assertEquals(TELRATRA_VIDEO_TAG_MPrivacyPolicy.class, classOf(menuItem(2)));
        // The close item only hides the panel, so nothing is started and the queue is empty.
        assertNull(menuItem(3));
    }

    /**
     * On Android 13+ the storage permissions are always refused: the start screen stays and goes on to ask for
     * reading; an interrupted request (no results) changes nothing, in the older start screen too.
     */
    @Test
    public void refusedOrInterruptedPermissionsKeepStartScreen() {
        // The screen asks for storage access while it is created, under request code 100.
        assertEquals(100, shadowOf(start).getLastRequestedPermission().requestCode);
        start.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(110, shadowOf(start).getLastRequestedPermission().requestCode);
        start.onRequestPermissionsResult(110, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        start.onRequestPermissionsResult(100, new String[0], new int[0]);
        // Still false only if none of the three results made the screen finish.
        assertFalse(start.isFinishing());

        // The same interrupted and refused results go to the older start screen in
        // telratra.video.tag, built with its own setup.
        Activity older = Robolectric.buildActivity(telratra.video.tag.TELRATRA_VIDEO_TAG_Start.class).setup().get();
        older.onRequestPermissionsResult(100, new String[0], new int[0]);
        older.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(older.isFinishing());
    }

    /** A top margin given on the 1080x1920 reference is scaled by the screen's height, as the other sizes are. */
    @Test
    public void relativeTopMarginScalesWithScreenHeight() {
        View view = new View(start);
        // 192 is one tenth of the 1920-pixel reference height, so on a screen 800 pixels high both
        // the top margin and the height come out as 80.
        ResizeUtils.SetUIRelativeTopMargin(start, view, 1080, 192, 192);
        int height = start.getResources().getDisplayMetrics().heightPixels;
        // The cast holds only if the helper gave the new view RelativeLayout.LayoutParams, since a
        // freshly made View has no layout params of its own.
        assertEquals(height / 10, ((RelativeLayout.LayoutParams) view.getLayoutParams()).topMargin);
        assertEquals(height / 10, view.getLayoutParams().height);
    }

    @Test
    public void backOpensExitScreen() {
        start.onBackPressed();
        // Back is expected to start ExitActivity, found as the next intent in the shadow's queue.
        assertEquals(ExitActivity.class, classOf(shadowOf(start).getNextStartedActivity()));
    }
}
