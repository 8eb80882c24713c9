/*
 * Tests the crete music tagger end to end under Robolectric: song writes a real MP3 with an
 * ID3v2.4 tag into the Music folder and adds its media store row, and the Id3Retriever shadow lets
 * the screens read those tags back from the file. Each test builds the home, album, editor or
 * privacy screen, taps through it with the helpers and checks the shown texts, the
 * TELRATRA_VIDEO_TAG_MConstant statics the screens hand each other, the file on disk and the row.
 * setUp resets those statics, and helpers such as later, browse and save hold the order of clock
 * steps, results and grants that the screens need.
 */
package telratra.crete.video.tag.musictag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.ID3v24Tag;
import com.mpatric.mp3agic.Mp3File;

import org.cmc.music.metadata.IMusicMetadata;
import org.cmc.music.metadata.MusicMetadata;
import org.cmc.music.myid3.MyID3;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import mediaprovider.MediaProvider;
import telratra.crete.video.tag.R;

/**
 * The shadow is installed for every test in the class, so each MediaMetadataRetriever the screens
 * create reads the file through mp3agic.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MusicTaggerTest.Id3Retriever.class)
public class MusicTaggerTest {

    /** Robolectric's MediaMetadataRetriever reads no files: this one reads the MP3's ID3 tag and frames. */
    @Implements(MediaMetadataRetriever.class)
    public static class Id3Retriever {
        /**
         * Set by setDataSource and read by each later call; before it is set, parsing a null path
         * throws and the methods return null.
         */
        String path;

        @Implementation
        protected void setDataSource(String path) {
            this.path = path;
        }

        @Implementation
        protected String extractMetadata(int key) {
            try {
                // Each call parses the whole file again; nothing is cached between keys.
                Mp3File mp3 = new Mp3File(path);
                ID3v2 tag = mp3.getId3v2Tag();
                switch (key) {
                    case MediaMetadataRetriever.METADATA_KEY_TITLE: return tag.getTitle();
                    case MediaMetadataRetriever.METADATA_KEY_ARTIST: return tag.getArtist();
                    case MediaMetadataRetriever.METADATA_KEY_ALBUM: return tag.getAlbum();
                    case MediaMetadataRetriever.METADATA_KEY_GENRE: return tag.getGenreDescription();
                    case MediaMetadataRetriever.METADATA_KEY_YEAR: return tag.getYear();
                    // Duration comes back as whole milliseconds in a string, a little over 3000
                    // for the files song writes, which the screens show as 0:03.
                    case MediaMetadataRetriever.METADATA_KEY_DURATION: return "" + mp3.getLengthInMilliseconds();
                    default: return null;
                }
            } catch (Exception e) {
                // Any failure, such as a file without an ID3v2 tag, yields null instead of an
                // exception; an unknown key reaches the default branch and also yields null.
                return null;
            }
        }

        @Implementation
        protected byte[] getEmbeddedPicture() {
            try {
                // The stored cover bytes; null when the song was written with cover false.
                return new Mp3File(path).getId3v2Tag().getAlbumImage();
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Folder under the shadowed external storage where song writes every file.
     */
    File music;
    /**
     * JUnit makes a new instance for each test, so a test that clears cover affects only its own
     * songs.
     */
    boolean cover = true;

    @Before
    public void setUp() {
        // The authority "media" is answered by MediaProvider, so the screens' media store queries
        // and the inserts below share one store.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        // The lists are static, so entries filled by an earlier test would otherwise still be
        // there when the next screen fills them.
        TELRATRA_VIDEO_TAG_MConstant.aldata.clear();
        TELRATRA_VIDEO_TAG_MConstant.albumdata.clear();
        TELRATRA_VIDEO_TAG_MConstant.albumiddata.clear();
        TELRATRA_VIDEO_TAG_MConstant.albumsong.clear();
        // Both flags start each test as true so no test depends on the value a previous one left.
        TELRATRA_VIDEO_TAG_MConstant.updated = true;
        TELRATRA_VIDEO_TAG_MConstant.updatedalbum = true;
        // what an earlier screen left: each screen sets its own
        TELRATRA_VIDEO_TAG_MConstant.from = -1;
        TELRATRA_VIDEO_TAG_MConstant.selected = -1;
    }

    /**
     * An MP3 of 3 s: 120 MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz, 417 bytes, silent) behind an
     * ID3v2.4 tag with a small PNG picture (unless cover is false), and its row in the media store.
     */
    Uri song(String name, String title, String artist, String album, long albumId) throws Exception {
        ID3v24Tag tag = new ID3v24Tag();
        tag.setTitle(title);
        tag.setArtist(artist);
        tag.setAlbum(album);
        tag.setGenreDescription("Jazz");
        tag.setYear("2001");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8x8 bitmap compressed to PNG gives a real image for the tag, which a later test
        // checks survives a save.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        if (cover) tag.setAlbumImage(png.toByteArray(), "image/png");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The tag bytes go first so the audio frames follow the ID3 header, as in an ordinary MP3.
        out.write(tag.toBytes());
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        for (int i = 0; i < 120; i++) out.write(frame);
        // The name argument, not the title, names the file, and the screens show this name: a song
        // written as b with title Blue is listed and edited as b.
        File f = new File(music, name + ".mp3");
        Files.write(f.toPath(), out.toByteArray());
        ContentValues v = new ContentValues();
        // The row points at the file by absolute path and carries title, artist, album, album id
        // and year, but no genre or duration.
        v.put(MediaStore.Audio.Media.DATA, f.getAbsolutePath());
        v.put(MediaStore.Audio.Media.TITLE, title);
        v.put(MediaStore.Audio.Media.ARTIST, artist);
        v.put(MediaStore.Audio.Media.ALBUM, album);
        v.put(MediaStore.Audio.Media.ALBUM_ID, albumId);
        v.put(MediaStore.Audio.Media.YEAR, "2001");
        // The new row's URI, which browse hands back as the picked item.
        return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of a 10 ms real sleep, which lets background loading threads run, and
        // 20 ms of looper time, which delivers what they post; about 3 s of real time in all.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Checked once more after the loop, so a condition that never held fails the test here.
        assertTrue(done.getAsBoolean());
    }

    /** Lets the clock pass the screens' guards against double taps. */
    static void later() {
        // Two seconds of looper time also runs every task that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Clicks the view showing this text (or described so). */
    static void click(Activity a, String label) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, label,
                View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // The first match is clicked; no match throws IndexOutOfBoundsException, failing the test.
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(AdapterView<?> list, int i) {
        // The row's current child at i is passed, so item i must be laid out on screen; 0 is
        // passed as its id.
        list.performItemClick(list.getChildAt(i), i, 0);
    }

    /** Writes this year into the file's tag, as a tagger that stores full dates would. */
    static void tagYear(File f, String year) throws Exception {
        MusicMetadata md = new MusicMetadata("year");
        md.setYear(year);
        // The file's tags as MyID3 reads them are passed to update together with the new year.
        new MyID3().update(f, new MyID3().read(f), md);
    }

    /** Taps browse in the File tab and answers the chooser it starts with this row; returns the chooser's intent. */
    static Intent browse(TELRATRA_VIDEO_TAG_MHome home, Uri row) {
        // later first, so the tap on browse is not swallowed by a guard left from an earlier tap.
        later();
        home.findViewById(R.id.ivbrowse).performClick();
        // Browse starts its chooser for a result, so its intent is taken from the shadow's queue
        // of such starts.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        // The result arrives as if the user chose this row, with its URI as the data; idling then
        // runs what the tab does with it.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(row));
        shadowOf(Looper.getMainLooper()).idle();
        return pick;
    }

    /** Taps edit, grants the write access it asks for, then taps done. */
    static void save(TELRATRA_VIDEO_TAG_MEditTag edit) {
        later();
        // The first tap asks for write access under request code 1000 instead of saving.
        edit.findViewById(R.id.ivedittag).performClick();
        // Granting through onActivityResult unlocks the fields; the second tap, after later,
        // saves.
        shadowOf(edit).callOnActivityResult(1000, Activity.RESULT_OK, null);
        later();
        edit.findViewById(R.id.ivedittag).performClick();
    }

    <T extends Activity> T open(Activity from, Class<T> type) {
        // The started intent must name the expected class, and the screen is built with that very
        // intent so any extras it carries reach it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Two songs in one album: rows show file name, artist line and duration, and tapping a row
     * sets from and filepath before the editor opens, filled from the file's tags.
     */
    @Test
    public void songsListOpensEditorFilledFromTheSong() throws Exception {
        song("b", "Blue", "Miles", "Kind", 1);
        song("a", "All Blues", "Davis", "Kind", 1);
        TELRATRA_VIDEO_TAG_MHome home = Robolectric.buildActivity(TELRATRA_VIDEO_TAG_MHome.class).setup().get();
        AdapterView<?> list = home.findViewById(R.id.lvsong);
        // The list fills in the background; await runs until both rows are laid out.
        await(() -> list.getChildCount() == 2);
        // a, inserted second, is listed first.
        assertEquals("a", text(list.getChildAt(0), R.id.tvlist));
        assertEquals("Artist : Davis", text(list.getChildAt(0), R.id.tvartist));
        assertEquals("0:03", text(list.getChildAt(0), R.id.tvduration));
        assertEquals("Artist : Miles", text(list.getChildAt(1), R.id.tvartist));

        tap(list, 1);
        // 0 is the value the song list sets for from.
        assertEquals(0, TELRATRA_VIDEO_TAG_MConstant.from);
        assertEquals(new File(music, "b.mp3").getAbsolutePath(), TELRATRA_VIDEO_TAG_MConstant.filepath);
        TELRATRA_VIDEO_TAG_MEditTag edit = open(home, TELRATRA_VIDEO_TAG_MEditTag.class);
        assertEquals("b", text(edit, R.id.ettitle));
        assertEquals("Miles", text(edit, R.id.etartist));
        assertEquals("Kind", text(edit, R.id.etalbum));
        assertEquals("Jazz", text(edit, R.id.etgenre));
        assertEquals("2001", text(edit, R.id.etyear));
        // The editor opens with its fields locked.
        assertFalse(edit.findViewById(R.id.ettitle).isEnabled());
    }

    /**
     * Albums tab: one grid cell per album, and each cell opens a screen listing that album's
     * songs.
     */
    @Test
    public void albumsListTheirSongsAndOpenTheEditorFromTheTags() throws Exception {
        song("one", "One", "Ann", "First", 7);
        song("two", "Two", "Bob", "Second", 9);
        TELRATRA_VIDEO_TAG_MHome home = Robolectric.buildActivity(TELRATRA_VIDEO_TAG_MHome.class).setup().get();
        // click finds the tab by its text.
        click(home, "Albums");
        AdapterView<?> grid = home.findViewById(R.id.gvalbum);
        await(() -> grid.getChildCount() == 2);
        assertEquals("First", text(grid.getChildAt(0), R.id.tvlist));
        assertEquals("Second", text(grid.getChildAt(1), R.id.tvlist));

        // Tapping the second cell opens the album screen for Second, whose header repeats the
        // album name.
        tap(grid, 1);
        TELRATRA_VIDEO_TAG_MAlbumSongList album = open(home, TELRATRA_VIDEO_TAG_MAlbumSongList.class);
        assertEquals("Second", text(album, R.id.my_header_text));
        AdapterView<?> songs = album.findViewById(R.id.lvalbumsong);
        await(() -> songs.getChildCount() == 1);
        assertEquals("Two", text(songs.getChildAt(0), R.id.tvlist));
        assertEquals("Artist : Bob", text(songs.getChildAt(0), R.id.tvartist));

        // later passes the double-tap guard before the song tap.
        later();
        tap(songs, 0);
        // 1 is the value the album screen sets for from.
        assertEquals(1, TELRATRA_VIDEO_TAG_MConstant.from);
        TELRATRA_VIDEO_TAG_MEditTag edit = open(album, TELRATRA_VIDEO_TAG_MEditTag.class);
        // The title field shows the file name two, not the tag title Two.
        assertEquals("two", text(edit, R.id.ettitle));
        assertEquals("Bob", text(edit, R.id.etartist));
        assertEquals("Second", text(edit, R.id.etalbum));
        assertEquals("Jazz", text(edit, R.id.etgenre));
        assertEquals("2001", text(edit, R.id.etyear));
    }

    /**
     * File tab: edit before any song is picked only shows a toast; after browse the tab shows the
     * song and edit opens the editor with from 2.
     */
    @Test
    public void fileTabShowsThePickedSongAndOpensTheEditor() throws Exception {
        Uri row = song("pick", "Picked", "Cat", "Third", 3);
        TELRATRA_VIDEO_TAG_MHome home = Robolectric.buildActivity(TELRATRA_VIDEO_TAG_MHome.class).setup().get();
        click(home, "File");
        View edit = home.findViewById(R.id.ivedit);
        later();
        edit.performClick();
        // No song picked yet: a toast and no started screen.
        assertEquals("Please Select a Audio File First", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        assertEquals(Intent.ACTION_PICK, browse(home, row).getAction());
        View tab = home.findViewById(R.id.flcontainer);
        assertEquals("pick", text(tab, R.id.tvname));
        assertEquals("Cat", text(tab, R.id.tvartist));
        // The tab wraps the same 0:03 in a label and a minutes suffix.
        assertEquals("Duration : 0:03 minutes", text(tab, R.id.tvduration));
        // Compared with unitSize of the file's real length, so the check holds whatever size the
        // tag gives the file.
        assertEquals("Size : " + TELRATRA_VIDEO_TAG_MHelper.unitSize(new File(music, "pick.mp3").length()), text(tab, R.id.tvsize));

        later();
        edit.performClick();
        assertEquals(2, TELRATRA_VIDEO_TAG_MConstant.from);
        TELRATRA_VIDEO_TAG_MEditTag editor = open(home, TELRATRA_VIDEO_TAG_MEditTag.class);
        assertEquals("Cat", text(editor, R.id.etartist));
        assertEquals("Third", text(editor, R.id.etalbum));
    }

    /**
     * Editor: write access first, then a year after the current one is refused, then a valid save
     * renames the file after the title and updates the row.
     */
    @Test
    public void editorChecksTheYearThenSavesRowAndName() throws Exception {
        Uri row = song("old", "Old", "Dee", "Fourth", 4);
        TELRATRA_VIDEO_TAG_MHome home = Robolectric.buildActivity(TELRATRA_VIDEO_TAG_MHome.class).setup().get();
        AdapterView<?> list = home.findViewById(R.id.lvsong);
        await(() -> list.getChildCount() == 1);
        tap(list, 0);
        TELRATRA_VIDEO_TAG_MEditTag edit = open(home, TELRATRA_VIDEO_TAG_MEditTag.class);
        EditText title = edit.findViewById(R.id.ettitle);
        EditText year = edit.findViewById(R.id.etyear);

        // edit asks for write access first; the fields unlock once it is granted
        later();
        edit.findViewById(R.id.ivedittag).performClick();
        assertEquals(1000, shadowOf(edit).getLastIntentSenderRequest().requestCode);
        assertFalse(title.isEnabled());
        shadowOf(edit).callOnActivityResult(1000, Activity.RESULT_OK, null);
        assertTrue(title.isEnabled());

        // Next year comes from the clock at run time, so the refused value stays in the future in
        // any year.
        year.setText("" + (Calendar.getInstance().get(Calendar.YEAR) + 1));
        later();
        edit.findViewById(R.id.ivedittag).performClick();
        assertEquals("Please Refer Year of The Song", ShadowToast.getTextOfLatestToast());
        // The refused year is cleared while the fields stay open for another try.
        assertEquals("", year.getText().toString());
        assertTrue(title.isEnabled());

        title.setText("New");
        year.setText("1999");
        ((EditText) edit.findViewById(R.id.etgenre)).setText("Soul");
        later();
        edit.findViewById(R.id.ivedittag).performClick();
        assertEquals("Tags Updated", ShadowToast.getTextOfLatestToast());
        assertFalse(title.isEnabled());
        // Saving renames the file to the new title plus .mp3 and leaves nothing under the old
        // name.
        assertTrue(new File(music, "New.mp3").exists());
        assertFalse(new File(music, "old.mp3").exists());
        try (Cursor c = edit.getContentResolver().query(row, new String[]{"title", "year", "genre", "artist"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("New", c.getString(0));
            assertEquals("1999", c.getString(1));
            assertEquals("Soul", c.getString(2));
            // Artist keeps its value, since only title, year and genre were changed.
            assertEquals("Dee", c.getString(3));
        }
        assertTrue(TELRATRA_VIDEO_TAG_MConstant.updated);
    }

    /**
     * A song without a cover and with an uppercase extension goes through the file tab and a save.
     */
    @Test
    public void aCoverlessSongNotNamedMp3IsShownInFullAndKeepsItsNameOnSave() throws Exception {
        cover = false;
        Uri row = song("bare", "Bare", "Gil", "Sixth", 6);
        File f = new File(music, "bare.MP3");
        // The file gets an uppercase extension and the row's DATA is updated to match, so the
        // screens see bare.MP3.
        assertTrue(new File(music, "bare.mp3").renameTo(f));
        ContentValues v = new ContentValues();
        v.put(MediaStore.Audio.Media.DATA, f.getAbsolutePath());
        RuntimeEnvironment.getApplication().getContentResolver().update(row, v, null, null);
        TELRATRA_VIDEO_TAG_MHome home = Robolectric.buildActivity(TELRATRA_VIDEO_TAG_MHome.class).setup().get();
        click(home, "File");
        browse(home, row);
        View tab = home.findViewById(R.id.flcontainer);
        // The shown name drops .MP3 just as it drops .mp3.
        assertEquals("bare", text(tab, R.id.tvname));
        assertEquals("Gil", text(tab, R.id.tvartist));

        later();
        home.findViewById(R.id.ivedit).performClick();
        TELRATRA_VIDEO_TAG_MEditTag edit = open(home, TELRATRA_VIDEO_TAG_MEditTag.class);
        assertEquals("bare", text(edit, R.id.ettitle));
        assertEquals("Gil", text(edit, R.id.etartist));
        assertEquals("Sixth", text(edit, R.id.etalbum));
        assertEquals("Jazz", text(edit, R.id.etgenre));
        assertEquals("2001", text(edit, R.id.etyear));
        save(edit);
        assertEquals("Tags Updated", ShadowToast.getTextOfLatestToast());
        // The save keeps the uppercase extension rather than writing bare.mp3.
        assertTrue(f.exists());
        assertFalse(new File(music, "bare.mp3").exists());
    }

    /**
     * Statics set by hand as the album screen would leave them: one albumsong entry, selected 0,
     * its path and from 1.
     */
    @Test
    public void aFullDateYearFromTheTagSaves() throws Exception {
        song("dated", "Dated", "Hal", "Seventh", 7);
        File f = new File(music, "dated.mp3");
        tagYear(f, "2001-05-12");
        TELRATRA_VIDEO_TAG_MAlbumSong entry = new TELRATRA_VIDEO_TAG_MAlbumSong();
        entry.path = f.getAbsolutePath();
        TELRATRA_VIDEO_TAG_MConstant.albumsong.add(entry);
        TELRATRA_VIDEO_TAG_MConstant.selected = 0;
        TELRATRA_VIDEO_TAG_MConstant.filepath = entry.path;
        TELRATRA_VIDEO_TAG_MConstant.from = 1;
        TELRATRA_VIDEO_TAG_MEditTag edit = Robolectric.buildActivity(TELRATRA_VIDEO_TAG_MEditTag.class).setup().get();
        // The full date from the tag is shown unchanged.
        assertEquals("2001-05-12", text(edit, R.id.etyear));
        save(edit);
        assertEquals("Tags Updated", ShadowToast.getTextOfLatestToast());
        // A successful save locks the fields again.
        assertFalse(edit.findViewById(R.id.etyear).isEnabled());
    }

    /**
     * The older editor in telratra.video.tag.musictag reads its own MConstant, whose aldata list
     * and selected index point it at the song.
     */
    @Test
    public void olderEditorKeepsTheGenreAndSavesAFullDateYear() throws Exception {
        song("kept", "Kept", "Ida", "Eighth", 8);
        File f = new File(music, "kept.mp3");
        telratra.video.tag.musictag.TELRATRA_VIDEO_TAG_MConstant.aldata.clear();
        telratra.video.tag.musictag.TELRATRA_VIDEO_TAG_MConstant.aldata.add(
                new TELRATRA_VIDEO_TAG_MSong(1, f.getAbsolutePath(), "Kept", "Ida", "Eighth", "2001"));
        telratra.video.tag.musictag.TELRATRA_VIDEO_TAG_MConstant.selected = 0;
        telratra.video.tag.musictag.TELRATRA_VIDEO_TAG_MConstant.filepath = f.getAbsolutePath();
        telratra.video.tag.musictag.TELRATRA_VIDEO_TAG_MConstant.from = 0;
        Activity edit = Robolectric.buildActivity(telratra.video.tag.musictag.TELRATRA_VIDEO_TAG_MEditTag.class).setup().get();
        // No grant step here: the first tap unlocks the fields and the second saves.
        edit.findViewById(R.id.ivedittag).performClick();
        ((EditText) edit.findViewById(R.id.ettitle)).setText("Kept Too");
        edit.findViewById(R.id.ivedittag).performClick();
        IMusicMetadata tags = new MyID3().read(f).merged;
        assertEquals("Kept Too", tags.getSongTitle());
        // Genre was never touched in the form and stays Jazz after the save.
        assertEquals("Jazz", tags.getGenre());

        tagYear(f, "2001-05-12");
        // from 2 reopens the older editor as the file tab would, on the same filepath.
        telratra.video.tag.musictag.TELRATRA_VIDEO_TAG_MConstant.from = 2;
        edit = Robolectric.buildActivity(telratra.video.tag.musictag.TELRATRA_VIDEO_TAG_MEditTag.class).setup().get();
        edit.findViewById(R.id.ivedittag).performClick();
        edit.findViewById(R.id.ivedittag).performClick();
        // A full-date year read from the tag is written back unchanged.
        assertEquals("2001-05-12", new MyID3().read(f).merged.getYear());
    }

    /**
     * The privacy screen shows its policy text once, and Back finishes it.
     */
    @Test
    public void privacyScreenShowsThePolicyAndGoesBack() {
        TELRATRA_VIDEO_TAG_MPrivacyPolicy privacy = Robolectric.buildActivity(TELRATRA_VIDEO_TAG_MPrivacyPolicy.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        privacy.getWindow().getDecorView().findViewsWithText(found, "does not collect", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        click(privacy, "Back");
        assertTrue(privacy.isFinishing());
    }

    /**
     * Timer and size formatting, checked at the edges where the format changes.
     */
    @Test
    public void timerAndSizeRules() {
        assertEquals("0:00", TELRATRA_VIDEO_TAG_MHelper.milliSecondsToTimer(0));
        // 9,999 ms shows as 0:09: partial seconds are dropped, not rounded.
        assertEquals("0:09", TELRATRA_VIDEO_TAG_MHelper.milliSecondsToTimer(9_999));
        assertEquals("1:01", TELRATRA_VIDEO_TAG_MHelper.milliSecondsToTimer(61_000));
        assertEquals("59:59", TELRATRA_VIDEO_TAG_MHelper.milliSecondsToTimer(3_599_000));
        // Hours appear only from 3600 s on: 3,723,000 ms is 1 h 2 min 3 s.
        assertEquals("1:02:03", TELRATRA_VIDEO_TAG_MHelper.milliSecondsToTimer(3_723_000));
        assertEquals("0 B", TELRATRA_VIDEO_TAG_MHelper.unitSize(0));
        assertEquals("1023 B", TELRATRA_VIDEO_TAG_MHelper.unitSize(1023));
        // Units step by 1024 with two decimals once past bytes: 1024 * 1536 = 1,572,864 bytes is
        // 1.50 MB.
        assertEquals("1.00 KB", TELRATRA_VIDEO_TAG_MHelper.unitSize(1024));
        assertEquals("1.50 MB", TELRATRA_VIDEO_TAG_MHelper.unitSize(1024 * 1536));
        // 3L << 30 is three times 1024^3; the long literal keeps the shift from overflowing int.
        assertEquals("3.00 GB", TELRATRA_VIDEO_TAG_MHelper.unitSize(3L << 30));
    }

    /**
     * updateMetadata is called directly after the form is filled, with no taps or grant.
     */
    @Test
    public void updateMetadataWritesTagsThatReadBack() throws Exception {
        song("tagme", "Before", "Eve", "Fifth", 5);
        File f = new File(music, "tagme.mp3");
        TELRATRA_VIDEO_TAG_MAlbumSong entry = new TELRATRA_VIDEO_TAG_MAlbumSong();
        entry.path = f.getAbsolutePath();
        TELRATRA_VIDEO_TAG_MConstant.albumsong.add(entry);
        TELRATRA_VIDEO_TAG_MConstant.selected = 0;
        TELRATRA_VIDEO_TAG_MConstant.filepath = entry.path;
        TELRATRA_VIDEO_TAG_MConstant.from = 1;
        TELRATRA_VIDEO_TAG_MEditTag edit = Robolectric.buildActivity(TELRATRA_VIDEO_TAG_MEditTag.class).setup().get();
        ((EditText) edit.findViewById(R.id.ettitle)).setText("After");
        ((EditText) edit.findViewById(R.id.etartist)).setText("Fay");
        ((EditText) edit.findViewById(R.id.etalbum)).setText("Sixth");
        ((EditText) edit.findViewById(R.id.etgenre)).setText("Night Songs");
        ((EditText) edit.findViewById(R.id.etyear)).setText("1987");
        edit.updateMetadata();

        IMusicMetadata tags = new MyID3().read(f).merged;
        assertEquals("After", tags.getSongTitle());
        assertEquals("Fay", tags.getArtist());
        assertEquals("Sixth", tags.getAlbum());
        assertEquals("Night Songs", tags.getGenre());
        assertEquals("1987", tags.getYear());
        Mp3File mp3 = new Mp3File(f);
        // The cover and all 120 audio frames must survive the rewrite of the tag.
        assertNotNull(mp3.getId3v2Tag().getAlbumImage());
        assertEquals(120, mp3.getFrameCount());
        assertTrue(ShadowToast.showedToast("Tags Updated"));
        // After the save the editor starts the music home screen.
        assertEquals(TELRATRA_VIDEO_TAG_MHome.class.getName(),
                shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
    }
}
