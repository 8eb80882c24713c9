/*
 * Lists the songs of one album and sends a tapped song to the tag editor. The album index arrives
 * as the "pos" extra. onCreate shows the name of the album at that index in albumdata. Every
 * resume runs LoadTask, which fetches that album's songs by the id at albumiddata[pos] in the
 * background and then binds a new list adapter. A tap stores the song's index and path, plus an
 * origin marker, in the shared constants before opening the editor and closing this screen.
 */
package telratra.crete.video.tag.musictag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import telratra.crete.video.tag.HelperResizer;
import telratra.crete.video.tag.R;
import telratra.video.tag.calligraphy.TELRATRA_VIDEO_TAG_MCalligraphyContextWrapper;

public class TELRATRA_VIDEO_TAG_MAlbumSongList extends Activity {
    public long mLastClickTime = 0;
    Context context;
    int pos;
    ListView songListView;
    TextView header;
    ImageView ivoption;

    /**
     * Wrapping the context here, before it is attached, means the layout inflated in onCreate
     * already goes through the wrapped context.
     */
    @Override protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(TELRATRA_VIDEO_TAG_MCalligraphyContextWrapper.wrap(newBase));
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telratra_video_tag_mactivity_album_song_list);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;
        // MAlbum supplies this extra; getInt would give 0 if the key were missing.
        pos = getIntent().getExtras().getInt("pos");
        songListView = findViewById(R.id.lvalbumsong);
        header = findViewById(R.id.my_header_text);
        ivoption = findViewById(R.id.ivoption);
        HelperResizer.FS(this);
        header.setText(TELRATRA_VIDEO_TAG_MConstant.albumdata.get(pos).name);
        ivoption.setVisibility(View.GONE);
        songListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> adapterView, View view, int i,
                    long l) {
                // Taps within 800 ms of the last accepted tap are ignored. For example, after an
                // accepted tap at 4500 ms, a tap at 5000 ms is dropped (500 < 800), while one at
                // 5400 ms goes through.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                TELRATRA_VIDEO_TAG_MConstant.selected = i;
                // The path is read from albumsong by row index, so the list adapter's rows must
                // follow albumsong's order.
                TELRATRA_VIDEO_TAG_MConstant.filepath =
                        TELRATRA_VIDEO_TAG_MConstant.albumsong.get(i).path;
                TELRATRA_VIDEO_TAG_MConstant.from = 1;
                Intent intent =
                        new Intent(getApplicationContext(), TELRATRA_VIDEO_TAG_MEditTag.class);
                startActivity(intent);
                finish();
            }
        });
    }
    @Override protected void onResume() {
        super.onResume();
        LoadTask loadTask = new LoadTask();
        loadTask.execute();
    }

    public void back(View view) {
        onBackPressed();
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    /**
     * Exceptions from the fetch are only logged; onPostExecute still runs and binds a new adapter
     * either way.
     */
    public class LoadTask extends AsyncTask<Void, Void, Void> {
        @Override protected Void doInBackground(Void... params) {
            try {
                TELRATRA_VIDEO_TAG_MHelper.fetchAlbumSong(context,
                        TELRATRA_VIDEO_TAG_MConstant.albumiddata.get(pos));
            } catch (Exception e) {
                TELRATRA_VIDEO_TAG_MHelper.showLog(e.toString());
            }
            return null;
        }

        @Override protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            TELRATRA_VIDEO_TAG_MGridAsongAdapter gridAsongAdapter =
                    new TELRATRA_VIDEO_TAG_MGridAsongAdapter(context);
            songListView.setAdapter(gridAsongAdapter);
        }
    }
}
