/*
 * Robolectric tests that drive the video tag app against a media store provider registered in
 * memory. Each test adds fake video rows with addVideo, then either drives the screens through
 * their views or calls the helper methods directly, and checks the rows, files, toasts and started
 * intents that result. The static helpers walk view trees, read adapter rows and advance the main
 * looper, because dialog clicks and list loads only finish once posted work has run. Shared static
 * state in TELRATRA_VIDEO_TAG_Constant is cleared before each test.
 */
package telratra.video.tag.videotag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import mediaprovider.MediaProvider;
import telratra.crete.video.tag.R;
import telratra.crete.video.tag.videotag.TELRATRA_VIDEO_TAG_EditTag;

@RunWith(RobolectricTestRunner.class)
public class VideoTaggerTest {
    Context app;
    File root;

    @Before
    public void setUp() {
        // Registers MediaProvider under the authority "media", so resolver calls on MediaStore
        // URIs reach it and not the framework's own provider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        app = RuntimeEnvironment.getApplication();
        root = Environment.getExternalStorageDirectory();
        // vdata is static, so without this clear the rows one test loads would still be there in
        // the next.
        TELRATRA_VIDEO_TAG_Constant.vdata.clear();
    }

    /** A small file that is no real video, and its row in the media store. */
    File addVideo(String dir, String title, String album, String desc) throws Exception {
        // The file goes under external storage at dir/title.mp4, and its DATA column holds that
        // absolute path, so the app's paths line up with real files it can rename or move.
        File f = new File(root, dir + "/" + title + ".mp4");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[]{0, 0, 0, 8, 'f', 't', 'y', 'p'});
        ContentValues v = new ContentValues();
        v.put(MediaStore.Video.Media.DATA, f.getAbsolutePath());
        v.put(MediaStore.Video.Media.TITLE, title);
        v.put(MediaStore.Video.Media.ALBUM, album);
        v.put(MediaStore.Video.Media.DESCRIPTION, desc);
        // Rows get ids in insert order starting at 1, and the tests below rely on that: the second
        // video added is queried as "_id = 2".
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
        return f;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 300 times, sleeping 10 ms and then running 20 ms of looper time on each
        // pass, so the condition gets about 6 s of looper time before the final assertion fails
        // the test.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The first view of that type in the dialog, or with text given, the first with that text. */
    static <T extends View> T find(View v, Class<T> type, String text) {
        // The text is only read when it is given, so callers that pass text must ask for a
        // TextView kind, as Button and EditText are; the search is depth first and returns the
        // view itself before its children.
        if (type.isInstance(v) && (text == null || text.equals(text(v)))) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type, text);
                if (t != null) return t;
            }
        }
        return null;
    }

    static <T extends View> T find(Dialog d, Class<T> type, String text) {
        return find(d.getWindow().getDecorView(), type, text);
    }

    static List<String> rows(AdapterView<?> list) {
        List<String> rows = new ArrayList<>();
        // Each row is the toString of the adapter's item, so the lists compare against the names
        // as the adapter holds them.
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(list.getAdapter().getItem(i).toString());
        return rows;
    }

    /** Presses OK; the dialog hands the press to its listener through the main looper. */
    static void ok(AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void later() {
        // Runs everything posted to the main looper that falls due within the next two seconds,
        // before the test's next click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void editTagsAndMoveVideo() throws Exception {
        addVideo("Movies", "Beach", "Trips", "Sunny");
        File party = addVideo("Movies", "Party", "Home", "Loud");

        TELRATRA_VIDEO_TAG_Home home = Robolectric.buildActivity(TELRATRA_VIDEO_TAG_Home.class).setup().get();
        GridView gv = home.findViewById(R.id.gvvideo);
        await(() -> gv.getChildCount() == 2);
        assertEquals("Beach", text(gv.getChildAt(0).findViewById(R.id.tvlist)));
        assertEquals("Party", text(gv.getChildAt(1).findViewById(R.id.tvlist)));

        // the option popup: rate, share, privacy
        Intent[] sent = new Intent[3];
        // Clicking a menu row closes the popup, as the assertion after it shows, so each pass
        // opens it again before picking row 0, 1 or 2.
        for (int row = 0; row < 3; row++) {
            home.findViewById(R.id.ivoption).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            ListView menu = popup.getContentView().findViewById(R.id.spinlist);
            assertEquals(List.of("Rate Us", "Share this app", "Privacy Policy"), rows(menu));
            menu.performItemClick(null, row, 0);
            assertFalse(popup.isShowing());
            sent[row] = shadowOf(home).getNextStartedActivity();
        }
        assertEquals("market://details?id=telratra.crete.video.tag", sent[0].getDataString());
        assertEquals(Intent.ACTION_SEND, sent[1].getAction());
        assertTrue(sent[1].getStringExtra(Intent.EXTRA_TEXT).contains("telratra.crete.video.tag"));
        // The privacy row starts no activity; it only shows the toast checked next.
        assertNull(sent[2]);
        assertEquals("Privacy Policy", ShadowToast.getTextOfLatestToast());

        later();
        // Position 1 is Party, the second video added, so the editor should open with Party's
        // title, album and description.
        gv.performItemClick(gv.getChildAt(1), 1, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(TELRATRA_VIDEO_TAG_EditTag.class.getName(), open.getComponent().getClassName());
        TELRATRA_VIDEO_TAG_EditTag edit = Robolectric.buildActivity(TELRATRA_VIDEO_TAG_EditTag.class, open).setup().get();
        EditText title = edit.findViewById(R.id.ettitle);
        assertEquals("Party", title.getText().toString());
        assertEquals("Home", text(edit.findViewById(R.id.etalbum)));
        assertEquals("Loud", text(edit.findViewById(R.id.etdesc)));
        // The fields stay locked until write access is granted.
        assertFalse(title.isEnabled());

        // edit asks for write access first; the fields unlock once it is granted
        later();
        edit.findViewById(R.id.ivedittag).performClick();
        // The first click only sends an intent sender request with code 1000; the fields unlock
        // once that same code comes back with RESULT_OK.
        assertEquals(1000, shadowOf(edit).getLastIntentSenderRequest().requestCode);
        assertFalse(title.isEnabled());
        shadowOf(edit).callOnActivityResult(1000, Activity.RESULT_OK, null);
        assertTrue(title.isEnabled());

        title.setText("Holiday");
        ((EditText) edit.findViewById(R.id.etalbum)).setText("Summer");
        ((EditText) edit.findViewById(R.id.etdesc)).setText("Hot");
        edit.findViewById(R.id.etpath).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // The chooser opens in the video's folder, Movies; the name dialog makes Best inside it,
        // and OK on the chooser picks that folder.
        find(chooser, Button.class, "New folder").performClick();
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        find(name, EditText.class, null).setText("Best");
        ok(name);
        ok(chooser);
        // The target path is the chosen folder plus the new title and .mp4: Movies + Best +
        // Holiday gives Movies/Best/Holiday.mp4.
        File moved = new File(root, "Movies/Best/Holiday.mp4");
        assertEquals(moved.getAbsolutePath(), text(edit.findViewById(R.id.etpath)));

        // done, then confirm the move
        later();
        edit.findViewById(R.id.ivedittag).performClick();
        // Saving a moved file asks for confirmation first; the ivallow view in the latest dialog
        // confirms it, and only then is the file moved.
        ShadowDialog.getLatestDialog().findViewById(R.id.ivallow).performClick();
        assertTrue(moved.exists());
        assertFalse(party.exists());
        assertEquals("Data Updated", ShadowToast.getTextOfLatestToast());
        // Id 2 is Party's row, since Beach was inserted first.
        Cursor row = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"title", "album", "description"}, "_id = 2", null, null);
        assertTrue(row.moveToFirst());
        assertEquals(List.of("Holiday", "Summer", "Hot"), List.of(row.getString(0), row.getString(1), row.getString(2)));
        row.close();
    }

    String[] row(String... columns) {
        // Every test that calls this adds exactly one video first, so id 1 is that video.
        Cursor c = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, "_id = 1", null, null);
        assertTrue(c.moveToFirst());
        String[] values = new String[columns.length];
        for (int i = 0; i < columns.length; i++) values[i] = c.getString(i);
        c.close();
        return values;
    }

    @Test
    public void editingOnlyTheAlbumKeepsTheFileName() throws Exception {
        File party = addVideo("Movies", "Party", "Home", "Loud");
        ContentValues v = new ContentValues();
        v.put(MediaStore.Video.Media.TITLE, "Fun");
        v.put(MediaStore.Video.Media.DISPLAY_NAME, "Party.mp4");
        // With no selection this updates every row, here just one, so the title (Fun) no longer
        // matches the file name (Party.mp4).
        app.getContentResolver().update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v, null, null);
        TELRATRA_VIDEO_TAG_Helper.getAllMedia(app);
        // The editor reads the list loaded by getAllMedia and the id set here, with position 0 as
        // the intent extra.
        TELRATRA_VIDEO_TAG_Constant.id = 1;
        TELRATRA_VIDEO_TAG_EditTag edit = Robolectric.buildActivity(TELRATRA_VIDEO_TAG_EditTag.class,
                new Intent(app, TELRATRA_VIDEO_TAG_EditTag.class).putExtra("position", 0)).setup().get();
        edit.findViewById(R.id.ivedittag).performClick();
        shadowOf(edit).callOnActivityResult(1000, Activity.RESULT_OK, null);
        ((EditText) edit.findViewById(R.id.etalbum)).setText("Summer");
        later();
        edit.findViewById(R.id.ivedittag).performClick();
        // Only the album changes: the title and display name stay as they were, and the file is
        // not renamed.
        assertEquals(List.of("Fun", "Summer", "Party.mp4"), List.of(row("title", "album", "_display_name")));
        assertTrue(party.exists());
    }

    @Test
    public void olderEditorSavesTheVideoRowAndTheFilesRealPath() throws Exception {
        addVideo("Movies", "Party", "Home", "Loud");
        TELRATRA_VIDEO_TAG_Helper.getAllMedia(app);
        TELRATRA_VIDEO_TAG_Constant.selected = 0;
        TELRATRA_VIDEO_TAG_Constant.id = 1;
        // Written in full because the import binds the simple name TELRATRA_VIDEO_TAG_EditTag to
        // the class in telratra.crete.video.tag.videotag.
        telratra.video.tag.videotag.TELRATRA_VIDEO_TAG_EditTag edit =
                Robolectric.buildActivity(telratra.video.tag.videotag.TELRATRA_VIDEO_TAG_EditTag.class).setup().get();
        EditText title = edit.findViewById(R.id.ettitle);
        String[] titles = {"Holiday", "Summer", "AC/DC"};
        // The renames chain: Party.mp4 becomes Holiday.mp4, then Summer.mp4. The title AC/DC holds
        // a slash, so the test expects the file to stay at Summer.mp4 while the row's title still
        // becomes AC/DC.
        String[] paths = {"Movies/Holiday.mp4", "Movies/Summer.mp4", "Movies/Summer.mp4"};
        for (int i = 0; i < 3; i++) {
            // Cleared each round so the toast checked is the one from this round's save.
            ShadowToast.reset();
            // The first call starts editing and the second, after the title is set, saves the row
            // and renames the file.
            edit.edit(null);
            title.setText(titles[i]);
            edit.edit(null);
            File f = new File(root, paths[i]);
            assertTrue(f.exists());
            assertEquals(List.of(titles[i], f.getAbsolutePath()), List.of(row("title", "_data")));
            assertEquals(f.getAbsolutePath(), text(edit.findViewById(R.id.etpath)));
            assertEquals("Data Updated", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void directoryChooserGoesUpIntoAndMakesFolders() throws Exception {
        File a = new File(root, "A");
        new File(a, "C").mkdirs();
        new File(a, "B").mkdirs();
        // x.mp4 is a plain file, so it must not appear among the folders listed.
        Files.write(new File(a, "x.mp4").toPath(), new byte[1]);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> chosen = new ArrayList<>();

        TELRATRA_VIDEO_TAG_DirectoryChooserDialog plain = new TELRATRA_VIDEO_TAG_DirectoryChooserDialog(activity, chosen::add);
        plain.chooseDirectory(a.getPath());
        // Without setNewFolderEnabled(true) the dialog has no New folder button.
        assertNull(find(ShadowAlertDialog.getLatestAlertDialog(), Button.class, "New folder"));

        TELRATRA_VIDEO_TAG_DirectoryChooserDialog chooser = new TELRATRA_VIDEO_TAG_DirectoryChooserDialog(activity, chosen::add);
        chooser.setNewFolderEnabled(true);
        // Given a file's path, the chooser opens in the file's folder, A.
        chooser.chooseDirectory(new File(a, "x.mp4").getPath());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = find(dialog, ListView.class, null);
        // Only folders are listed, after "..", in name order, even though C was made before B.
        assertEquals(List.of("..", "B", "C"), rows(list));
        // Row 1 is B, which is empty, so only ".." is left; each row 0 that follows goes up one
        // level, first back to A and then to the storage root, which lists A.
        list.performItemClick(null, 1, 0);
        assertEquals(List.of(".."), rows(list));
        list.performItemClick(null, 0, 0);
        assertEquals(List.of("..", "B", "C"), rows(list));
        list.performItemClick(null, 0, 0);
        assertTrue(rows(list).contains("A"));

        find(dialog, Button.class, "New folder").performClick();
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        find(name, EditText.class, null).setText("New");
        ok(name);
        assertTrue(new File(root, "New").isDirectory());
        // After the folder is made, the chooser moves into it, which is empty; OK then hands that
        // path to the callback once.
        assertEquals(List.of(".."), rows(list));
        ok(dialog);
        assertEquals(List.of(new File(root, "New").getAbsolutePath()), chosen);
    }

    @Test
    public void getAllMediaListsTheVideoRowsOnly() throws Exception {
        TELRATRA_VIDEO_TAG_Constant.vdata.add(new TELRATRA_VIDEO_TAG_Video());
        TELRATRA_VIDEO_TAG_Helper.getAllMedia(app);
        // The stray entry is gone, so getAllMedia replaces the list and does not append to it,
        // even when the store is empty.
        assertEquals(0, TELRATRA_VIDEO_TAG_Constant.vdata.size());

        File one = addVideo("V", "One", "A1", "D1");
        addVideo("V", "Two", "A2", "D2");
        addVideo("W", "Three", "A3", "D3");
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DATA, new File(root, "p.jpg").getAbsolutePath());
        // An image row in the same provider must not show up among the videos.
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        TELRATRA_VIDEO_TAG_Helper.getAllMedia(app);
        List<String> titles = new ArrayList<>();
        for (TELRATRA_VIDEO_TAG_Video v : TELRATRA_VIDEO_TAG_Constant.vdata) titles.add(v.getTitle());
        // Titles come back in insert order across both folders.
        assertEquals(List.of("One", "Two", "Three"), titles);
        TELRATRA_VIDEO_TAG_Video first = TELRATRA_VIDEO_TAG_Constant.vdata.get(0);
        assertEquals(one.getAbsolutePath(), first.getPath());
        assertEquals("A1", first.getAlbum());
        assertEquals("D1", first.getDescription());
    }

    @Test
    public void mysetOldDataReadsTheRowOfThatPath() throws Exception {
        addVideo("V", "One", "A1", "D1");
        File two = addVideo("V", "Two", "A2", "D2");
        TELRATRA_VIDEO_TAG_Video v = TELRATRA_VIDEO_TAG_Helper.mysetOldData(app, two.getAbsolutePath());
        assertEquals("Two", v.getTitle());
        assertEquals("A2", v.getAlbum());
        assertEquals("D2", v.getDescription());
        assertEquals(two.getAbsolutePath(), v.getPath());
        assertEquals(2, v.getId());

        // a quote in the path is a value, not SQL; a path with no row gives an empty Video
        assertNull(TELRATRA_VIDEO_TAG_Helper.mysetOldData(app, "/x/it's.mp4").getTitle());
        // A folder path has no row of its own, so the result is again a Video with no title.
        assertNull(TELRATRA_VIDEO_TAG_Helper.mysetOldData(app, new File(root, "V").getAbsolutePath()).getTitle());
    }
}
