/*
 * Shows one image from the shared image list, chosen by the "position" extra, and lets the user
 * change its title, album, description and folder. It then writes the changes back to the
 * MediaStore and, depending on the Android version, to the file on disk. A first tap on the edit
 * icon unlocks the fields; on Android R and later this happens only after the user approves a
 * MediaStore write request, which is answered in onActivityResult. A second tap saves through
 * updatedata. The fields edit, dirChosen and yes carry this state between the listeners, and cdir
 * plus the title and fext make up the target path.
 */
package telratra.crete.video.tag.imagetag;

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
import telratra.video.tag.imagetag.TELRATRA_VIDEO_TAG_Constant;
import telratra.video.tag.imagetag.TELRATRA_VIDEO_TAG_Helper;
import telratra.video.tag.imagetag.TELRATRA_VIDEO_TAG_Image;
import telratra.video.tag.videotag.TELRATRA_VIDEO_TAG_DirectoryChooserDialog;

public class TELRATRA_VIDEO_TAG_ImageEdit extends Activity {
    ImageView ivedit,ivposter;
    EditText title,album,desc;
    TextView path;
    Context context;
    /**
     * edit is 0 while the fields are locked and 1 while they can be changed; dirChosen becomes 1
     * once a folder is picked in the chooser, which makes the save tap ask for confirmation first.
     */
    int edit=0,dirChosen=0;
    /**
     * path2 is the image's current full path and currentFileName its last segment. cdir is the
     * target folder: it starts as path2's parent and changes when a folder is chosen.
     */
    String path2="", currentFileName, cdir, mdir;
    TELRATRA_VIDEO_TAG_Image image=new TELRATRA_VIDEO_TAG_Image();
    /**
     * fext keeps the extension including its dot, so the title field can hold the bare name and
     * saving appends the extension again.
     */
    String Fpath="",fext="";
    int getPos;
    /**
     * Set to 1 when the title text changes or a folder change is confirmed. On Android R and later
     * it decides whether File.renameTo runs after the MediaStore update, and it is reset to 0
     * there.
     */
    int yes=0;
    //for consistant click of button
    public long mLastClickTime = 0;
    /**
     * Holds the content URI handed to the MediaStore write request; requestFile clears it first so
     * only the current image is requested.
     */
    List<Uri> uris = new ArrayList<>();

