/*
 * Tests the image tagger under Robolectric with native graphics, so images written with
 * Bitmap.compress are real files that Glide can show. image writes a file into Pictures under the
 * app's files folder and adds its media store row; tests then open the grid or the editor, unlock
 * editing through the write request, change the title or pick a folder in the chooser, and read
 * the row back through row. Where a test builds the editor without the grid, it fills
 * TELRATRA_VIDEO_TAG_Constant.idata from getAllShownImagesPath first.
 */
package telratra.video.tag.imagetag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mediaprovider.MediaProvider;
import telratra.crete.video.tag.R;
import telratra.crete.video.tag.imagetag.TELRATRA_VIDEO_TAG_ImageEdit;
import telratra.crete.video.tag.imagetag.TELRATRA_VIDEO_TAG_ImageHome;

/** The crete image tagger: the grid of the device's images and the editor that renames or moves one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageTaggerTest {
    /**
     * Application context used for every insert and query.
     */
    Context context;
    /**
     * Folder where every test image is written; folders made inside it are what the chooser
     * offers.
     */
    File pics;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        context = RuntimeEnvironment.getApplication();
        pics = new File(context.getFilesDir(), "Pictures");
        pics.mkdirs();
    }

    /** A small real image file and its MediaStore row; returns the row id. */
    long image(String name) throws Exception {
        File f = new File(pics, name);
        // One-color 8x8 bitmap; names ending .png become PNG, anything else, including a name with
        // no dot, becomes JPEG.
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues v = new ContentValues();
        // Only DATA and DISPLAY_NAME are set; the id parsed from the returned URI is what row
        // later queries.
        v.put(MediaStore.Images.Media.DATA, f.getPath());
        v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        return ContentUris.parseId(context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v));
    }

    /** Runs the main looper for a while, as time passes, so that taps are not taken as double taps. */
    static void pass(int ms) {
        // Advancing the clock also runs every task that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Unlike pass, idle does not move the clock, so waiting here never passes a double-tap
            // guard.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns display name, title, data path, album and description in that order; tests index
     * into it by those positions.
     */
    static String[] row(long id) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id),
                new String[]{"_display_name", "title", "_data", "album", "description"}, null, null, null);
        c.moveToFirst();
        String[] r = {c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)};
        c.close();
        return r;
    }

    /** Opens the editor on the given grid position, as ImageHome does, with editing unlocked. */
    TELRATRA_VIDEO_TAG_ImageEdit openEditor(Intent in) {
        TELRATRA_VIDEO_TAG_ImageEdit edit = Robolectric.buildActivity(TELRATRA_VIDEO_TAG_ImageEdit.class, in).setup().get();
        // A second of looper time passes the double-tap guard before the first tap.
        pass(1000);
        edit.findViewById(R.id.ivedittag).performClick();
        // Android 11+: the editor asks for write access through MediaStore.createWriteRequest; the user allows it.
        assertEquals(1000, shadowOf(edit).getLastIntentSenderRequest().requestCode);
        shadowOf(edit).callOnActivityResult(1000, Activity.RESULT_OK, null);
        // Once access is granted the title field is editable.
        assertTrue(edit.findViewById(R.id.ettitle).isEnabled());
        return edit;
    }

    /**
     * Grid tap on the second image, a new title, a move into Album through the chooser and a
     * confirmed save.
     */
    @Test
    public void gridTapSecondImageRenameAndMoveIt() throws Exception {
        long a = image("sea.png");
        long b = image("beach.png");
        long c = image("hill.jpg");
        File album = new File(pics, "Album");
        album.mkdir();

        TELRATRA_VIDEO_TAG_ImageHome home = Robolectric.buildActivity(TELRATRA_VIDEO_TAG_ImageHome.class).setup().get();
        GridView gv = home.findViewById(R.id.gvimage);
        // Cells appear in insertion order and show names without their extension.
        waitFor(() -> gv.getChildCount() == 3);
        String[] shown = {"sea", "beach", "hill"};
        for (int i = 0; i < 3; i++) {
            assertEquals(shown[i], ((TextView) gv.getChildAt(i).findViewById(R.id.tvlist)).getText().toString());
        }
        // Glide shows the image file in its cell.
        waitFor(() -> ((ImageView) gv.getChildAt(1).findViewById(R.id.ivlist)).getDrawable() != null);

        pass(1000);
        // Position 1 opens the editor for beach.
        gv.performItemClick(gv.getChildAt(1), 1, 0);
        Intent in = shadowOf(home).getNextStartedActivity();
        assertEquals(TELRATRA_VIDEO_TAG_ImageEdit.class.getName(), in.getComponent().getClassName());

        TELRATRA_VIDEO_TAG_ImageEdit edit = openEditor(in);
        String from = new File(pics, "beach.png").getPath();
        assertEquals("beach", text(edit, R.id.ettitle));
        assertEquals(from, text(edit, R.id.etpath));

        ((TextView) edit.findViewById(R.id.ettitle)).setText("dunes");
        // Tapping the path field opens the folder chooser as an AlertDialog holding a ListView of
        // folders.
        edit.findViewById(R.id.etpath).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        ListView folders = find(chooser.getWindow().getDecorView(), ListView.class);
        folders.performItemClick(null, 1, 0); // ".." then "Album"
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pass(100);
        // Before any save the path field already shows the new title with the old extension inside
        // the chosen folder.
        String to = new File(album, "dunes.png").getPath();
        assertEquals(to, text(edit, R.id.etpath));

        pass(1000);
        edit.findViewById(R.id.ivedittag).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // A move to another folder asks for confirmation; ivallow accepts it.
        confirm.findViewById(R.id.ivallow).performClick();

        assertTrue(new File(to).exists());
        assertFalse(new File(from).exists());
        // Only row b changes: its display name and title follow the new name, and the other rows
        // and files stay as they were.
        assertEquals("dunes.png", row(b)[0]);
        assertEquals("dunes", row(b)[1]);
        assertEquals("sea.png", row(a)[0]);
        assertEquals("hill.jpg", row(c)[0]);
        assertTrue(new File(pics, "sea.png").exists());
        assertEquals("Data Updated", ShadowToast.getTextOfLatestToast());
    }

    /**
     * getAllShownImagesPath returns image rows only, in insertion order, with id, display name and
     * path; a video row between them is skipped.
     */
    @Test
    public void allShownImagesAreTheImageRowsInOrder() throws Exception {
        // With no rows the list is empty rather than null.
        assertTrue(TELRATRA_VIDEO_TAG_Helper.getAllShownImagesPath(context).isEmpty());

        long a = image("one.png");
        ContentValues video = new ContentValues();
        video.put(MediaStore.Video.Media.DATA, new File(pics, "clip.mp4").getPath());
        video.put(MediaStore.Video.Media.DISPLAY_NAME, "clip.mp4");
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
        long b = image("two.jpg");

        ArrayList<TELRATRA_VIDEO_TAG_Image> list = TELRATRA_VIDEO_TAG_Helper.getAllShownImagesPath(context);
        assertEquals(2, list.size());
        assertEquals(a, list.get(0).getId());
        assertEquals("one.png", list.get(0).getName());
        assertEquals(new File(pics, "one.png").getPath(), list.get(0).getPath());
        assertEquals(b, list.get(1).getId());
        assertEquals("two.jpg", list.get(1).getName());
        assertEquals(new File(pics, "two.jpg").getPath(), list.get(1).getPath());
    }

    /**
     * A refused move and then a plain rename, each in a freshly opened editor.
     */
    @Test
    public void renameStaysInFolderAndRefusedMoveChangesNothing() throws Exception {
        image("a.png");
        long b = image("b.jpg");
        // The list is filled here because the editor is built from an intent without the grid;
        // position 1 picks b.jpg.
        TELRATRA_VIDEO_TAG_Constant.idata = TELRATRA_VIDEO_TAG_Helper.getAllShownImagesPath(context);
        Intent in = new Intent(context, TELRATRA_VIDEO_TAG_ImageEdit.class).putExtra("position", 1);
        File from = new File(pics, "b.jpg");

        // A folder is picked but the save is refused: nothing moves and the shown path goes back.
        TELRATRA_VIDEO_TAG_ImageEdit edit = openEditor(in);
        new File(pics, "Other").mkdir();
        edit.findViewById(R.id.etpath).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        find(chooser.getWindow().getDecorView(), ListView.class).performItemClick(null, 1, 0);
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pass(1000);
        edit.findViewById(R.id.ivedittag).performClick();
        // ivdeny refuses the move; the path field goes back to the file's current path.
        ShadowDialog.getLatestDialog().findViewById(R.id.ivdeny).performClick();
        assertEquals(from.getPath(), text(edit, R.id.etpath));
        assertTrue(from.exists());
        assertEquals("b.jpg", row(b)[0]);

        // A new title alone: no question asked, the file is renamed in its own folder.
        edit = openEditor(in);
        ((TextView) edit.findViewById(R.id.ettitle)).setText("bay");
        pass(1000);
        // A title change alone renames in place without a confirmation dialog.
        edit.findViewById(R.id.ivedittag).performClick();
        assertTrue(new File(pics, "bay.jpg").exists());
        assertFalse(from.exists());
        assertEquals("bay.jpg", row(b)[0]);
        assertEquals("Data Updated", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the folder chooser from the path field and picks the first folder below the current one. */
    static void pickFirstFolder(Activity a) {
        a.findViewById(R.id.etpath).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 is the .. entry, so 1 is the first folder below.
        find(chooser.getWindow().getDecorView(), ListView.class).performItemClick(null, 1, 0);
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Stored album and description show in the editor and survive a rename; a refused folder does
     * not carry over to the next save.
     */
    @Test
    public void editorShowsStoredAlbumAndDescriptionAndDropsRefusedFolder() throws Exception {
        long b = image("b.jpg");
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.ALBUM, "Trips");
        v.put(MediaStore.Images.Media.DESCRIPTION, "sunset");
        context.getContentResolver().update(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, b), v, null, null);
        TELRATRA_VIDEO_TAG_Constant.idata = TELRATRA_VIDEO_TAG_Helper.getAllShownImagesPath(context);
        // No position extra: with one image in the list the editor shows b.
        TELRATRA_VIDEO_TAG_ImageEdit edit = openEditor(new Intent(context, TELRATRA_VIDEO_TAG_ImageEdit.class));
        assertEquals("Trips", text(edit, R.id.etalbum));
        assertEquals("sunset", text(edit, R.id.etdesc));

        // A new title and a folder that the user then refuses: the next save renames in place.
        new File(pics, "Other").mkdir();
        ((TextView) edit.findViewById(R.id.ettitle)).setText("bay");
        pickFirstFolder(edit);
        pass(1000);
        edit.findViewById(R.id.ivedittag).performClick();
        // After the refusal a second save, title still bay, renames inside Pictures.
        ShadowDialog.getLatestDialog().findViewById(R.id.ivdeny).performClick();
        pass(1000);
        edit.findViewById(R.id.ivedittag).performClick();
        assertTrue(new File(pics, "bay.jpg").exists());
        assertFalse(new File(pics, "Other/bay.jpg").exists());
        // Album and description in the row are unchanged by the rename.
        assertEquals("Trips", row(b)[3]);
        assertEquals("sunset", row(b)[4]);
    }

    /**
     * A name with no dot is kept whole, both in the grid and in the editor's title.
     */
    @Test
    public void imageNameWithoutDotIsShownWholeAndOpens() throws Exception {
        image("scan");
        TELRATRA_VIDEO_TAG_ImageHome home = Robolectric.buildActivity(TELRATRA_VIDEO_TAG_ImageHome.class).setup().get();
        GridView gv = home.findViewById(R.id.gvimage);
        waitFor(() -> gv.getChildCount() == 1);
        assertEquals("scan", ((TextView) gv.getChildAt(0).findViewById(R.id.tvlist)).getText().toString());
        assertEquals("scan", text(openEditor(new Intent(context, TELRATRA_VIDEO_TAG_ImageEdit.class)), R.id.ettitle));
    }

    /** The older copy of the editor, telratra.video.tag.imagetag. */
    @Test
    public void olderEditorRenamesTwiceDropsCancelledFolderAndKeepsRowWhenMoveFails() throws Exception {
        // The older editor reads the list and selected index from TELRATRA_VIDEO_TAG_Constant and
        // has no write-request step.
        long b = image("b.jpg");
        TELRATRA_VIDEO_TAG_Constant.idata = TELRATRA_VIDEO_TAG_Helper.getAllShownImagesPath(context);
        TELRATRA_VIDEO_TAG_Constant.selected = 0;
        Activity edit = Robolectric.buildActivity(telratra.video.tag.imagetag.TELRATRA_VIDEO_TAG_ImageEdit.class).setup().get();
        View done = edit.findViewById(R.id.ivedittag);
        // Two renames in one visit: the second starts from where the first left the file.
        for (String t : new String[]{"bay", "cove"}) {
            // First click unlocks the fields; the second, after the new title, saves.
            done.performClick();
            ((TextView) edit.findViewById(R.id.ettitle)).setText(t);
            done.performClick();
            assertEquals(t + ".jpg", row(b)[0]);
            // Each round checks both display name and DATA, and the file at DATA must exist.
            assertEquals(new File(pics, t + ".jpg").getPath(), row(b)[2]);
            assertTrue(new File(row(b)[2]).exists());
        }
        File cove = new File(pics, "cove.jpg");

        // A folder picked, then Cancel: the next save keeps the file in its folder.
        File other = new File(pics, "Other");
        other.mkdir();
        // done unlocks, a folder is picked, done asks, ivdeny refuses, and done again leaves the
        // file where it is.
        done.performClick();
        pickFirstFolder(edit);
        done.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ivdeny).performClick();
        done.performClick();
        assertTrue(cove.exists());

        // The picked folder is gone by the time of the save: the move fails and the row stays on the file.
        done.performClick();
        pickFirstFolder(edit);
        // Other is deleted after it was picked, so the move fails once it is allowed.
        other.delete();
        done.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ivallow).performClick();
        assertTrue(cove.exists());
        // After the failed move the row and the path field both still point at cove.jpg.
        assertEquals(cove.getPath(), row(b)[2]);
        assertEquals(cove.getPath(), text(edit, R.id.etpath));
    }

    /**
     * Depth-first search from v, parent before children, returning the first view of the type or
     * null if there is none.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
