/*
 * The song list screen. Each time it resumes it rebinds the list, and it re-queries the media
 * store only when MConstant.updated is set. Tapping a song stores its index, its path and from = 0
 * in MConstant statics, then opens MEditTag, which starts without extras. The songs, albums and
 * file buttons switch between the list and a fragment container, and only one of the two is
 * visible at a time.
 */
package telratra.crete.video.tag.musictag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import telratra.crete.video.tag.R;
import telratra.video.tag.calligraphy.TELRATRA_VIDEO_TAG_MCalligraphyContextWrapper;

public class TELRATRA_VIDEO_TAG_MHome extends FragmentActivity {
    ListView songListView;
    FrameLayout container;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(TELRATRA_VIDEO_TAG_MCalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telratra_video_tag_mactivity_home);
        // Keeps the screen on while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        songListView = findViewById(R.id.lvsong);
        container = findViewById(R.id.flcontainer);
        songListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped position is used as an index into aldata, so the adapter must show
                // songs in aldata's order.
                TELRATRA_VIDEO_TAG_MConstant.selected = i;
                TELRATRA_VIDEO_TAG_MConstant.filepath = TELRATRA_VIDEO_TAG_MConstant.aldata.get(i).getPath();
                TELRATRA_VIDEO_TAG_MConstant.from = 0;
                startActivity(new Intent(TELRATRA_VIDEO_TAG_MHome.this, TELRATRA_VIDEO_TAG_MEditTag.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The songs are re-read only after the flag is raised, and the flag is then cleared so
        // later resumes skip the query.
        if (TELRATRA_VIDEO_TAG_MConstant.updated) {
            TELRATRA_VIDEO_TAG_MHelper.fetchAllSong(this);
            TELRATRA_VIDEO_TAG_MConstant.updated = false;
        }
        // A new adapter is set on every resume so that edited tags appear in the list.
        songListView.setAdapter(new TELRATRA_VIDEO_TAG_MGridAdapter(this));
    }

    public void songs(View view) {
        // Only the visibility changes here, so the last fragment stays in the container while it
        // is hidden.
        container.setVisibility(View.GONE);
        songListView.setVisibility(View.VISIBLE);
    }

    public void albums(View view) {
        showFragment(new TELRATRA_VIDEO_TAG_MAlbum());
    }

    public void file(View view) {
        showFragment(new TELRATRA_VIDEO_TAG_MFileSelector());
    }

    void showFragment(Fragment fragment) {
        songListView.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
        // replace removes whichever fragment was shown before, so the container holds only one.
        getSupportFragmentManager().beginTransaction().replace(R.id.flcontainer, fragment).commit();
    }

    public void back(View view) {
        finish();
    }
}