    @Override
    protected void attachBaseContext(android.content.Context newBase) {
        super.attachBaseContext(TELRATRA_VIDEO_TAG_MCalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telratra_video_tag_activity_image_edit);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context=this;
        title=findViewById(R.id.ettitle);
        album=findViewById(R.id.etalbum);
        desc=findViewById(R.id.etdesc);
        path=findViewById(R.id.etpath);
        ivedit=findViewById(R.id.ivedittag);
        ivposter=findViewById(R.id.ivposter);
        // Index into TELRATRA_VIDEO_TAG_Constant.idata, 0 when the extra is missing; the list must
        // still be in the same order as when the grid item was tapped.
        getPos=getIntent().getIntExtra("position",0);
        // The fields start disabled, so nothing can be typed before the edit tap.
        turnOffEditText();
        HelperResizer.FS(this);
        HelperResizer.setSize(ivedit,147,145,true);
        HelperResizer.setSize(findViewById(R.id.ivposter_bg),1080,593,true);
        HelperResizer.setSize(ivposter,1080,593,true);
        HelperResizer.setSize(findViewById(R.id.imgImgTitle),85,85,true);
        HelperResizer.setSize(findViewById(R.id.imgImgAlbum),85,85,true);

        path2=TELRATRA_VIDEO_TAG_Constant.idata.get(getPos).getPath();
        Glide.with(context).load(path2).into(ivposter);
        Log.d("pathpath", "path2 : "+path2);
        Log.d("pathpath", "path : "+ path);

        image=TELRATRA_VIDEO_TAG_Constant.idata.get(getPos);
        String f=image.getName();
        // Takes the extension from the last dot to the end: "photo.jpg" gives ".jpg", "a.b.png"
        // gives ".png", and a name with no dot gives "".
        fext=f.lastIndexOf(".")<0 ? "" : f.substring(f.lastIndexOf("."),f.length());
        // setdata fills the title before the TextWatcher below is attached, so this first text
        // neither sets yes nor rewrites the path field.
        setdata();
        ivedit.setOnClickListener(view -> {
            // A tap less than 800 ms after the last accepted one is dropped, so a double tap
            // cannot both unlock and save.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            edit(view);
        });

        path.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final TELRATRA_VIDEO_TAG_DirectoryChooserDialog directoryChooserDialog =
                        new TELRATRA_VIDEO_TAG_DirectoryChooserDialog(context,
                                new TELRATRA_VIDEO_TAG_DirectoryChooserDialog.ChosenDirectoryListener() {
                                    @Override
                                    public void onChosenDir(String chosenDir) {
                                        // The chosen folder replaces cdir, and the path field
                                        // previews the new location with the current title and the
                                        // original extension.
                                        cdir = chosenDir;
                                        path.setText(cdir+"/"+title.getText().toString()+fext);
                                        dirChosen = 1;
                                    }
                                });
                directoryChooserDialog.setNewFolderEnabled(true);
                // The chooser opens at the image's own path.
                directoryChooserDialog.chooseDirectory(path2);
            }
        });
        // Splits path2 at its last slash: for "/storage/DCIM/a.jpg", currentFileName becomes
        // "a.jpg" and cdir "/storage/DCIM". path2 is expected to contain at least one slash.
        int i=path2.lastIndexOf("/");
        currentFileName=path2.substring(i,path2.length());
        currentFileName=currentFileName.substring(1);
        cdir=path2.substring(0,i);

        title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each title edit rebuilds the previewed path from the current cdir, so typing "b"
                // after choosing "/x" shows "/x/b.jpg".
                String s=title.getText().toString();
                path.setText(cdir+"/"+s+fext);
                yes = 1;
            }
        });
    }

    /**
     * Loads the editable values: the title is the file name without fext, and album and
     * description come from the MediaStore row with the image's id.
     */
    public void setdata()
    {
        String f=image.getName();
        // For "photo.jpg" with fext ".jpg" this is 9 - 4 = 5, leaving "photo".
        int i=f.length()-fext.length();
        f=f.substring(0,i);
        title.setText(f);
        Cursor cursor = getContentResolver().query(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image.getId()), null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            // The album column is read only on Android R and later; on older versions the album
            // field keeps whatever the layout gave it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) album.setText(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.ALBUM)));
            desc.setText(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DESCRIPTION)));
        }
        // The cursor is closed even when it returned no rows.
        if (cursor != null) cursor.close();

        path.setText(path2);
    }

    /**
     * Switches between unlocking and saving based on edit: 0 means this tap unlocks, 1 means this
     * tap saves.
     */
    public void edit(View v)
    {
        if(edit==0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // On Android R and later the fields stay locked here; onActivityResult unlocks
                // them only after the user approves the request sent with code 1000.
                requestFile(path2);
            } else {
                ivedit.setImageResource(R.drawable.done);
                edit = 1;
                turnOnEditText();
            }
        }
        else {
            // A changed folder needs confirmation; a title-only change is saved without asking.
            if(dirChosen == 1) {
                LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.telratra_video_tag_dialog_layout, null);

                final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                dialog.setContentView(layout);

                ImageView allowdeny, allowallow;
                TextView tv;

                allowallow = layout.findViewById(R.id.ivallow);
                allowdeny = layout.findViewById(R.id.ivdeny);
                tv = layout.findViewById(R.id.tvalert);


                tv.setText(R.string.savedata);

                allowallow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Confirming locks the form again and forces yes to 1, so on Android R and
                        // later the file is also renamed into the chosen folder.
                        ivedit.setImageResource(R.drawable.edit);
                        edit = 0;
                        turnOffEditText();
                        yes=1;
                        updatedata();
                        dirChosen = 0;
                        dialog.dismiss();
                    }
                });

                allowdeny.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Declining drops the chosen folder: the path field and cdir go back to
                        // the original location, while edit stays 1 so the form stays open.
                        path.setText(path2);
                        cdir=path2.substring(0,path2.lastIndexOf("/"));
                        dirChosen = 0;
                        dialog.dismiss();
                    }
                });

                dialog.show();

            }
            else {
                ivedit.setImageResource(R.drawable.edit);
                edit=0;
                turnOffEditText();
                updatedata();
            }
        }
    }

    public void turnOnEditText()
    {
        title.setEnabled(true);
        desc.setEnabled(true);
        album.setEnabled(true);
        path.setEnabled(true);
    }
    public void turnOffEditText()
    {
        title.setEnabled(false);
        desc.setEnabled(false);
        album.setEnabled(false);
        path.setEnabled(false);
    }

    /**
     * Saves the form. On Android R and later the MediaStore row is updated through
     * renameImageFile, and the file is renamed with File.renameTo when yes is 1. On older versions
     * the file is renamed first and the row, including its DATA path, is updated afterwards. A
     * failed step returns early without the "Data Updated" message.
     */
    public void updatedata()
    {
        File from = new File(path2);
        // The target is cdir plus the title plus the original extension, e.g. "/storage/DCIM" +
        // "b" + ".jpg" gives "/storage/DCIM/b.jpg".
        File to = new File(cdir, title.getText().toString() + fext);
        Uri imgUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image.getId());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // A false result means a consent screen was started or the update did not happen, so
            // nothing more is done in this call.
            if (!renameImageFile(TELRATRA_VIDEO_TAG_ImageEdit.this, from, to, imgUri)) return;
            if(yes==1)
            {
                path.setText(cdir+"/"+title.getText().toString()+fext);
                from.renameTo(to);
                yes=0;
            }
        } else {
            ContentValues values =new ContentValues();
            values.put(MediaStore.Images.Media.TITLE,title.getText().toString());
            values.put(MediaStore.Images.Media.DISPLAY_NAME, to.getName());
            values.put(MediaStore.Images.Media.DESCRIPTION, desc.getText().toString());
            // The path field is set before the rename because DATA below reads the new path from
            // it; if the rename fails, the field goes back to the old path.
            path.setText(cdir + "/" + title.getText().toString() + fext);
            if (!from.renameTo(to)) {
                path.setText(path2);
                return;
            }

            values.put(MediaStore.Images.ImageColumns.DATA, path.getText().toString());
            // Scans the new file so the media index sees it, alongside the direct row update.
            MediaScannerConnection.scanFile(context, new String[]{to.getPath()}, null, null);
            getContentResolver().update(imgUri, values, null, null);
        }


        TELRATRA_VIDEO_TAG_Helper.show(this,"Data Updated");
        // Leaves the screen 2.5 seconds after the message, through onBackPressed and its ad
        // handling.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                onBackPressed();
            }
        }, 2500);
    }

    public void back(View v)
    {
        // Uses the shared HelperResizer.NEXT_CLICK_TIME gap instead of the 800 ms used by the edit
        // icon.
        if (SystemClock.elapsedRealtime() - mLastClickTime < HelperResizer.NEXT_CLICK_TIME) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        onBackPressed();
    }

    /**
     * Finishes the activity, showing an interstitial first when allowed. If a shared ad is already
     * loaded and the unit setting is not "11", that ad is shown. Otherwise, if the loading flag is
     * "1", an ad is loaded now behind a progress dialog; if not, the activity finishes at once.
     * Each finishing route also calls HelperResizer.loadInterstitial, and any exception falls back
     * to finishing.
     */
    @Override
    public void onBackPressed() {
        try {
            if (HelperResizer.interstitialAd != null && !SplashScreen.fullscreen_image_tag_home_back.equalsIgnoreCase("11")) {
                // needToShow stays true while the ad is on screen and goes back to false when it
                // is dismissed or fails to show.
                MyApplication.needToShow = true;
                HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        MyApplication.needToShow = false;
                        HelperResizer.loadInterstitial(getApplicationContext());
                        TELRATRA_VIDEO_TAG_ImageEdit.this.finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        MyApplication.needToShow = false;
                        HelperResizer.loadInterstitial(getApplicationContext());
                        TELRATRA_VIDEO_TAG_ImageEdit.this.finish();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        HelperResizer.interstitialAd = null;
                    }
                });
                HelperResizer.interstitialAd.show(this);
            } else if (!SplashScreen.fullscreen_image_tag_home_back.equalsIgnoreCase("11") && SplashScreen.ads_loading_flg_all.equalsIgnoreCase("1")) {
                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Showing Ads...");
                progressDialog.show();
                // The same setting checked against "11" serves as the ad unit id, with the ad
                // request built by ConsentSDK.
                InterstitialAd.load(this, SplashScreen.fullscreen_image_tag_home_back, ConsentSDK.getAdRequest(this),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when fullscreen content is dismissed.
                                        MyApplication.needToShow = false;
                                        HelperResizer.loadInterstitial(getApplicationContext());
                                        TELRATRA_VIDEO_TAG_ImageEdit.this.finish();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when fullscreen content failed to show.
                                        MyApplication.needToShow = false;
                                        HelperResizer.loadInterstitial(getApplicationContext());
                                        TELRATRA_VIDEO_TAG_ImageEdit.this.finish();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when fullscreen content is shown.
                                    }
                                });
                                MyApplication.needToShow = true;
                                interstitialAd.show(TELRATRA_VIDEO_TAG_ImageEdit.this);
                                // The progress dialog closes only after show() is called, so the
                                // screen stays covered until the ad takes over.
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                // On a load failure the activity still finishes, so a missing ad
                                // never blocks leaving the screen.
                                HelperResizer.loadInterstitial(getApplicationContext());
                                TELRATRA_VIDEO_TAG_ImageEdit.this.finish();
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


    /**
     * Updates the image's MediaStore row on Android R and later. The row is first marked pending,
     * then display name, title, album and description are written while pending is cleared;
     * success returns true. A RecoverableSecurityException launches the system consent screen with
     * code 55, and any other failure goes to requestImageWritePermissions; both return false.
     * Below Android R it returns false without changing anything.
     */
    public boolean renameImageFile(Activity activity, File from, File to, Uri imgUri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                ContentResolver contentResolver = activity.getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);
                contentResolver.update(imgUri, contentValues, null, null);

                contentValues.clear();
                contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, to.getName());
                contentValues.put(MediaStore.Images.Media.TITLE, title.getText().toString());
                contentValues.put(MediaStore.Images.Media.ALBUM, album.getText().toString());
                contentValues.put(MediaStore.Images.Media.DESCRIPTION, desc.getText().toString());
                contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
                contentResolver.update(imgUri, contentValues, null, null);
                return true;

            } catch (Exception e) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    throw new RuntimeException(e.getMessage(), e);
                } else {
                    if (e instanceof RecoverableSecurityException) {
                        RecoverableSecurityException recoverableSecurityException = (RecoverableSecurityException) e;
                        IntentSender intentSender = recoverableSecurityException.getUserAction().getActionIntent().getIntentSender();
                        try {
                            activity.startIntentSenderForResult(intentSender, 55, null, 0, 0, 0);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        return false;
                    } else {
                        requestImageWritePermissions(activity, imgUri);
                        return false;
                    }
                }


            }

        } else {
            return false;
        }
    }

    /**
     * Returns true below Android R or when write permission on mediaUri is already granted;
     * otherwise it starts a MediaStore write request for that one URI with code 55 and returns
     * false.
     */
    public static boolean requestImageWritePermissions(Activity activity, Uri mediaUri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            int granted = activity.checkUriPermission(mediaUri, Binder.getCallingPid(), Binder.getCallingUid(), Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            boolean isGranted = granted == PackageManager.PERMISSION_GRANTED;

            List<Uri> uris = new ArrayList<>();
            uris.add(mediaUri);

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
     * Makes sure the file has a MediaStore row, then asks the user for write access to it; the
     * answer arrives in onActivityResult with code 1000.
     */
    public void requestFile(String p) {
        File file = new File(p);

        // The scan runs asynchronously, so getImageContentUri may still insert its own row if the
        // file is not yet indexed.
        MediaScannerConnection.scanFile(context, new String[] {file.getAbsolutePath()}, null, null);

        Uri u = getImageContentUri(context,file);
        uris.clear();
        uris.add(u);

        requestWritePermission(uris);


    }

    /**
     * Finds a file's MediaStore content URI by matching its absolute path against the DATA column;
     * a match with _ID 42 returns EXTERNAL_CONTENT_URI + "/42". With no match, it inserts a row
     * for a file that exists and returns its URI, or returns null if the file does not exist.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else {
            if (cursor != null) cursor.close();
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Does nothing below Android R.
     */
    private void requestWritePermission(List<Uri> uriList) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            PendingIntent pi = MediaStore.createWriteRequest(context.getContentResolver(), uriList);
            try {
                ((Activity) context).startIntentSenderForResult(pi.getIntentSender(), 1000, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                Log.d("TAG", "requestPermission: " + e.getMessage());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request from requestWritePermission (code 1000) is handled; results with code
        // 55 are not acted on here.
        if (requestCode == 1000) {

            // Approval unlocks the form; a denial leaves it locked with edit at 0, so the next tap
            // asks again.
            if (resultCode == RESULT_OK) {
                ivedit.setImageResource(R.drawable.done);
                edit = 1;
                turnOnEditText();
            }
        }

    }
}
