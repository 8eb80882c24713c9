/*
 * Shows the tags of the video picked in the shared list and lets the user edit them. onCreate
 * takes the selected entry from TELRATRA_VIDEO_TAG_Constant, fills the fields from
 * TELRATRA_VIDEO_TAG_Helper.mysetOldData and starts with them disabled. The edit button toggles
 * between viewing and editing. Leaving edit mode writes the title, album, description and file
 * path to the MediaStore row whose id is TELRATRA_VIDEO_TAG_Constant.id. Editing the title or
 * choosing a folder rebuilds the target path as folder/title.mp4. The yes flag then makes
 * updatedata rename the file to that path before saving.
 */
package telratra.video.tag.videotag;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import telratra.crete.video.tag.R;
import telratra.video.tag.calligraphy.TELRATRA_VIDEO_TAG_MCalligraphyContextWrapper;

public class TELRATRA_VIDEO_TAG_EditTag extends Activity {
    EditText title,album,desc;
    TextView path;
    ImageView ivedit,ivposter;
    /**
     * edit is 0 while viewing and 1 while editing. directoryChosen is 1 after a folder was picked,
     * and it sends the next save through a confirmation dialog.
     */
    int edit=0,directoryChosen=0;
    String path2="";
    TELRATRA_VIDEO_TAG_Video video=new TELRATRA_VIDEO_TAG_Video();
    String cdir,Fpath="",mdir;
    String currentFileName;
    Context context;
    /**
     * yes is 1 when the title or folder changed since the last save, and it makes updatedata
     * rename the file.
     */
    int yes=0;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(TELRATRA_VIDEO_TAG_MCalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telratra_video_tag_activity_edit_tag_new);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context=this;
        title=findViewById(R.id.ettitle);
        album=findViewById(R.id.etalbum);
        desc=findViewById(R.id.etdesc);
        path=findViewById(R.id.etpath);
        ivedit=findViewById(R.id.ivedittag);

        ivposter=findViewById(R.id.ivposter);

        turnOffEditText();
        // Reads the entry at the shared selected index, which must already exist in vdata. Its
        // bitmap is the thumbnail cached by the grid adapter and may still be null.
        Bitmap bitmap=TELRATRA_VIDEO_TAG_Constant.vdata.get(TELRATRA_VIDEO_TAG_Constant.selected).getBitmap();
        if(bitmap!=null)
        {
            ivposter.setImageBitmap(bitmap);
        }
        path2= TELRATRA_VIDEO_TAG_Constant.vdata.get(TELRATRA_VIDEO_TAG_Constant.selected).getPath();

        video=TELRATRA_VIDEO_TAG_Helper.mysetOldData(context,path2);

        setdata();



        // The path field is enabled only in edit mode, and a disabled view delivers no clicks, so
        // the chooser opens only while editing. A chosen folder replaces cdir.
        path.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TELRATRA_VIDEO_TAG_DirectoryChooserDialog directoryChooserDialog =
                        new TELRATRA_VIDEO_TAG_DirectoryChooserDialog(context,
                                new TELRATRA_VIDEO_TAG_DirectoryChooserDialog.ChosenDirectoryListener() {
                                    @Override
                                    public void onChosenDir(String chosenDir) {
                                        cdir=chosenDir;
                                        path.setText(chosenDir+"/"+title.getText().toString()+".mp4");
                                        directoryChosen=1;
                                    }
                                });
                // Toggle new folder button enabling
                directoryChooserDialog.setNewFolderEnabled(true);
                // Load directory chooser dialog starting at path2
                directoryChooserDialog.chooseDirectory(path2);
            }
        });


        // Splits the full path at its last slash. For example, /sdcard/Movies/clip.mp4 gives
        // currentFileName clip.mp4 and cdir /sdcard/Movies. path2 must contain a slash, because
        // otherwise lastIndexOf returns -1 and substring throws.
        int start=path2.lastIndexOf("/");
        currentFileName=path2.substring(start,path2.length());
        currentFileName=currentFileName.substring(1);
        cdir=path2.substring(0,start);

        // Attached after setdata, so filling in the stored title does not count as a change. Any
        // later edit rebuilds the path from cdir and marks the file for renaming.
        title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String tt=title.getText().toString();
                path.setText(cdir+"/"+tt+".mp4");
                yes=1;

            }
        });
    }
    public void setdata()
    {
        title.setText(video.getTitle());
        album.setText(video.getAlbum());
        desc.setText(video.getDescription());
        path.setText(path2);
    }
    /**
     * Called from the layout's edit button. The first press enables the fields. The second press
     * saves directly, unless a folder was chosen, in which case the user must confirm first.
     */
    public void edit(View view) {
        if(edit==0)
        {
            ivedit.setImageResource(R.drawable.done);
            edit=1;
            turnOnEditText();
        }
        else if(directoryChosen!=1)
        {
            ivedit.setImageResource(R.drawable.edit);
            edit=0;
            turnOffEditText();
            updatedata();
        }
        else
        {
            LayoutInflater inflater = (LayoutInflater)
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.telratra_video_tag_dialog_layout, null);
            final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
            dialog.setContentView(popupView);

            ImageView allow=popupView.findViewById(R.id.ivallow);
            ImageView deny=popupView.findViewById(R.id.ivdeny);
            TextView tvalert=popupView.findViewById(R.id.tvalert);
            tvalert.setText(R.string.savedata);
            // Confirming sets yes, so the file moves into the chosen folder even when the title is
            // unchanged.
            allow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivedit.setImageResource(R.drawable.edit);
                    edit=0;
                    turnOffEditText();
                    yes=1;
                    updatedata();
                    directoryChosen=0;
                    dialog.dismiss();
                }
            });

            // Denying restores the original path text but leaves edit mode on.
            deny.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    path.setText(path2);
                    directoryChosen=0;
                    dialog.dismiss();
                }
            });
            dialog.show();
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
     * Writes to the external-content video row TELRATRA_VIDEO_TAG_Constant.id.
     */
    public void updatedata()
    {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, title.getText().toString());
        values.put(MediaStore.Video.Media.ALBUM,album.getText().toString());
        values.put(MediaStore.Video.Media.DESCRIPTION,desc.getText().toString());

        // Take title Trip and cdir /sdcard/Movies: the file is renamed to /sdcard/Movies/Trip.mp4
        // and the path text is set first, so DATA below stores the new path, which path2 then
        // keeps for the next save. When the rename fails, the path text goes back to path2, so
        // DATA keeps the file's real path. Clearing yes stops the next save from renaming again
        // unless something changes.
        if(yes==1)
        {
            File from = new File(path2);
            File to = new File(cdir, title.getText().toString() + ".mp4");
            path.setText(cdir + "/" + title.getText().toString() + ".mp4");
            if(from.renameTo(to))
            {
                path2=path.getText().toString();
            }
            else
            {
                path.setText(path2);
            }
            yes=0;
        }

        values.put(MediaStore.Video.Media.DATA,path.getText().toString());


        Uri uri=ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, TELRATRA_VIDEO_TAG_Constant.id);
        int rows=getContentResolver().update(
                uri,
                values,
                null,
                null
        );

        // update returns the number of rows changed, and the message appears only when exactly one
        // row was updated.
        if(rows==1)
        {
            TELRATRA_VIDEO_TAG_Helper.show(this,"Data Updated");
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
