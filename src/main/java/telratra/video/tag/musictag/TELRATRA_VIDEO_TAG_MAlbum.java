/*
 * Shows the albums in a grid and opens TELRATRA_VIDEO_TAG_MAlbumSongList for the tapped album,
 * passing its grid position as the "pos" extra. On every resume it reloads the album list through
 * TELRATRA_VIDEO_TAG_MHelper.fetchAllAlbum, but only while the shared flag MConstant.updatedalbum
 * is set. It then clears the flag and attaches a fresh adapter. The tag editor sets that flag
 * after a save, so coming back here refetches. LoadTask does the same refresh, with the fetch on a
 * background thread and the adapter set on the main thread.
 */
package telratra.video.tag.musictag;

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
import telratra.crete.video.tag.musictag.TELRATRA_VIDEO_TAG_MGridAlbumAdapter;
import telratra.crete.video.tag.musictag.TELRATRA_VIDEO_TAG_MHelper;

public class TELRATRA_VIDEO_TAG_MAlbum extends Fragment {

    GridView gv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.telratra_video_tag_mactivity_album, container,false);

        gv=view.findViewById(R.id.gvalbum);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                Intent mainintent = new Intent(getActivity(),TELRATRA_VIDEO_TAG_MAlbumSongList.class);
                // The song list uses this position as an index into MConstant.albumdata and
                // albumiddata, so it points at the right album only while the grid follows the
                // order of those lists.
                mainintent.putExtra("pos",position);
                startActivity(mainintent);
            }
        });
        return view;
    }

    public void onResume() {
        super.onResume();

        // The flag starts true, so the first resume always fetches.
        if (TELRATRA_VIDEO_TAG_MConstant.updatedalbum)
        {
            TELRATRA_VIDEO_TAG_MHelper.fetchAllAlbum(getActivity());
            TELRATRA_VIDEO_TAG_MConstant.updatedalbum=false;
        }

        TELRATRA_VIDEO_TAG_MGridAlbumAdapter adp= new TELRATRA_VIDEO_TAG_MGridAlbumAdapter(getActivity());
        gv.setAdapter(adp);
    }

    public  class LoadTask extends AsyncTask<Void, Void, Void> {

        protected Void doInBackground(Void... params) {

            try {
                if (TELRATRA_VIDEO_TAG_MConstant.updatedalbum)
                {
                    TELRATRA_VIDEO_TAG_MHelper.fetchAllAlbum(getActivity());
                    TELRATRA_VIDEO_TAG_MConstant.updatedalbum=false;
                }
            }
            catch (Exception e){
                TELRATRA_VIDEO_TAG_MHelper.showLog(e.toString());
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            TELRATRA_VIDEO_TAG_MGridAlbumAdapter adp=new TELRATRA_VIDEO_TAG_MGridAlbumAdapter(getActivity());
            gv.setAdapter(adp);
        }
    }

}
