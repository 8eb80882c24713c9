/*
 * Shows albums in a grid and opens the song list for a tapped album. On each resume it refetches
 * albums only when the shared updatedalbum flag is set, clears that flag, and binds a fresh grid
 * adapter. The tapped grid position is passed on as the "pos" extra, which the song list screen
 * uses as an index into the shared album lists.
 */
package telratra.crete.video.tag.musictag;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import telratra.crete.video.tag.R;

public class TELRATRA_VIDEO_TAG_MAlbum extends Fragment {
    GridView gridView;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.telratra_video_tag_mactivity_album, container, false);
        gridView = view.findViewById(R.id.gvalbum);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), TELRATRA_VIDEO_TAG_MAlbumSongList.class);
                // The song list indexes both albumdata and albumiddata with this value, so both
                // lists must be in the grid's order.
                intent.putExtra("pos", i);
                startActivity(intent);
            }
        });
        return view;
    }
    @Override public void onResume() {
        super.onResume();
        try {
            // The flag limits the fetch to once per change rather than once per resume, but a new
            // adapter is still bound on every resume.
            if (TELRATRA_VIDEO_TAG_MConstant.updatedalbum) {
                TELRATRA_VIDEO_TAG_MHelper.fetchAllAlbum(getActivity());
                TELRATRA_VIDEO_TAG_MConstant.updatedalbum = false;
            }
            TELRATRA_VIDEO_TAG_MGridAlbumAdapter gridAlbumAdapter =
                    new TELRATRA_VIDEO_TAG_MGridAlbumAdapter(getActivity());
            gridView.setAdapter(gridAlbumAdapter);
        } catch (Exception e) {

        }
    }

    /**
     * Runs the same conditional refresh as onResume but on a background thread, then binds the
     * adapter on the main thread in onPostExecute.
     */
    public class LoadTask extends AsyncTask<Void, Void, Void> {
        @Override protected Void doInBackground(Void... params) {
            try {
                if (TELRATRA_VIDEO_TAG_MConstant.updatedalbum) {
                    TELRATRA_VIDEO_TAG_MHelper.fetchAllAlbum(getActivity());
                    TELRATRA_VIDEO_TAG_MConstant.updatedalbum = false;
                }
            } catch (Exception e) {
                TELRATRA_VIDEO_TAG_MHelper.showLog(e.toString());
            }
            return null;
        }

        @Override protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            TELRATRA_VIDEO_TAG_MGridAlbumAdapter gridAlbumAdapter =
                    new TELRATRA_VIDEO_TAG_MGridAlbumAdapter(getActivity());
            gridView.setAdapter(gridAlbumAdapter);
        }
    }
}
