/*
 * Lets the user pick one audio file from the device's audio media store, shows its artwork, title,
 * artist, duration and size, and passes the chosen path on to TELRATRA_VIDEO_TAG_MEditTag. The
 * browse button starts a pick with request code 1. onActivityResult turns the returned content Uri
 * into a file path through getRealPathFromURI, writes that path into tvpath and calls setData to
 * fill the detail views. The edit button reads the path back out of tvpath, so that text view is
 * the state the two flows share. It then stores the path in static fields of
 * TELRATRA_VIDEO_TAG_MConstant before starting the editor.
 */
package telratra.crete.video.tag.musictag;

import android.app.Activity;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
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

import org.cmc.music.metadata.IMusicMetadata;

import telratra.crete.video.tag.HelperResizer;
import telratra.crete.video.tag.R;

public class TELRATRA_VIDEO_TAG_MFileSelector extends Fragment {

    /**
     * Written by onActivityResult and read by setData; it is the resolved file path, not the
     * content Uri.
     */
    String path;
    /**
     * Set to the host activity in onCreateView; setData passes it to the duration lookup.
     */
    Context context;
    ImageView edit, ivpic, browse;
    TextView tvname, tvartist, tvduration, tvpath, tvsize;
    LinearLayout lineardata;
    IMusicMetadata metadata;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vi = inflater.inflate(R.layout.telratra_video_tag_mactivity_file, container, false);
        context = getActivity();
        tvpath = vi.findViewById(R.id.tvpath);
        tvname = vi.findViewById(R.id.tvname);
        tvartist = vi.findViewById(R.id.tvartist);
        tvduration = vi.findViewById(R.id.tvduration);
        tvsize = vi.findViewById(R.id.tvsize);
        edit = vi.findViewById(R.id.ivedit);
        ivpic = vi.findViewById(R.id.ivpic);
        browse = vi.findViewById(R.id.ivbrowse);
        lineardata = vi.findViewById(R.id.lineardata);
        // Empty text plus a hint, so the edit button's empty check refuses until a song has been
        // picked.
        tvpath.setText("");
        tvpath.setHint("Select Song");
        tvpath.setHintTextColor(getResources().getColor(R.color.colorAccent));
        browse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce: a tap within NEXT_CLICK_TIME milliseconds of the last accepted tap on
                // either button is ignored.
                if (SystemClock.elapsedRealtime() - mLastClickTime < HelperResizer.NEXT_CLICK_TIME) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // The picked item comes back to onActivityResult under request code 1.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 1);
            }
        });
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses a fixed 800 ms window, so with taps at 1000 ms and 1500 ms the second is
                // dropped.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (tvpath.getText().equals("")) {
                    TELRATRA_VIDEO_TAG_MHelper.show(getActivity(), "Please Select a Audio File First");
                } else {
                    // The editor receives its input only through these static fields, so both must
                    // be written before startActivity.
                    TELRATRA_VIDEO_TAG_MConstant.filepath = tvpath.getText().toString();
                    TELRATRA_VIDEO_TAG_MConstant.from = 2;
                    Intent intent = new Intent(getActivity(), TELRATRA_VIDEO_TAG_MEditTag.class);
                    startActivity(intent);
                }
            }
        });
        return vi;
    }

    /**
     * One timestamp serves both listeners, so a browse tap also blocks an edit tap that follows it
     * too quickly.
     */
    public long mLastClickTime = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled, and a cancelled pick leaves the previous selection in
        // place.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    path = getRealPathFromURI(uri);
                    // The empty-string prefix turns a null path into the text "null".
                    tvpath.setText("" + path);
                    setData();
                }
                break;
        }
    }

    /**
     * Restores the default artwork and blanks every field; clearing tvpath also makes the edit
     * button refuse again.
     */
    public void reset() {
        ivpic.setImageResource(R.drawable.defaultalbum);
        tvpath.setText("");
        tvname.setText("");
        tvartist.setText("");
        tvduration.setText("");
        tvsize.setText("");
    }

    /**
     * Queries the content Uri with a one-column projection of the DATA column and reads that
     * column from the first row, giving a file-system path. loadInBackground is called directly,
     * so the query runs on the calling thread.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Audio.Media.DATA};
        CursorLoader loader = new CursorLoader(getActivity(), contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        // With a single-column projection, index 0 is already the DATA column, so the default
        // matches the lookup.
        int column_index = 0;
        try {
            column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        }
        cursor.moveToFirst();
        String realPath = cursor.getString(column_index);
        cursor.close();
        return realPath;
    }

    public void setData() {
        // Created before the try blocks so the size shown at the end still comes from this file
        // when metadata reading fails.
        File v = new File(path);
        try {
            Log.d("TAG", "setData:    ckk " + path);
            // The panel is shown first; the outer catch hides it again if the file cannot be
            // opened.
            lineardata.setVisibility(View.VISIBLE);
            MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
            metaRetriver.setDataSource(path);
            try {
                // Embedded cover bytes are decoded into a bitmap; a file without a cover gets the
                // default album drawable.
                byte[] art = metaRetriver.getEmbeddedPicture();
                if (art != null) {
                    Bitmap songImage = BitmapFactory.decodeByteArray(art, 0, art.length);
                    ivpic.setImageBitmap(songImage);
                } else {
                    ivpic.setImageResource(R.drawable.defaultalbum);
                }
                // On API level 30 (R) and above, the name comes from the file path instead of the
                // title tag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    tvname.setText(getAudioNameFromPath(path));
                } else {
                    tvname.setText(metaRetriver.
                            extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE));
                }
                tvartist.setText(metaRetriver
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
            } catch (Exception e) {
                Log.d("TAG", "setData:  ckk " + e.getMessage());
                tvname.setText("Unknown ");
                tvartist.setText("Unknown Artist");
            }
            metaRetriver.release();
        } catch (Exception e) {
            e.printStackTrace();
            reset();
            lineardata.setVisibility(View.GONE);
        }
        // Duration and size run after both try blocks on every call, whether or not the metadata
        // step succeeded.
        String duration = TELRATRA_VIDEO_TAG_MHelper.milliSecondsToTimer(TELRATRA_VIDEO_TAG_MHelper.getDuration(context, path));
        tvduration.setText("Duration : " + duration + " minutes");
        tvsize.setText("Size : " + TELRATRA_VIDEO_TAG_MHelper.unitSize(v.length()));
    }

    /**
     * Delegates to the editor's helper so this screen and the editor derive the name the same way.
     */
    public static String getAudioNameFromPath(String fullPath) {
        return TELRATRA_VIDEO_TAG_MEditTag.getAudioNameFromPath(fullPath);
    }

}
