/*
 * Shows the image chosen in the grid and lets the user rename it or move it to another folder,
 * then applies the change on disk and in the media store. It reads the shared list at the selected
 * index, so the list must be loaded and the index valid before it starts. The header button
 * toggles between viewing and editing. The title field and the directory chooser both rebuild the
 * target path shown. Saving renames the file and updates the image's media store row by its id.
 */
package telratra.video.tag.imagetag;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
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

import com.bumptech.glide.Glide;

import java.io.File;

import telratra.crete.video.tag.R;
import telratra.video.tag.calligraphy.TELRATRA_VIDEO_TAG_MCalligraphyContextWrapper;
import telratra.video.tag.videotag.TELRATRA_VIDEO_TAG_DirectoryChooserDialog;

public class TELRATRA_VIDEO_TAG_ImageEdit extends Activity {
    Context context;
    EditText title, album, desc;
    TextView path;
    ImageView ivedit, ivposter;
    /**
     * edit is 1 while the fields are editable. directoryChosen is 1 from the moment a folder is
     * picked until the save dialog closes.
     */
    int edit = 0, directoryChosen = 0;
    String path2 = "";
    TELRATRA_VIDEO_TAG_Image image = new TELRATRA_VIDEO_TAG_Image();
    String Fpath = "", cdir, fext = "";
    String currentFileName;
    String mdir;
    int yes = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(TELRATRA_VIDEO_TAG_MCalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telratra_video_tag_activity_image_edit);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;
        title = findViewById(R.id.ettitle);
        album = findViewById(R.id.etalbum);
        desc = findViewById(R.id.etdesc);
        path = findViewById(R.id.etpath);
        ivedit = findViewById(R.id.ivedittag);
        ivposter = findViewById(R.id.ivposter);

        // Fields stay read-only until the edit button is first tapped.
        turnOffEditText();
        path2 = TELRATRA_VIDEO_TAG_Constant.idata.get(TELRATRA_VIDEO_TAG_Constant.selected).getPath();
        Glide.with(context)
                .load(path2)
                .into(ivposter);

        image = TELRATRA_VIDEO_TAG_Constant.idata.get(TELRATRA_VIDEO_TAG_Constant.selected);
        String name = image.getName();
        // fext keeps the dot, e.g. "beach.jpg" gives ".jpg", and is appended to every new name. A
        // name without a dot gives "".
        fext = name.lastIndexOf(".") < 0 ? "" : name.substring(name.lastIndexOf("."), name.length());
        setdata();

        path.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TELRATRA_VIDEO_TAG_DirectoryChooserDialog directoryChooserDialog = new TELRATRA_VIDEO_TAG_DirectoryChooserDialog(context,
                        new TELRATRA_VIDEO_TAG_DirectoryChooserDialog.ChosenDirectoryListener() {
                            @Override
                            public void onChosenDir(String chosenDir) {
                                cdir = chosenDir;

                                // Preview the target path in the picked folder with the current
                                // title.
                                path.setText(cdir + "/" + title.getText().toString() + fext);
                                directoryChosen = 1;
                            }
                        });

                // Toggle new folder button enabling
                directoryChooserDialog.setNewFolderEnabled(true);

                // Load directory chooser dialog starting at the current image path.
                // The registered callback will be called upon final directory selection.
                directoryChooserDialog.chooseDirectory(path2);
            }
        });

        // Split the full path at its last slash, e.g. "/sdcard/DCIM/a.jpg" gives currentFileName
        // "a.jpg" and cdir "/sdcard/DCIM". cdir remains the target folder unless a folder is
        // picked.
        int pos = path2.lastIndexOf("/");
        currentFileName = path2.substring(pos, path2.length());
        currentFileName = currentFileName.substring(1);
        cdir = path2.substring(0, pos);

        // Registered after setdata, so filling in the title during startup does not fire it. Every
        // later change rebuilds the shown path from cdir, the title and fext.
        title.addTextChangedListener(new TextWatcher()
        {


            @Override
            public void afterTextChanged(Editable s) {



                String name = title.getText().toString();

                path.setText(cdir + "/" + name + fext);

                yes = 1;
            }

            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start,
                                          int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s,
                                      int start,
                                      int before,
                                      int count) {

            }

        });
    }

    /**
     * The title shows the file name without its extension. The path shows the full current path
     * until an edit changes it.
     */
    public void setdata() {
        String name = image.getName();
        String name2 = name.substring(0, name.length() - fext.length());
        title.setText(name2);


        path.setText(path2);
    }


    /**
     * The first tap unlocks the fields and swaps the icon to done; the second tap saves. When a
     * folder was picked, saving waits for the dialog. OK saves and locks the fields, while Cancel
     * restores the shown path and the folder but leaves editing on.
     */
    public void edit(View view) {

        if (edit == 0) {
            ivedit.setImageResource(R.drawable.done);
            edit = 1;
            turnOnEditText();

        } else {
            if (directoryChosen == 1) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View promptView = inflater.inflate(R.layout.telratra_video_tag_dialog_layout, null);
                final Dialog baseDialog = new Dialog(context, R.style.Theme_Transparent);
                baseDialog.setContentView(promptView);

                final ImageView okbtn = promptView.findViewById(R.id.ivallow);
                final ImageView cancelbtn = promptView.findViewById(R.id.ivdeny);
                final TextView dialog_tv = promptView.findViewById(R.id.tvalert);
                dialog_tv.setText(R.string.savedata);
                okbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ivedit.setImageResource(R.drawable.edit);
                        edit = 0;
                        turnOffEditText();
                        yes = 1;
                        updatedata();
                        directoryChosen=0;
                        baseDialog.dismiss();
                    }
                });
                cancelbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        path.setText(path2);
                        cdir = path2.substring(0, path2.lastIndexOf("/"));
                        directoryChosen=0;
                        baseDialog.dismiss();
                    }
                });
                baseDialog.show();



            } else {
                ivedit.setImageResource(R.drawable.edit);
                edit = 0;
                turnOffEditText();
                updatedata();
            }
        }


    }


    public void turnOnEditText() {
        title.setEnabled(true);
        desc.setEnabled(true);
        album.setEnabled(true);
        path.setEnabled(true);
    }

    public void turnOffEditText() {
        title.setEnabled(false);
        desc.setEnabled(false);
        album.setEnabled(false);
        path.setEnabled(false);
    }

    /**
     * The new location comes from cdir, the title and fext, e.g. title "trip" in "/sdcard/Pics"
     * gives "/sdcard/Pics/trip.jpg". The path text is set before DATA is read from it, so DATA
     * gets the new full path. A failed rename leaves the row and the shown path as they were; a done
     * one moves path2 to the new path. The row is found by the image id, and the message shows only
     * when exactly one row changed.
     */
    public void updatedata() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title.getText().toString());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title.getText().toString() + fext);
        File currFile = new File(path2);
        File newFile = new File(cdir, title.getText().toString() + fext);
        path.setText(cdir + "/" + title.getText().toString() + fext);
        if (!currFile.renameTo(newFile)) {
            path.setText(path2);
            return;
        }
        path2 = newFile.getPath();
        values.put(MediaStore.Images.Media.DATA, path.getText().toString());
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image.getId());
        Log.d("TAG", "updatedata: ck " + uri);
        if (getContentResolver().update(uri, values, null, null) == 1) {

            TELRATRA_VIDEO_TAG_Helper.show(this, "Data Updated");
        }
    }

    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
