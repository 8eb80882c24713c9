/*
 * Robolectric tests that follow the app's start-up chain. launch resolves the manifest's launcher
 * activity, and follow builds it and advances the main looper until it starts another activity,
 * which is then built and returned. The tests cover no network, a config served by a local
 * MockWebServer, a connection dropped mid-body, and the older Splash. They share the "bdcPref"
 * preferences, where config_url points the splash at the server.
 */
package telratra.crete.video.tag;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import mediaprovider.MediaProvider;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import telratra.crete.video.Splash;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * The application context is used for preferences, system services and package lookups.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Starts the manifest's launcher activity and returns the activity it opens once the waits are over. */
    private Activity launch(int seconds) throws Exception {
        // Restricting the intent to this package makes the lookup find only this app's launcher.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().resolveActivity(main, 0);
        // The class name comes from the manifest, so the test follows whichever activity is marked
        // as the launcher.
        return follow(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main, seconds);
    }

    private Activity follow(Class<? extends Activity> first, Intent intent, int seconds) throws Exception {
        Activity splash = Robolectric.buildActivity(first, intent).setup().get();
        Intent next = null;
        // Runs seconds × 10 steps of 100 ms of looper time, so launch(5) allows up to 50 steps.
        // Thread.sleep(20) gives background threads, such as the config download, real time
        // between steps. The loop stops as soon as a started activity appears.
        for (int i = 0; i < seconds * 10 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        // If nothing was started, next is null here and the test fails with a
        // NullPointerException.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
    }

    /**
     * The start run of the README: with no network the launcher goes on to the start screen; prints that screen's
     * texts and clickable views and writes target/start-screen.png.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void launcherReachesStartScreenWithoutNetwork() throws Exception {
        // Registers MediaProvider under the "media" authority so that media store queries made by
        // the screens get a provider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // With no active network info, the app sees no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity screen = launch(5);
        // Runs any posts left over from start-up before the view tree is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Reached " + screen.getClass().getName());
        assertEquals(TELRATRA_VIDEO_TAG_Start.class, screen.getClass());
        print(screen.getWindow().getDecorView(), "");

        View root = screen.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size. The NATIVE graphics mode lets draw()
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("user.dir"), "target/start-screen.png");
        // Creates target/ if it is missing so that the file can be opened.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    private static void print(View view, String indent) {
        // Views that are invisible or gone are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id print an empty name instead of failing the resource lookup.
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "text \"" + ((TextView) view).getText() + "\" " + id);
        }
        if (view.isClickable()) {
            System.out.println(indent + "clickable " + view.getClass().getSimpleName() + " " + id
                    + " " + view.getWidth() + "x" + view.getHeight());
        }
        if (view instanceof ViewGroup) {
            // Each level of nesting adds two spaces of indent.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * A config served from this machine: its key$value entries land in SplashScreen's statics and in "bdcPref";
     * an unknown key and a spaced value are taken as the parser does. With an app-open unit set, the splash waits
     * for that ad, which fails, and then goes on.
     */
    @Test
    public void servedConfigIsStoredAndLaunchGoesOn() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // Entries are separated by # and split into key and value at $. "pubid $ pub-42" is
            // expected to be stored as "pub-42". The entry "banner_video_home$", with an empty
            // value, and "nativeid_main", with no $, are both expected to come out as "11", as
            // asserted below.
            server.enqueue(new MockResponse().setBody(
                    "fullscreen_start$ca-start# pubid $ pub-42 #unknown$x#appopen$ca-open#appopenSplash$ca-splash"
                            + "#banner_video_home$#nativeid_main\n"));
            server.start();
            SharedPreferences prefs = context.getSharedPreferences("bdcPref", Context.MODE_PRIVATE);
            // commit() writes synchronously, so the splash reads this URL as soon as it starts.
            prefs.edit().putString("config_url", server.url("/").toString()).commit();

            // The long budget covers the splash waiting for the app-open ad to fail before it
            // moves on.
            Activity screen = launch(40);

            assertEquals(TELRATRA_VIDEO_TAG_Start.class, screen.getClass());
            // The config is requested at the server root as the package name followed by V7.txt.
            assertEquals("/" + context.getPackageName() + "V7.txt", server.takeRequest().getPath());
            assertEquals("ca-start", SplashScreen.fullscreen_start);
            assertEquals("pub-42", prefs.getString("pubid", null));
            assertEquals("ca-open", prefs.getString("appopen", null));
            assertEquals("ca-splash", prefs.getString("appopenSplash", null));
            assertEquals("11", prefs.getString("nativeid_main", null));
            assertEquals("11", prefs.getString("banner_video_home", null));
        }
    }

    /** The connection drops while the config is read: the splash goes on as when the server can't be reached. */
    @Test
    public void configCutOffMidwayStillReachesStartScreen() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // The server cuts the connection partway through sending the body.
            server.enqueue(new MockResponse().setBody("fullscreen_start$ca-start#pubid$pub-42#appopen$ca-open")
                    .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
            server.start();
            context.getSharedPreferences("bdcPref", Context.MODE_PRIVATE).edit()
                    .putString("config_url", server.url("/").toString()).commit();
            assertEquals(TELRATRA_VIDEO_TAG_Start.class, launch(10).getClass());
        }
    }

    /** The older splash, with its own app-open unit and no network, opens the start screen once its wait ends. */
    @Test
    public void olderSplashOpensStartScreen() throws Exception {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Splash is not the launcher, so it is started directly with an empty Intent.
        assertEquals(TELRATRA_VIDEO_TAG_Start.class, follow(Splash.class, new Intent(), 10).getClass());
    }
}
