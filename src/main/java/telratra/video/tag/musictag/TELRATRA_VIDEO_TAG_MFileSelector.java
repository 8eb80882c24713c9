/*
 * Lets the user pick an audio file from MediaStore, shows its title, artist, duration, size and
 * embedded picture, and opens the tag editor on it. The browse button starts an ACTION_PICK with
 * request code 1. onActivityResult turns the returned content URI into a file path, puts it in
 * tvpath and calls setData. The edit button passes the text of tvpath as MConstant.filepath with
 * from=2, so the editor reads everything straight from the file. reset clears the display when the
 * tags cannot be read.
 */
package telratra.video.tag.musictag;

import android.app.Activity;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.cmc.music.metadata.IMusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;
import org.cmc.music.myid3.MyID3;

import telratra.crete.video.tag.R;
import telratra.crete.video.tag.musictag.TELRATRA_VIDEO_TAG_MHelper;

public class TELRATRA_VIDEO_TAG_MFileSelector extends Fragment {

    Context context;
    TextView tvpath,tvname,tvartist,tvduration,tvsize;
    ImageView edit,ivpic,browse;
    String path;
    LinearLayout lineardata;
    IMusicMetadata metadata;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.telratra_video_tag_mactivity_file, container, false);

        // Cached for setData, which uses it for messages and for the duration lookup.
        context=getActivity();

        tvpath=rootView.findViewById(R.id.tvpath);
        tvname=rootView.findViewById(R.id.tvname);
        tvartist=rootView.findViewById(R.id.tvartist);
        tvduration=rootView.findViewById(R.id.tvduration);
        tvsize=rootView.findViewById(R.id.tvsize);
        edit=rootView.findViewById(R.id.ivedit);
        ivpic=rootView.findViewById(R.id.ivpic);
        browse=rootView.findViewById(R.id.ivbrowse);
        lineardata=rootView.findViewById(R.id.lineardata);

        // tvpath stays empty until a file is picked; the edit button treats empty text as nothing
        // selected.
        tvpath.setText("");
        tvpath.setHint("Select Song");
        tvpath.setHintTextColor(getResources().getColor(R.color.colorAccent));

        browse.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 1);
            }
        });
        edit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (tvpath.getText().equals(""))
                {
                    TELRATRA_VIDEO_TAG_MHelper.show(getActivity(),"Please Select a Audio File First");
                }
                else
                {
                    // The path comes from the displayed text, which onActivityResult set from the
                    // picked file and which reset clears.
                    TELRATRA_VIDEO_TAG_MConstant.filepath=tvpath.getText().toString();
                    // from=2 makes the editor read tags and picture from this file instead of from
                    // a cached list.
                    TELRATRA_VIDEO_TAG_MConstant.from=2;
                    Intent mainintent = new Intent(getActivity(),TELRATRA_VIDEO_TAG_MEditTag.class);
                    startActivity(mainintent);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case 1:
                // Any result other than RESULT_OK leaves the previous selection and display
                // unchanged.
                if (resultCode == Activity.RESULT_OK)
                {
                    Uri selectedAudio = data.getData();
                    path=getRealPathFromURI(selectedAudio);
                    tvpath.setText(""+path);
                    setData();
                }

        }
    }

    public void reset()
    {
        ivpic.setImageResource(R.drawable.defaultalbum);
        tvpath.setText("");
        tvname.setText("");
        tvartist.setText("");
        tvduration.setText("");
        tvsize.setText("");
    }

    /**
     * Queries the picked URI for the MediaStore DATA column and returns the first row's value, the
     * plain file path that File and MyID3 need. loadInBackground runs the query directly on the
     * calling thread, which here is the main thread.
     */
    public String getRealPathFromURI(Uri contentUri) {

        String[] proj={MediaStore.Audio.Media.DATA};
        CursorLoader loader=new CursorLoader(getActivity(), contentUri,proj,null,null,null);
        Cursor cursor=loader.loadInBackground();
        int column_index = 0;
        try {
            column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        cursor.moveToFirst();
        String realPath = cursor.getString(column_index);
        cursor.close();
        return realPath;
    }

    /**
     * Reads the tags of path with MyID3. When that yields no set, it shows a message, resets the
     * display and returns before duration, size and picture are filled.
     */
    public void setData()
    {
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
            TELRATRA_VIDEO_TAG_MHelper.show(context,"Data Null");
            reset();
            return;
        }

        try {
            lineardata.setVisibility(View.VISIBLE);
            metadata = set.merged;
            // A missing or empty title or artist is shown as a placeholder rather than left blank.
            if (metadata.getSongTitle()==null || metadata.getSongTitle().equals("")){
                tvname.setText("No Title Found");}
            else
            {
                tvname.setText(metadata.getSongTitle());
            }

            if (metadata.getArtist()==null || metadata.getArtist().equals("")){
                tvartist.setText("Artist : <unknown>");}
            else
            {
                tvartist.setText("Artist : "+metadata.getArtist());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Even after this reset, execution continues, so duration, size and picture below are
            // filled in anyway.
            reset();
            lineardata.setVisibility(View.GONE);
        }

        String duration="Duration : "+ TELRATRA_VIDEO_TAG_MHelper.milliSecondsToTimer(TELRATRA_VIDEO_TAG_MHelper.getDuration(context,path))+" minutes";
        tvduration.setText(duration);

        // File.length() gives the size in bytes, or 0 when the file does not exist, before
        // unitSize formats it.
        String size="Size : "+TELRATRA_VIDEO_TAG_MHelper.unitSize(file.length());
        tvsize.setText(size);

        // The picture is read separately with MediaMetadataRetriever. With no embedded picture the
        // default is shown, and on an exception the previous picture stays.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try (FileInputStream inputStream = new FileInputStream(new File(path).getAbsolutePath())) {
            mmr.setDataSource(inputStream.getFD());
            byte[] data = mmr.getEmbeddedPicture();
            mmr.release();

            if (data != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                ivpic.setImageBitmap(bitmap);
            } else {
                ivpic.setImageResource(R.drawable.defaultalbum);
            }
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
}
