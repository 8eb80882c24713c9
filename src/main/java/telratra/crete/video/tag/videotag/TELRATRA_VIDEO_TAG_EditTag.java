/*
 * Shows one video from the shared TELRATRA_VIDEO_TAG_Constant.vdata list, picked by the "position"
 * extra, and lets the user edit its title, album and description and rename or move its file. The
 * fields start disabled, and the edit button switches between view and edit mode. On Android R and
 * later, entering edit mode first asks MediaStore for write access, and onActivityResult turns
 * editing on when request code 1000 returns OK. The second press saves through updatedata, which
 * uses the shared state path2, cdir, yes and directoryChosen to decide whether to rename the file.
 * Back navigation may show an interstitial ad, and it finishes the activity once the ad is
 * dismissed, fails, or is skipped.
 */
package telratra.crete.video.tag.videotag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import telratra.crete.video.tag.HelperResizer;
import telratra.crete.video.tag.MyApplication;
import telratra.crete.video.tag.R;
import telratra.crete.video.tag.SplashScreen;
import telratra.video.tag.calligraphy.TELRATRA_VIDEO_TAG_MCalligraphyContextWrapper;
import telratra.video.tag.videotag.TELRATRA_VIDEO_TAG_Constant;
import telratra.video.tag.videotag.TELRATRA_VIDEO_TAG_DirectoryChooserDialog;
import telratra.video.tag.videotag.TELRATRA_VIDEO_TAG_Helper;
import telratra.video.tag.videotag.TELRATRA_VIDEO_TAG_Video;

/**
 * Extends the plain Activity, so its dialogs and onActivityResult calls come from the framework
 * Activity API.
 */
public class TELRATRA_VIDEO_TAG_EditTag extends Activity {
    Context context;
    ImageView ivedit, ivposter, iTitle, iAlbum, iDescription, iPath;
    EditText title, album, desc;
    TextView path;
    /**
     * edit is 0 in view mode and 1 in edit mode. directoryChosen becomes 1 after a folder is
     * picked, which makes the next save ask for confirmation.
     */
    int edit = 0, getPos, directoryChosen = 0;
    /**
     * Full path of the video as it was when the screen opened. Saving renames from this path, and
     * a denied or failed move restores it.
     */
    String path2 = "";
    TELRATRA_VIDEO_TAG_Video video = new TELRATRA_VIDEO_TAG_Video();
    String Fpath = "";
    /**
     * Rename flag: 1 means updatedata must rename or move the file to cdir/title.mp4. updatedata
     * resets it to 0 after handling it.
     */
    int yes = 0;
    /**
     * cdir is the target folder for the saved file. It starts as the folder of path2 and is
     * replaced by the folder chosen in the dialog.
     */
    String cdir, mdir;
    /**
     * Reused holder for the single Uri passed to the MediaStore write request.
     */
    List<Uri> uris = new ArrayList<>();
    String currentFileName;
    /**
     * Shared click debounce timestamp for the edit button (800 ms) and the back button
     * (HelperResizer.NEXT_CLICK_TIME).
     */
    public long mLastClickTime = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context before the activity uses it, so every view inflated later goes
        // through the calligraphy wrapper.
        super.attachBaseContext(TELRATRA_VIDEO_TAG_MCalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telratra_video_tag_activity_edit_tag_new);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;
        title = findViewById(R.id.ettitle);
        album = findViewById(R.id.etalbum);
        desc = findViewById(R.id.etdesc);
        path = findViewById(R.id.etpath);

        ivedit = findViewById(R.id.ivedittag);
        ivposter = findViewById(R.id.ivposter);
        iTitle = findViewById(R.id.imgVidTitle);
        iAlbum = findViewById(R.id.imgVidAlbum);
        iDescription = findViewById(R.id.imgVidDescription);
        iPath = findViewById(R.id.imgVidPath);

