/*
 * Shows the tags of one audio file, whose path comes from TELRATRA_VIDEO_TAG_MConstant.filepath,
 * in five text fields and a cover image, and writes edited values back. onCreate fills the fields
 * through getData and leaves them disabled. The edit button toggles the edited flag between
 * viewing and saving. On Android R and later, editing first needs MediaStore write consent
 * (request code 1000), and saving updates the MediaStore row and renames the file after the title.
 * Older versions rewrite the ID3 tags with MyID3. After a save, a delayed onBackPressed leaves the
 * screen, sometimes through an interstitial ad.
 */
package telratra.crete.video.tag.musictag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.cmc.music.common.ID3WriteException;
import org.cmc.music.metadata.IMusicMetadata;
import org.cmc.music.metadata.ImageData;
import org.cmc.music.metadata.MusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;
import org.cmc.music.myid3.MyID3;

import telratra.crete.video.tag.HelperResizer;
import telratra.crete.video.tag.MyApplication;
import telratra.crete.video.tag.R;
import telratra.crete.video.tag.SplashScreen;
import telratra.video.tag.calligraphy.TELRATRA_VIDEO_TAG_MCalligraphyContextWrapper;
import telratra.video.tag.videotag.TELRATRA_VIDEO_TAG_Helper;

public class TELRATRA_VIDEO_TAG_MEditTag extends Activity {
    ImageView iv;
    EditText title, artist, album, genre, year;
    ScrollView sv;
    byte[] data;
    /**
     * Absolute path of the file being edited, copied from the shared constant in onCreate; every
     * read, write, rename and URI lookup starts from it.
     */
    String path = "";
    /**
     * Directory part of path, used as the target folder when renameAudioFile renames the file; for
     * "/sdcard/Music/a.mp3" it holds "/sdcard/Music".
     */
    String cdir;
    /**
     * Merged ID3 metadata kept by setOldData after a successful read.
     */
    IMusicMetadata metadata;
    /**
     * Current calendar year, used by edit() as the upper bound for a numeric year entry.
     */
    int cyear;
    /**
     * True while the fields are enabled for editing; edit() uses it to choose between entering
     * edit mode and saving.
     */
    Boolean edited = false;
    ImageView ivbtn;
    /**
     * Reused by requestFile, which clears it first so each write request carries only the current
     * file's URI.
     */
    List<Uri> uris = new ArrayList<>();
    /**
     * Shared by the edit-button guard (800 ms) and by back() (HelperResizer.NEXT_CLICK_TIME), so a
     * tap on either suppresses a fast second tap on the other.
     */
    public long mLastClickTime = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrapped context becomes this activity's base, so all later resource lookups and
        // layout inflation go through the calligraphy wrapper.
        super.attachBaseContext(TELRATRA_VIDEO_TAG_MCalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telratra_video_tag_mactivity_edit_tag);
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        cyear = Calendar.getInstance().get(Calendar.YEAR);
        path = TELRATRA_VIDEO_TAG_MConstant.filepath;
        // cdir is everything before the last slash; a path without any "/" gives -1 here and
        // substring(0, -1) throws, so path must contain a slash.
        int cpin = path.lastIndexOf("/");
        cdir = path.substring(0, cpin);
        Log.d("PATHMUS", "onCreate:  ckk " + path);
        initialize();
        // Fields start read-only; they become editable only through edit() or an approved write
        // request in onActivityResult.
        turnOffEditText();
        // The shared MConstant.from value selects the data source for the fields: 0, 1 or 2, as
        // handled in getData.
        getData(TELRATRA_VIDEO_TAG_MConstant.from);
        ivbtn.setOnClickListener(v -> {
            // Taps closer than 800 ms to the previous edit tap or back tap are ignored, so a
            // double tap cannot enter and then save in one go.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            edit(v);
        });
        // Runs after initialize because it sizes iv and ivbtn, which are only found there.
        resize();
    }

    private void resize() {
        HelperResizer.FS(this);
        HelperResizer.setSize(iv, 1080, 593, true);

        HelperResizer.setSize(findViewById(R.id.imgMusTitle), 90, 90, true);
        HelperResizer.setSize(findViewById(R.id.imgMusArtist), 90, 90, true);
        HelperResizer.setSize(findViewById(R.id.imgMusAlbum), 90, 90, true);
        HelperResizer.setSize(findViewById(R.id.imgMusGenre), 90, 90, true);
        HelperResizer.setSize(findViewById(R.id.imgMusYear), 90, 90, true);

        HelperResizer.setSize(ivbtn, 145, 145, true);
    }

    /**
     * Must run before any other method that touches the views, since all view fields are null
     * until this binds them.
     */
    public void initialize() {
        iv = findViewById(R.id.ivedit);
        ivbtn = findViewById(R.id.ivedittag);
        title = findViewById(R.id.ettitle);
        artist = findViewById(R.id.etartist);
        album = findViewById(R.id.etalbum);
        genre = findViewById(R.id.etgenre);
        year = findViewById(R.id.etyear);
        sv = findViewById(R.id.sv);
    }

    public void edit(View view) {
        if (!edited) {
            // On R and later the first tap does not enable the fields; it only launches the
            // write-consent dialog, and onActivityResult switches to edit mode if the user allows
            // it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                requestFile(path);
            } else {
                turnOnEditText();
                ivbtn.setImageResource(R.drawable.done);
                edited = true;
            }
        } else {
            // Only an all-digit year is range checked; for example a value of cyear + 1 is
            // rejected, cleared, and edit mode stays on. Empty or non-numeric text skips the check
            // and is saved as typed.
            if (year.getText().toString().matches("\\d+")) {
                if (Integer.parseInt(year.getText().toString()) > cyear) {
                    TELRATRA_VIDEO_TAG_MHelper.show(TELRATRA_VIDEO_TAG_MEditTag.this, "Please Refer Year of The Song");
                    year.setText("");
                    return;
                }
            }
            // Saving happens before the fields are locked and the flags reset, so updatedata still
            // reads the edited text.
            updatedata();
            turnOffEditText();
            edited = false;
            // Both shared MConstant flags, updated and updatedalbum, are set to true after every
            // save.
            TELRATRA_VIDEO_TAG_MConstant.updated = true;
            TELRATRA_VIDEO_TAG_MConstant.updatedalbum = true;
            ivbtn.setImageResource(R.drawable.edit);
        }
    }

    public void turnOnEditText() {
        title.setEnabled(true);
        artist.setEnabled(true);
        album.setEnabled(true);
        genre.setEnabled(true);
        year.setEnabled(true);
    }

    public void turnOffEditText() {
        title.setEnabled(false);
        artist.setEnabled(false);
        album.setEnabled(false);
        genre.setEnabled(false);
        year.setEnabled(false);
    }

    /**
     * Each case fills the fields from a different source: 0 uses the aldata entry at
     * MConstant.selected plus the file's genre, 1 reads ID3 tags through setOldData with the cover
     * from albumsong, and 2 reads everything from the file itself. Any other value fills nothing.
     */
    public void getData(int i) {
        MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
        Log.d("pathpath", "getData: " + path);
        // The data source is opened before the switch, so it is opened for case 1 too, even though
        // that case never uses it. A failure here throws before any field is filled.
        metaRetriver.setDataSource(path);
        switch (i) {
            case 0:
                // On R and later the title shows the file name without its extension, matching
                // renameAudioFile, which renames the file to the title text on save.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    title.setText(getAudioNameFromPath(path));
                } else {
                    title.setText(TELRATRA_VIDEO_TAG_MConstant.aldata.get(TELRATRA_VIDEO_TAG_MConstant.selected).title);
                }
                genre.setText(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE));

                artist.setText(TELRATRA_VIDEO_TAG_MConstant.aldata.get(TELRATRA_VIDEO_TAG_MConstant.selected).artist);
                album.setText(TELRATRA_VIDEO_TAG_MConstant.aldata.get(TELRATRA_VIDEO_TAG_MConstant.selected).album);
                year.setText(TELRATRA_VIDEO_TAG_MConstant.aldata.get(TELRATRA_VIDEO_TAG_MConstant.selected).year);

                if (TELRATRA_VIDEO_TAG_MConstant.aldata.get(TELRATRA_VIDEO_TAG_MConstant.selected).bitmap != null) {
                    iv.setImageBitmap(TELRATRA_VIDEO_TAG_MConstant.aldata.get(TELRATRA_VIDEO_TAG_MConstant.selected).bitmap);
                } else {
                    iv.setImageResource(R.drawable.defaultalbum);
                }

                break;
            case 1:
                setOldData();
                if (TELRATRA_VIDEO_TAG_MConstant.albumsong.get(TELRATRA_VIDEO_TAG_MConstant.selected).bitmap != null) {
                    iv.setImageBitmap(TELRATRA_VIDEO_TAG_MConstant.albumsong.get(TELRATRA_VIDEO_TAG_MConstant.selected).bitmap);
                } else {
                    iv.setImageResource(R.drawable.defaultalbum);
                }
                break;
            case 2:
                try {
                    // A file without embedded art returns null here, so the default album drawable
                    // is shown instead.
                    byte[] cover = metaRetriver.getEmbeddedPicture();
                    if (cover != null) {
                        Bitmap songImage = BitmapFactory.decodeByteArray(cover, 0, cover.length);
                        iv.setImageBitmap(songImage);
                    } else {
                        iv.setImageResource(R.drawable.defaultalbum);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        title.setText(getAudioNameFromPath(path));
                    } else {
                        title.setText(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE));
                    }

                    artist.setText(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
                    album.setText(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM));
                    genre.setText(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE));
                    year.setText(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR));
                } catch (Exception e) {
                    Log.d("TAG", "setData:  ckk " + e.getMessage());
                }
                break;
        }
        try {
            // Released after every case, including an unmatched value, so the retriever's native
            // resources are always freed.
            metaRetriver.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getAudioNameFromPath(String filePath) {
        // Takes the text between the last "/" and the last "."; for "/Music/song.mp3" it returns
        // "song". A dot must appear after the last slash; otherwise the end index is before the
        // start and substring throws.
        return filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
    }

    public void setOldData() {
        File f = new File(path);
        // get metadata from file
        MusicMetadataSet set = null;
        try {
            MyID3 id3 = new MyID3();
            // A failed read is only logged and leaves set null, which the check below reports as
            // "Data Null" without touching the fields.
            set = id3.read(f);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (set == null) {
            Log.i("NULL", "NULL");
            TELRATRA_VIDEO_TAG_MHelper.show(getApplicationContext(), "Data Null");
        } else {
            try {
                // Uses the merged view of the tag set and keeps it in the metadata field.
                metadata = set.merged;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    title.setText(getAudioNameFromPath(path));

                } else {
                    title.setText(metadata.getSongTitle());
                }
                artist.setText(metadata.getArtist());
                album.setText(metadata.getAlbum());
                genre.setText(metadata.getGenre());
                year.setText(metadata.getYear());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Used by updatedata below Android R. It builds a new tag set from the field texts and the
     * current cover, then has MyID3 update the file against the tags read first. If that read
     * failed, nothing is written, but the scan broadcast is still sent.
     */
    public void updateMetadata() {
        File f = new File(path);
        // get metadata from file
        MusicMetadataSet set = null;
        try {
            MyID3 id3 = new MyID3();
            set = id3.read(f);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // now write
        MusicMetadata md = new MusicMetadata("name");
        md.setSongTitle(title.getText().toString());
        md.setAlbum(album.getText().toString());
        md.setArtist(artist.getText().toString());
        md.setGenre(genre.getText().toString());
        md.setYear(year.getText().toString());
        Drawable drawable = iv.getDrawable();
        // The cast requires the cover drawable to be a BitmapDrawable; any other drawable type
        // throws ClassCastException here, before any tag is written.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        if (bitmap != null) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            md.addPicture(new ImageData(stream.toByteArray(), "image/png", "gracenote image", 1));
        }

        if (set != null) {
            try {
                MyID3 id3 = new MyID3();
                // On success the screen moves to the music home activity and finishes. Any
                // exception from the write is shown as a toast and logged instead, and the screen
                // stays open.
                id3.update(f, set, md);
                TELRATRA_VIDEO_TAG_MHelper.show(getApplicationContext(), "Tags Updated");
                TELRATRA_VIDEO_TAG_Helper.show(TELRATRA_VIDEO_TAG_MEditTag.this, "Data Updated");
                startActivity(new Intent(TELRATRA_VIDEO_TAG_MEditTag.this ,TELRATRA_VIDEO_TAG_MHome.class));
                finish();
            } catch (Exception e) {
                TELRATRA_VIDEO_TAG_MHelper.show(getApplicationContext(), e.toString() + " : error");
                Log.d("TAG", "updateMetadata: r " + e.toString());
            }
        }
        // Asks the media scanner to re-read the file so MediaStore reflects the new tags; it is
        // sent whether or not the write above ran.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f)));
    }

    /**
     * Fills the fields from the MediaStore row whose DATA column equals the file's canonical path.
     * Genre is cleared because it is not in the projection. If several rows match, the loop keeps
     * the values of the last one.
     */
    public void mysetOldData() {
        String pathh = "";
        try {
            pathh = new File(path).getCanonicalPath();
            Log.d("TAG", "mysetOldData:   pathh " + pathh);
        } catch (IOException e) {
            e.printStackTrace();
        }

        @SuppressLint("Recycle")
        Cursor cursor = getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.YEAR},
                (MediaStore.Audio.Media.DATA + " = ?"), new String[]{pathh}, "");
        // A null cursor means the query itself failed; a query that matches no rows returns a
        // cursor, so the loop simply runs zero times and the fields keep their text.
        if (cursor == null) {
            TELRATRA_VIDEO_TAG_MHelper.show(this, "File Data not Found");
            return;
        }
        while (cursor.moveToNext()) {
            album.setText(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
            artist.setText(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
            title.setText(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
            year.setText(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.YEAR)));
            genre.setText("");
        }


    }

    public void back(View view) {
        // Same shared timestamp as the edit button, so back and edit taps debounce each other.
        if (SystemClock.elapsedRealtime() - mLastClickTime < HelperResizer.NEXT_CLICK_TIME) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        onBackPressed();
    }

    /**
     * Back never calls the superclass; every path ends in finish(). A preloaded interstitial is
     * shown if one exists. Otherwise, if ads_loading_flg_all is "1", one is loaded on the spot
     * behind a progress dialog. If neither applies, the screen finishes at once. Both ad paths are
     * skipped when fullscreen_music_tag_home_back equals "11", ignoring case.
     */
    @Override
    public void onBackPressed() {
        try {
            if (HelperResizer.interstitialAd != null && !SplashScreen.fullscreen_music_tag_home_back.equalsIgnoreCase("11")) {
                // needToShow stays true while an ad is on screen and is reset to false when the ad
                // is dismissed or fails to show.
                MyApplication.needToShow = true;
                HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        MyApplication.needToShow = false;
                        // A fresh interstitial is requested before finishing so the shared slot is
                        // refilled for the next screen.
                        HelperResizer.loadInterstitial(TELRATRA_VIDEO_TAG_MEditTag.this.getApplicationContext());
                        finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        MyApplication.needToShow = false;
                        HelperResizer.loadInterstitial(TELRATRA_VIDEO_TAG_MEditTag.this.getApplicationContext());
                        finish();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Clears the shared preloaded ad once it is on screen, so the same ad
                        // object is not shown again.
                        HelperResizer.interstitialAd = null;
                    }
                });
                HelperResizer.interstitialAd.show(TELRATRA_VIDEO_TAG_MEditTag.this);
            } else if (!SplashScreen.fullscreen_music_tag_home_back.equalsIgnoreCase("11") && SplashScreen.ads_loading_flg_all.equalsIgnoreCase("1")) {
                ProgressDialog progressDialog = new ProgressDialog(TELRATRA_VIDEO_TAG_MEditTag.this);
                // The dialog cannot be cancelled by the user; it is dismissed in both load
                // callbacks instead.
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Showing Ads...");
                progressDialog.show();
                // The setting string fullscreen_music_tag_home_back is passed as the ad unit id
                // for this on-demand load.
                InterstitialAd.load(TELRATRA_VIDEO_TAG_MEditTag.this, SplashScreen.fullscreen_music_tag_home_back, ConsentSDK.getAdRequest(TELRATRA_VIDEO_TAG_MEditTag.this), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                MyApplication.needToShow = false;
                                HelperResizer.loadInterstitial(TELRATRA_VIDEO_TAG_MEditTag.this.getApplicationContext());
                                finish();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                MyApplication.needToShow = false;
                                HelperResizer.loadInterstitial(TELRATRA_VIDEO_TAG_MEditTag.this.getApplicationContext());
                                finish();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                            }
                        });
                        MyApplication.needToShow = true;
                        interstitialAd.show(TELRATRA_VIDEO_TAG_MEditTag.this);
                        // The dialog is dismissed after show() is called, so it stays up until the
                        // ad has been handed off.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // A failed load still finishes the screen, so back never leaves the user
                        // stuck behind the dialog.
                        HelperResizer.loadInterstitial(TELRATRA_VIDEO_TAG_MEditTag.this.getApplicationContext());
                        finish();
                    }
                });
            } else {
                HelperResizer.loadInterstitial(getApplicationContext());
                finish();
            }
        } catch (Exception e) {
            HelperResizer.loadInterstitial(getApplicationContext());
            finish();
        }
    }

    public void getImage(Bitmap bitmap) {
        Handler handler = new Handler();
        // The no-argument Handler binds to the calling thread's looper, so this must be called on
        // a thread that has one. After 500 ms the bitmap is scaled to iv's width and height at
        // that moment; before layout both are 0.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int width = iv.getWidth();
                int height = iv.getHeight();
                Bitmap resized = TELRATRA_VIDEO_TAG_MHelper.bitmapResize(bitmap, width, height);
                iv.setImageBitmap(resized);
            }
        }, 500);
    }

    public void requestFile(String path) {
        File f1 = new File(path);
        // scanFile returns without waiting for the scan, so the lookup below may not find the row
        // yet; getAudioContentUri then inserts one.
        MediaScannerConnection.scanFile(getApplicationContext(),
                new String[]{f1.getAbsolutePath()}, null, null);
        Uri myUri = getAudioContentUri(getApplicationContext(), f1);
        uris.clear();
        uris.add(myUri);
        requestWritePermission(uris);
    }

    @SuppressLint("Range")
    public static Uri getAudioContentUri(Context context, File audio) {
        String filePath = audio.getAbsolutePath();

        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID},
                MediaStore.Audio.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            @SuppressLint("Range") int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (audio.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Audio.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Below R this does nothing. On R and later it opens the system dialog asking to modify the
     * given items, and the answer comes back to onActivityResult with request code 1000.
     */
    private void requestWritePermission(List<Uri> uris) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            PendingIntent pi = MediaStore.createWriteRequest(getContentResolver(), uris);
            try {
                startIntentSenderForResult(pi.getIntentSender(), 1000, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                Log.d("TAG", "requestPermission: " + e.getMessage());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an approved request 1000 enables editing; a denial leaves the fields locked.
        // Results for request code 55, launched by renameAudioFile and
        // requestAudioWritePermissions, are not handled here.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                turnOnEditText();
                ivbtn.setImageResource(R.drawable.done);
                edited = true;
            }
        }
    }

    /**
     * Chooses the save path by OS version: MediaStore update plus rename on R and later, ID3
     * rewrite before that. The toast is shown after either branch returns, whatever
     * renameAudioFile returned.
     */
    public void updatedata() {
        File f1 = new File(path);
        Uri myUri = getAudioContentUri(TELRATRA_VIDEO_TAG_MEditTag.this, f1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            renameAudioFile(this, myUri);
        } else {
            updateMetadata();
        }
        TELRATRA_VIDEO_TAG_MHelper.show(getApplicationContext(), "Tags Updated");
        // Two seconds later the screen is left through onBackPressed, unless it is already
        // finishing, as after updateMetadata's success path, which calls finish() itself.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    onBackPressed();
                }
            }
        }, 2000);
    }

    /**
     * Returns true only when every step ran without an exception. Any failure returns false, after
     * either launching the system recovery action (code 55) or asking for write access through
     * requestAudioWritePermissions.
     */
    public boolean renameAudioFile(Activity activity, Uri media) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // New name is the title text plus the old extension in the same folder; for
            // "/Music/old.mp3" and title "New" it becomes "/Music/New.mp3".
            File f = new File(cdir, title.getText().toString() + path.substring(path.lastIndexOf(".")));
            Log.d("TAG", "renameAudioFile: " + path);
            Log.d("TAG", "renameAudioFile: " + f);
            try {
                ContentResolver contentResolver = activity.getContentResolver();

                ContentValues values = new ContentValues();

                // The row is marked pending first; the second update writes the new tag columns
                // and clears IS_PENDING in the same call.
                values.put(MediaStore.Audio.Media.IS_PENDING, 1);

                contentResolver.update(media, values, null, null);
                values.clear();

                values.put(MediaStore.Audio.Media.TITLE, title.getText().toString());
                values.put(MediaStore.Audio.Media.ALBUM, album.getText().toString());
                values.put(MediaStore.Audio.Media.ARTIST, artist.getText().toString());
                values.put(MediaStore.Audio.Media.GENRE, genre.getText().toString());
                values.put(MediaStore.Audio.Media.YEAR, year.getText().toString());
                //release the file resource
                values.put(MediaStore.Audio.Media.IS_PENDING, 0);

                contentResolver.update(media, values, null, null);
                File fromfile = new File(path);
                fromfile.renameTo(f);
                // Both the old and the new path are scanned, so MediaStore can drop the entry for
                // the old name and index the renamed file.
                MediaScannerConnection.scanFile(getApplicationContext(),
                        new String[]{path}, null, null);
                MediaScannerConnection.scanFile(getApplicationContext(),
                        new String[]{f.getAbsolutePath()}, null, null);
                result = true;
            } catch (Exception e) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    throw new RuntimeException(e.getMessage(), e);
                } else if (e instanceof RecoverableSecurityException) {
                    RecoverableSecurityException exception = (RecoverableSecurityException) e;
                    IntentSender intentSender =
                            exception.getUserAction().getActionIntent().getIntentSender();
                    try {
                        activity.startIntentSenderForResult(intentSender, 55, null, 0, 0, 0);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } else {
                    // Any other failure falls back to a write request for the same URI, and
                    // returns false when access was not already granted.
                    if (!requestAudioWritePermissions(activity, media)) {
                        return false;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Below R this returns true without checking. On R and later it checks write access to the URI
     * for the calling process and user. If access is missing, it launches a MediaStore write
     * request with code 55 and returns false.
     */
    public static boolean requestAudioWritePermissions(Activity activity, Uri contentUri) {
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            hasPermission = (activity.checkUriPermission(contentUri, Binder.getCallingPid(),
                    Binder.getCallingUid(), Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    == PackageManager.PERMISSION_GRANTED);
            List<Uri> uris = new ArrayList<>();
            uris.add(contentUri);
            if (!hasPermission) {
                PendingIntent pi = MediaStore.createWriteRequest(activity.getContentResolver(), uris);
                try {
                    activity.startIntentSenderForResult(pi.getIntentSender(), 55, null, 0, 0, 0);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        }
        return hasPermission;
    }


    /**
     * Reads the file's ID3 tags, writes fixed album and artist values back through MyID3, then
     * logs artist and album. The logged values come from src_set, read before the update, so they
     * show the tags from before the write.
     */
    public void modifymp3() {
        try {
// get input file object
            String srcPath = path;
            File src = new File(srcPath);
            // Opening a stream makes a missing file throw FileNotFoundException, which the outer
            // catch logs before any tag work starts.
            new FileInputStream(src);

            System.out
                    .println("src" + src.exists());
            MusicMetadataSet src_set = null;
            try {
                MyID3 id3 = new MyID3();
                src_set = id3.read(src);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (src_set == null) {
                Log.i("NULL", "NULL");
            } else {
// now write
                MusicMetadata md = new MusicMetadata(
                        "name");
                md.setAlbum("Demo Album");
                md.setArtist("Demo Artist");
                try {
                    MyID3 id3 = new MyID3();
                    id3.update(src, src_set, md);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (ID3WriteException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    // A null artist or album makes the Log.i calls throw, which the surrounding
                    // catch only prints.
                    IMusicMetadata metadata = src_set.getSimplified();
                    String artist = metadata.getArtist();
                    String album = metadata.getAlbum();
                    metadata.getSongTitle();
                    metadata.getTrackNumber();
                    Log.i("artist", artist);
                    Log.i("album", album);
                    Log.d("TAG", "modifymp3:  ckk " + album);
                    Log.d("TAG", "modifymp3:  ckk " + artist);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
