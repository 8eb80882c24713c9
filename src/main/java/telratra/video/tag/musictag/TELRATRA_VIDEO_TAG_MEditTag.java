/*
 * Shows and edits the tags of the audio file at MConstant.filepath. onCreate copies that path,
 * binds the views and disables the fields, then getData fills them according to MConstant.from.
 * Source 0 uses the cached aldata entry and the file's genre, 1 uses the file's tags plus the
 * cached album-song picture, and 2 uses the file's tags plus its embedded picture. The edit
 * button toggles between enabling the fields and saving. A save writes the fields and the shown
 * picture through MyID3, sets the updated and updatedalbum flags, and asks the media scanner to
 * re-index the file.
 */
package telratra.video.tag.musictag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;

import org.cmc.music.metadata.IMusicMetadata;
import org.cmc.music.metadata.ImageData;
import org.cmc.music.metadata.MusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;
import org.cmc.music.myid3.MyID3;

import telratra.crete.video.tag.R;
import telratra.crete.video.tag.musictag.TELRATRA_VIDEO_TAG_MHelper;
import telratra.video.tag.calligraphy.TELRATRA_VIDEO_TAG_MCalligraphyContextWrapper;

public class TELRATRA_VIDEO_TAG_MEditTag extends Activity {

    EditText title,artist,album,year,genre;
    ImageView iv,ivbtn;
    IMusicMetadata metadata;
    /**
     * Current calendar year, the upper limit edit() accepts for the year field.
     */
    int cyear;
    /**
     * True while the fields are enabled; edit() uses it to choose between enabling the fields and
     * saving.
     */
    Boolean edited=false;
    byte[] data;
    ScrollView sv;
    /**
     * Copied once in onCreate, so later changes to MConstant.filepath do not affect this screen.
     */
    String path="";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(TELRATRA_VIDEO_TAG_MCalligraphyContextWrapper.wrap(newBase));
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telratra_video_tag_mactivity_edit_tag);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Calendar c= Calendar.getInstance();
        cyear=c.get(Calendar.YEAR);
        path=TELRATRA_VIDEO_TAG_MConstant.filepath;

        // initialize must run first, since turnOffEditText and getData use the views it binds.
        initialize();
        turnOffEditText();
        getData(TELRATRA_VIDEO_TAG_MConstant.from);
    }

    public void initialize()
    {
        iv=findViewById(R.id.ivedit);
        ivbtn=findViewById(R.id.ivedittag);
        title=findViewById(R.id.ettitle);
        artist=findViewById(R.id.etartist);
        album=findViewById(R.id.etalbum);
        genre=findViewById(R.id.etgenre);
        year=findViewById(R.id.etyear);
        sv=findViewById(R.id.sv);
    }

    public void edit(View v)
    {
        if (edited==false)
        {
            turnOnEditText();
            ivbtn.setImageResource(R.drawable.done);
            edited=true;
        }
        else
        {
            // An empty year, or one that is not a plain number such as a full date read from the
            // tag, skips the range check and saves at once. A year above cyear, for example
            // cyear + 1, shows a message, clears the field and leaves editing on, so the next
            // press saves with no year.
            if (year.getText().toString().matches("\\d+")) {
                if(Integer.parseInt(year.getText().toString())>cyear) {
                    TELRATRA_VIDEO_TAG_MHelper.show(TELRATRA_VIDEO_TAG_MEditTag.this,"Please Refer Year of The Song");
                    year.setText("");
                }
                else
                {
                    updateMetadata();
                    turnOffEditText();
                    edited=false;
                    TELRATRA_VIDEO_TAG_MConstant.updated=true;
                    // updatedalbum makes the album grid refetch on its next resume.
                    TELRATRA_VIDEO_TAG_MConstant.updatedalbum=true;
                    ivbtn.setImageResource(R.drawable.edit);
                }
            }
            else
            {
                updateMetadata();
                turnOffEditText();
                edited=false;
                TELRATRA_VIDEO_TAG_MConstant.updated=true;
                TELRATRA_VIDEO_TAG_MConstant.updatedalbum=true;
                ivbtn.setImageResource(R.drawable.edit);
            }

        }
    }

    public void turnOnEditText()
    {
        title.setEnabled(true);
        artist.setEnabled(true);
        album.setEnabled(true);
        genre.setEnabled(true);
        year.setEnabled(true);
    }

    public void turnOffEditText()
    {
        title.setEnabled(false);
        artist.setEnabled(false);
        album.setEnabled(false);
        genre.setEnabled(false);
        year.setEnabled(false);
    }

    // Fills the fields depending on the screen the song was opened from
    public void getData(int from)
    {
        switch (from)
        {
            // Source 0 fills the text from the cached aldata entry rather than from the file, which
            // the entry has no genre for, so genre is read from the file's tags.
            case 0:
                title.setText(TELRATRA_VIDEO_TAG_MConstant.aldata.get(TELRATRA_VIDEO_TAG_MConstant.selected).title);
                artist.setText(TELRATRA_VIDEO_TAG_MConstant.aldata.get(TELRATRA_VIDEO_TAG_MConstant.selected).artist );
                album.setText(TELRATRA_VIDEO_TAG_MConstant.aldata.get(TELRATRA_VIDEO_TAG_MConstant.selected).album);
                try {
                    genre.setText(new MyID3().read(new File(path)).merged.getGenre());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                year.setText(TELRATRA_VIDEO_TAG_MConstant.aldata.get(TELRATRA_VIDEO_TAG_MConstant.selected).year);
                if (TELRATRA_VIDEO_TAG_MConstant.aldata.get(TELRATRA_VIDEO_TAG_MConstant.selected).bitmap!=null)
                {
                    iv.setImageBitmap(TELRATRA_VIDEO_TAG_MConstant.aldata.get(TELRATRA_VIDEO_TAG_MConstant.selected).bitmap);
                }
                else
                {
                    iv.setImageResource(R.drawable.defaultalbum);
                }
                break;
            // Source 1 reads the text from the file's tags but takes the picture from the cached
            // album-song entry.
            case 1:
                setOldData();

                if (TELRATRA_VIDEO_TAG_MConstant.albumsong.get(TELRATRA_VIDEO_TAG_MConstant.selected).bitmap!=null) {
                    iv.setImageBitmap(TELRATRA_VIDEO_TAG_MConstant.albumsong.get(TELRATRA_VIDEO_TAG_MConstant.selected).bitmap);
                }
                else
                {
                    iv.setImageResource(R.drawable.defaultalbum);
                }
                break;
            // Source 2 reads both the text and the picture from the file; on an exception the
            // image view keeps whatever the layout set.
            case 2:
                setOldData();

                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try (FileInputStream inputStream = new FileInputStream(new File(path).getAbsolutePath())) {
                    mmr.setDataSource(inputStream.getFD());
                    // getEmbeddedPicture returns null when the file has no picture, which selects
                    // the default image.
                    data = mmr.getEmbeddedPicture();
                    mmr.release();
                    if (data != null) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        iv.setImageBitmap(bitmap);
                    } else {
                        iv.setImageResource(R.drawable.defaultalbum);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public void setOldData()
    {
        // MyID3 reads the tags; set stays null on an IOException or a null result, and in that
        // case the fields keep their current text.
        File file = new File(path);
        MusicMetadataSet set = null;
        try {
            MyID3 myID3 = new MyID3();
            set = myID3.read(file);
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        if (set == null) {
            Log.i("NULL","NULL");
            TELRATRA_VIDEO_TAG_MHelper.show(this.getApplicationContext(),"Data Null");
            return;
        }

        try {
            // Any exception while copying is only printed, so fields set before it keep their new
            // values.
            metadata = set.merged;
            title.setText(metadata.getSongTitle());
            artist.setText(metadata.getArtist());
            album.setText(metadata.getAlbum());
            genre.setText(metadata.getGenre());
            year.setText(metadata.getYear());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The file is read again because MyID3.update takes the tag set read from the file together
     * with the new values.
     */
    public void updateMetadata() {
        MusicMetadataSet set = null;
        File file = new File(path);
        try {
            MyID3 myID3 = new MyID3();
            set = myID3.read(file);

        }
        catch (IOException e) {
            e.printStackTrace();
        }
        // A new metadata object receives every field's current text, empty ones included, so each
        // value passed is exactly what the form shows.
        MusicMetadata metadata=new MusicMetadata("name");
        metadata.setAlbum(album.getText().toString());
        metadata.setSongTitle(title.getText().toString());
        metadata.setArtist(artist.getText().toString());
        metadata.setGenre(genre.getText().toString());
        metadata.setYear(year.getText().toString());

        // The picture written is whatever iv currently displays, so it comes from the same source
        // getData used to fill it.
        BitmapDrawable drawable=(BitmapDrawable) iv.getDrawable();
        Bitmap bmap=drawable.getBitmap();
        ByteArrayOutputStream stream=new ByteArrayOutputStream();
        if (bmap!=null)
        {
            // PNG is lossless, so the quality argument 100 has no effect.
            bmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            metadata.addPicture(new ImageData(stream.toByteArray(), "image/png", "gracenote image", 1));

        }
        // When the read failed, nothing is written and no message appears, but the scan request
        // below is still sent.
        if (set != null) {
            try {
                new MyID3().update(file, set, metadata);
                TELRATRA_VIDEO_TAG_MHelper.show(this.getApplicationContext(),"Tags Updated");
            } catch (Exception e) {
                TELRATRA_VIDEO_TAG_MHelper.show(this.getApplicationContext(),e.toString()+" : error");
            }
        }


        // ACTION_MEDIA_SCANNER_SCAN_FILE asks the media scanner to re-index this file, so
        // MediaStore queries see the new tags.
        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * Resolves the canonical path, then queries MediaStore for the album, artist, title and year
     * of the row whose DATA column equals it. A null cursor shows a message, and genre is always
     * cleared.
     */
    public void mysetOldData()
    {
        String filePath = "";
        try {
            File file = new File(path);
            filePath = file.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Cursor cursor = this.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.YEAR },
                MediaStore.Audio.Media.DATA + " = ?", new String[] { filePath }, "");
        if (cursor == null) {
            TELRATRA_VIDEO_TAG_MHelper.show(this,"File Data not Found");
        }
        genre.setText("");
    }

    public void back(View v)
    {
        onBackPressed();
    }

    public void onBackPressed()
    {
        finish();
    }

    /**
     * Waits 500 ms so that iv has been laid out, since getWidth and getHeight return 0 before
     * layout. It then scales the bitmap to the view's size with MHelper.bitmapResize and shows it.
     */
    public void getImage(final Bitmap myBitmap)
    {
        // new Handler() binds to the calling thread's Looper, so the runnable runs on that thread,
        // which is the main thread when called from the UI.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int width = iv.getWidth();
                int height = iv.getHeight();
                Bitmap resizedBitmap = TELRATRA_VIDEO_TAG_MHelper.bitmapResize(myBitmap, width, height);
                iv.setImageBitmap(resizedBitmap);
            }
        }, 500);
    }
}