        // Index into the shared vdata list. It defaults to 0, and an index outside the list throws
        // at the Glide load below.
        getPos = getIntent().getIntExtra("position", 0);
        HelperResizer.FS(TELRATRA_VIDEO_TAG_EditTag.this);
        HelperResizer.setSize(ivedit, 145, 145, true);
        HelperResizer.setSize(iTitle, 145, 145, true);
        HelperResizer.setSize(iAlbum, 145, 145, true);
        HelperResizer.setSize(iDescription, 145, 145, true);
        HelperResizer.setSize(iPath, 145, 145, true);

        // The fields stay read-only until edit mode is entered.
        turnOffEditText();

        ivedit.setOnClickListener(v -> {
            // A tap within 800 ms of the previous accepted tap is ignored. For example, taps at
            // 1000 ms and 1500 ms elapsed time: the second one returns here.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            edit(v);
        });

        Glide.with(TELRATRA_VIDEO_TAG_EditTag.this).load(TELRATRA_VIDEO_TAG_Constant.vdata.get(getPos).getPath()).override(1000).into(ivposter);
        path2 = TELRATRA_VIDEO_TAG_Constant.vdata.get(getPos).getPath();
        // Reads the existing tag values of the file at path2 into the video model used by setdata.
        video = TELRATRA_VIDEO_TAG_Helper.mysetOldData(context, path2);
        // Runs before the title TextWatcher is added, so filling in the title here does not set
        // the rename flag.
        setdata();
        path.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TELRATRA_VIDEO_TAG_DirectoryChooserDialog directoryChooserDialog =
                        new TELRATRA_VIDEO_TAG_DirectoryChooserDialog(
                                context,
                                new TELRATRA_VIDEO_TAG_DirectoryChooserDialog.ChosenDirectoryListener() {
                                    @Override
                                    public void onChosenDir(String chosenDir) {
                                        // The chosen folder replaces cdir. The path shows
                                        // chosenDir/title.mp4, and the flag makes the next save
                                        // ask for confirmation.
                                        cdir = chosenDir;
                                        Log.d("testd", "onChosenDir: " + cdir);
                                        path.setText(chosenDir + "/" + title.getText().toString() + ".mp4");
                                        directoryChosen = 1;
                                    }
                                });
                directoryChooserDialog.setNewFolderEnabled(true);
                // The chooser opens at the video's current path.
                directoryChooserDialog.chooseDirectory(path2);
            }
        });
        // Splits path2 at its last slash. For "/storage/Movies/clip.mp4", lastMatchValue is 15, so
        // currentFileName becomes "clip.mp4" and cdir becomes "/storage/Movies".
        int lastMatchValue = path2.lastIndexOf("/");
        String videoPath = path2.substring(lastMatchValue, path2.length());
        currentFileName = videoPath.substring(1);
        cdir = path2.substring(0, lastMatchValue);
        title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any change to the title, even retyping the same text, rebuilds the displayed
                // target path under the current cdir and marks the file for renaming.
                String titleStr = title.getText().toString();
                path.setText(cdir + "/" + titleStr + ".mp4");
                yes = 1;
            }
        });
    }

    /**
     * Copies the loaded tag values into the fields and shows the full original path.
     */
    public void setdata() {
        title.setText(video.getTitle());
        album.setText(video.getAlbum());
        desc.setText(video.getDescription());
        path.setText(path2);
    }

    @SuppressLint("ResourceType")
    public void edit(View v) {
        // In view mode on R and later, the fields are not enabled here. Edit mode starts only from
        // onActivityResult after the write request is granted.
        if (edit == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                requestFile(path2);
            } else {
                ivedit.setImageResource(R.drawable.done);
                edit = 1;
                turnOnEditText();
            }
        } else {
            // A newly chosen folder needs confirmation. Allow saves with the rename flag forced
            // on, so the file moves to cdir. Deny restores the displayed path and clears the flag
            // but leaves edit mode on.
            if (directoryChosen == 1) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = inflater.inflate(R.layout.telratra_video_tag_dialog_layout, null);
                final Dialog alertDialog = new Dialog(context, R.style.Theme_Transparent);
                alertDialog.setContentView(dialogView);
                ImageView allow = dialogView.findViewById(R.id.ivallow);
                ImageView deny = dialogView.findViewById(R.id.ivdeny);
                TextView name = dialogView.findViewById(R.id.tvalert);
                name.setText(R.string.savedata);
                allow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ivedit.setImageResource(R.drawable.edit);
                        edit = 0;
                        turnOffEditText();
                        yes = 1;
                        updatedata();
                        directoryChosen = 0;
                        alertDialog.dismiss();
                    }
                });
                deny.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        path.setText(path2);
                        directoryChosen = 0;
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            } else {
                // Without a new folder, the file is renamed only if the title was changed, because
                // only the TextWatcher has set yes in that case.
                ivedit.setImageResource(R.drawable.edit);
                edit = 0;
                turnOffEditText();
                updatedata();
            }
        }
    }

    /**
     * Enabling the path view also lets its click listener open the folder chooser. A disabled view
     * does not perform clicks.
     */
    public void turnOnEditText() {
        title.setEnabled(true);
        desc.setEnabled(true);
        album.setEnabled(true);
        path.setEnabled(true);
    }

    /**
     * Reverts all four fields to read-only, which also stops the path view from opening the folder
     * chooser.
     */
    public void turnOffEditText() {
        title.setEnabled(false);
        desc.setEnabled(false);
        album.setEnabled(false);
        path.setEnabled(false);
    }

    /**
     * Saves the edits. newFile is cdir/title.mp4. On R and later the MediaStore row is updated
     * first, then the file is moved on disk. Before R the row, including DATA, is updated after
     * the file rename. Both paths are then rescanned and the screen closes.
     */
    public void updatedata() {
        File selected = new File(path2);
        File newFile = new File(cdir, title.getText().toString() + ".mp4");
        // The row id comes from the shared TELRATRA_VIDEO_TAG_Constant.id, not from path2. It is
        // used by the pre-R update and as the fallback target for a write request.
        Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, TELRATRA_VIDEO_TAG_Constant.id);
        Log.d("TAG", "updatedata: " + TELRATRA_VIDEO_TAG_Constant.id);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            // Updates title, album and description, and the display name when yes is 1, on the
            // MediaStore row found by the current path of selected.
            renameVideoFile(TELRATRA_VIDEO_TAG_EditTag.this, selected, newFile, uri);

            if (yes == 1) {
                path.setText(cdir + "/" + title.getText().toString() + ".mp4");
                // the media store update above may already have renamed the file in its folder
                File current = selected.exists() ? selected : new File(selected.getParent(), newFile.getName());
                current.renameTo(newFile);
                yes = 0;
            }

        } else {
            ContentResolver contentResolver = getApplicationContext().getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.TITLE, title.getText().toString());
            values.put(MediaStore.Video.Media.ALBUM, album.getText().toString());
            values.put(MediaStore.Video.Media.DESCRIPTION, desc.getText().toString());
            if (yes == 1) {
                path.setText(cdir + "/" + title.getText().toString() + ".mp4");
                // If the rename fails, the path reverts to path2, so the DATA column below keeps
                // the file's real location.
                if (!selected.renameTo(newFile)) {
                    path.setText(path2);
                }
                yes = 0;
            }
            // DATA receives either the new path or the original one, whichever the rename step
            // left displayed.
            values.put(MediaStore.Video.Media.DATA, path.getText().toString());
            contentResolver.update(uri, values, MediaStore.Video.Media._ID + " = ?", new String[]{String.valueOf(TELRATRA_VIDEO_TAG_Constant.id)});
        }

        // Scans both the old and the new path, so the media index drops or refreshes the old entry
        // and picks up the new file.
        MediaScannerConnection.scanFile(context, new String[]{String.valueOf(selected)}, null, null);
        MediaScannerConnection.scanFile(context, new String[]{String.valueOf(newFile)}, null, null);
        TELRATRA_VIDEO_TAG_Helper.show(TELRATRA_VIDEO_TAG_EditTag.this, "Data Updated");
        // The 2500 ms delay lets the "Data Updated" message be seen before back navigation, which
        // may show an ad, runs.
        new Handler(Looper.getMainLooper()).postDelayed(() -> onBackPressed(), 2500);

    }

    /**
     * Uses the same debounce timestamp as the edit button, but with the
     * HelperResizer.NEXT_CLICK_TIME interval.
     */
    public void back(View v) {

        if (SystemClock.elapsedRealtime() - mLastClickTime < HelperResizer.NEXT_CLICK_TIME) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        try {
            // A preloaded shared ad is shown only when the config value is not "11". onAdShowed
            // clears the shared reference so the same ad is not shown twice. Dismissal or failure
            // preloads a new ad and finishes.
            if (HelperResizer.interstitialAd != null && !SplashScreen.fullscreen_video_tag_home_back.equalsIgnoreCase("11")) {
                MyApplication.needToShow = true;
                HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        MyApplication.needToShow = false;
                        HelperResizer.loadInterstitial(getApplicationContext());
                        finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        MyApplication.needToShow = false;
                        HelperResizer.loadInterstitial(getApplicationContext());
                        finish();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        HelperResizer.interstitialAd = null;
                    }
                });
                HelperResizer.interstitialAd.show((Activity) context);
            } else {
                // With no preloaded ad, an ad is loaded on the spot only when ads_loading_flg_all
                // is "1". A non-cancelable progress dialog blocks input while the ad with unit id
                // fullscreen_video_tag_home_back loads. Otherwise the code just preloads for the
                // next screen and finishes.
                if (!SplashScreen.fullscreen_video_tag_home_back.equalsIgnoreCase("11")) {
                    if (SplashScreen.ads_loading_flg_all.equalsIgnoreCase("1")) {
                        ProgressDialog dialog = new ProgressDialog(context);
                        dialog.setCancelable(false);
                        dialog.setMessage("Showing Ads...");
                        dialog.show();
                        InterstitialAd.load(context, SplashScreen.fullscreen_video_tag_home_back, ConsentSDK.getAdRequest(context), new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        MyApplication.needToShow = false;
                                        HelperResizer.loadInterstitial(getApplicationContext());
                                        finish();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                        MyApplication.needToShow = false;
                                        HelperResizer.loadInterstitial(getApplicationContext());
                                        finish();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {


                                    }
                                });
                                MyApplication.needToShow = true;
                                interstitialAd.show((Activity) context);
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                // If loading fails, the progress dialog is closed and the activity
                                // still finishes, so the user is never left on this screen.
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                HelperResizer.loadInterstitial(getApplicationContext());
                                finish();
                            }
                        });
                    } else {
                        HelperResizer.loadInterstitial(getApplicationContext());
                        finish();
                    }
                } else {
                    HelperResizer.loadInterstitial(getApplicationContext());
                    finish();
                }
            }
        } catch (Exception e) {
            // Any exception in the ad flow falls back to preloading and finishing.
            HelperResizer.loadInterstitial(getApplicationContext());
            finish();
        }
    }

    /**
     * Scans the file, then finds or creates its MediaStore row and asks for write access with
     * request code 1000. The answer arrives in onActivityResult.
     */
    public void requestFile(String path) {

        File file = new File(path);
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        Uri uri = getVideoContentUri(context,
                file);
        uris.clear();
        uris.add(uri);
        requestWritePermission(uris);
    }

    /**
     * Looks up the video row whose DATA column equals the absolute path and builds a content Uri
     * from its _ID. If no row exists but the file does, it inserts a new row and returns that Uri.
     * Otherwise it returns null.
     */
    public static Uri getVideoContentUri(Context context, File videoFile) {
        String filePath = videoFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID},
                MediaStore.Video.Media.DATA + "=? ",
                new String[]{filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (videoFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Only acts on R and later. If the intent cannot be sent, the error is only logged, and edit
     * mode stays off because onActivityResult never fires.
     */
    private void requestWritePermission(List<Uri> uriList) {
        PendingIntent pi;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            pi = MediaStore.createWriteRequest(context.getContentResolver(), uriList);
            try {
                ((Activity) context).startIntentSenderForResult(pi.getIntentSender(), 1000, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                Log.d("TAG", "requestPermission: " + e.getMessage());
            }
        }
    }

    /**
     * Returns the text between the last slash and the first ".mp4". For example, "/a/clip.mp4"
     * gives "clip".
     */
    public static String getVideoNameFromPath(String videoName) {
        return videoName.substring(videoName.lastIndexOf("/") + 1, videoName.indexOf(".mp4"));

    }

    /**
     * Updates the row found by the from path, not the uri argument. It marks the row IS_PENDING=1,
     * then writes the new values with IS_PENDING=0 in a second update. It returns true on success
     * and false before R or after an exception. The uri argument is used only for the fallback
     * write request.
     */
    public boolean renameVideoFile(Activity activity, File from, File to, Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Uri toUri = getVideoUriFromFS(activity, from);
            try {
                ContentResolver resolver = activity.getContentResolver();


                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.IS_PENDING, 1);
                resolver.update(toUri, values, null, null);

                values.clear();
                // The display name is changed only when a rename was requested, so a tag-only save
                // keeps the file name.
                if (yes == 1) {
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, to.getName());
                }
                values.put(MediaStore.Video.Media.TITLE, title.getText().toString());
                values.put(MediaStore.Video.Media.ALBUM, album.getText().toString());
                values.put(MediaStore.Video.Media.DESCRIPTION, desc.getText().toString());
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                resolver.update(toUri, values, null, null);
                return true;
            } catch (Exception e) {
                // A recoverable security error launches the system consent screen with request
                // code 55. onActivityResult does not act on code 55.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && e instanceof RecoverableSecurityException) {
                    RecoverableSecurityException exception = (RecoverableSecurityException) e;
                    IntentSender sender = exception.getUserAction().getActionIntent().getIntentSender();
                    try {
                        activity.startIntentSenderForResult(sender, 55, null, 0, 0, 0);
                    } catch (Exception exception1) {
                        exception1.printStackTrace();
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    requestVideoWritePermissions(activity, uri);
                } else {
                    throw new RuntimeException(e.getMessage(), e);
                }
            }
        }
        return false;
    }

    /**
     * Checks whether the calling pid and uid hold write permission on the Uri. If not, it launches
     * a MediaStore write request with code 55 and returns false. It returns true when permission
     * is granted or below R.
     */
    public static boolean requestVideoWritePermissions(Activity activity, Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int callingPid = Binder.getCallingPid();
            int callingUid = Binder.getCallingUid();
            int grantedPermission =
                    activity.checkUriPermission(uri, callingPid, callingUid, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            boolean isGranted = grantedPermission == PackageManager.PERMISSION_GRANTED;
            List<Uri> uris = new ArrayList<>();
            uris.add(uri);
            if (!isGranted) {
                PendingIntent pi = MediaStore.createWriteRequest(activity.getContentResolver(), uris);
                try {
                    activity.startIntentSenderForResult(pi.getIntentSender(), 55, null, 0, 0, 0);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
                return false;
            }
        }
        return true;
    }

    /**
     * When no row matches the path, the media id is 0, so the returned Uri ends in /0.
     */
    public static Uri getVideoUriFromFS(Context context, File sourceFile) {
        long mediaId = getFilePathToMediaID(sourceFile, context);
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaId);
    }

    /**
     * Returns the _ID of the first video row whose DATA equals the file's absolute path, or 0 when
     * there is no match or no cursor.
     */
    public static long getFilePathToMediaID(File sourceFile, Context context) {
        long id = 0;

        Cursor videoCursor =
                context
                        .getContentResolver()
                        .query(
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Video.Media._ID},
                                MediaStore.Video.Media.DATA + "=? ",
                                new String[]{sourceFile.getAbsolutePath()},
                                null);
        if (videoCursor != null && videoCursor.moveToFirst()) {
            int columnIndex = videoCursor.getColumnIndex(MediaStore.Video.Media._ID);
            id = videoCursor.getLong(columnIndex);
        }
        if (videoCursor != null) {
            videoCursor.close();
        }
        return id;
    }

    /**
     * Only a granted write request (code 1000, RESULT_OK) enters edit mode. A denial or any other
     * code leaves the fields disabled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            ivedit.setImageResource(R.drawable.done);
            edit = 1;
            turnOnEditText();
        }
    }

}
