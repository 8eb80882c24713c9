/*
 * Lists the songs of the album picked in the album grid, whose index arrives as the "pos" extra.
 * Every resume runs LoadTask, which fills MConstant.albumsong through MHelper.fetchAlbumSong using
 * the album id at that same index in albumiddata, then sets a new adapter on the main thread.
 * Tapping a song stores its index, its path and from=1 in MConstant, then opens the tag editor,
 * which reads those statics in its onCreate. This screen then closes itself.
 */
package telratra.video.tag.musictag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import telratra.crete.video.tag.R;
import telratra.crete.video.tag.musictag.TELRATRA_VIDEO_TAG_MGridAsongAdapter;
import telratra.crete.video.tag.musictag.TELRATRA_VIDEO_TAG_MHelper;
import telratra.video.tag.calligraphy.TELRATRA_VIDEO_TAG_MCalligraphyContextWrapper;

public class TELRATRA_VIDEO_TAG_MAlbumSongList extends Activity {

    Context context;
    ListView lv;
    TextView header;
    ImageView ivoption;
    int pos;

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so the layout below is inflated against the
        // wrapped context.
        super.attachBaseContext(TELRATRA_VIDEO_TAG_MCalligraphyContextWrapper.wrap(newBase));
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telratra_video_tag_mactivity_album_song_list);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        context = TELRATRA_VIDEO_TAG_MAlbumSongList.this;
        // getExtras() must be non-null, so this screen expects to be started with the "pos" extra.
        pos= getIntent().getExtras().getInt("pos");
        lv = findViewById(R.id.lvalbumsong);
        header = findViewById(R.id.my_header_text);
        ivoption = findViewById(R.id.ivoption);

        header.setText(TELRATRA_VIDEO_TAG_MConstant.albumdata.get(pos).name);

        ivoption.setVisibility(View.GONE);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) {

                // The index refers to albumsong, and from=1 makes the editor read its picture from
                // albumsong.get(selected).
                TELRATRA_VIDEO_TAG_MConstant.selected = position;
                TELRATRA_VIDEO_TAG_MConstant.filepath = TELRATRA_VIDEO_TAG_MConstant.albumsong.get(position).path;
                TELRATRA_VIDEO_TAG_MConstant.from=1;
                Intent mainintent = new Intent(getApplicationContext(), TELRATRA_VIDEO_TAG_MEditTag.class);
                startActivity(mainintent);
                // Because this list finishes here, leaving the editor returns to the screen below
                // this list.
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        new LoadTask().execute();
    }

    public void back(View v)
    {
        onBackPressed();
    }

    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    public  class LoadTask extends AsyncTask<Void, Void, Void> {
        protected Void doInBackground(Void... params) {

            try {
                // Errors are only logged; onPostExecute still runs, and the adapter shows whatever
                // albumsong holds.
                TELRATRA_VIDEO_TAG_MHelper.fetchAlbumSong(context,TELRATRA_VIDEO_TAG_MConstant.albumiddata.get(pos));
            }
            catch (Exception e){
                TELRATRA_VIDEO_TAG_MHelper.showLog(e.toString());
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            TELRATRA_VIDEO_TAG_MGridAsongAdapter adp=new TELRATRA_VIDEO_TAG_MGridAsongAdapter(context);
            lv.setAdapter(adp);
        }

    }

}
