/*
 * Shows a grid of the device's videos and opens the tag editor for the cell the user taps. Every
 * time the activity resumes, a background task reloads the media data and then builds a new grid
 * adapter. A tap hands its choice to the editor through static fields of
 * TELRATRA_VIDEO_TAG_Constant and the int extra "position", so those fields must be set before the
 * editor starts. A popup menu offers the rate, share and privacy actions.
 */
package telratra.video.tag.videotag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import telratra.crete.video.tag.HelperResizer;
import telratra.crete.video.tag.R;
import telratra.crete.video.tag.videotag.TELRATRA_VIDEO_TAG_EditTag;
import telratra.video.tag.calligraphy.TELRATRA_VIDEO_TAG_MCalligraphyContextWrapper;

public class TELRATRA_VIDEO_TAG_Home extends Activity {
    TextView tv;
    Context context;
    ImageView iv, ivoption;
    GridView gv;
    TELRATRA_VIDEO_TAG_GridAdapter adapter;

    /**
     * The order of these labels must match the case numbers in the popup's click switch, because a
     * row's position selects the action.
     */
    String[] menu = {"Rate Us", "Share this app", "Privacy Policy"};
    /**
     * Holds the SystemClock.elapsedRealtime value of the last accepted grid tap, in milliseconds,
     * for the one-second debounce.
     */
    private long mLastClickTime = 0l;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping here, before onCreate, means every view inflated later goes through the wrapped
        // context.
        super.attachBaseContext(TELRATRA_VIDEO_TAG_MCalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telratra_video_tag_activity_home);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        context = this;

        tv = findViewById(R.id.my_header_text);
        iv = findViewById(R.id.ivback);
        ivoption = findViewById(R.id.ivoption);
        gv = findViewById(R.id.gvvideo);

        tv.setText("Video Tagger");
        ivoption.setVisibility(View.GONE);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {

                // ignore repeated taps within one second
                if (SystemClock.elapsedRealtime() - mLastClickTime < HelperResizer.NEXT_CLICK_TIME) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                TELRATRA_VIDEO_TAG_Constant.selected = pos;
                // The position must index vdata the same way the grid shows its cells, or the
                // editor gets another video's id.
                TELRATRA_VIDEO_TAG_Constant.id = TELRATRA_VIDEO_TAG_Constant.vdata.get(pos).getId();
                Intent i=new Intent(context,TELRATRA_VIDEO_TAG_EditTag.class);
                i.putExtra("position", pos);
                startActivity(i);
            }
        });

    }




    public void option(View view){

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.telratra_video_tag_listview_dropdown, null, false);
        final TELRATRA_VIDEO_TAG_RelativePopupWindow window = new TELRATRA_VIDEO_TAG_RelativePopupWindow();
        window.setContentView(layout);
        // The popup takes half the display width, for example 540 px on a 1080 px wide screen.
        window.setWidth(TELRATRA_VIDEO_TAG_Helper.getDisplayWidth(context)/2);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Making the popup focusable and touchable outside lets a touch beyond it close the popup.
        window.setFocusable(true);

        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg));

        ListView lv = layout.findViewById(R.id.spinlist);

        TELRATRA_VIDEO_TAG_ListViewAdapter adap = new TELRATRA_VIDEO_TAG_ListViewAdapter(context, menu);
        lv.setAdapter(adap);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {

                switch (pos) {
                    case 0:
                        TELRATRA_VIDEO_TAG_Helper.rate(TELRATRA_VIDEO_TAG_Home.this);
                        break;
                    case 1:
                        TELRATRA_VIDEO_TAG_Helper.share(TELRATRA_VIDEO_TAG_Home.this);
                        break;
                    case 2:
                        TELRATRA_VIDEO_TAG_Helper.show(context, "Privacy Policy");
                        break;

                }

                // The popup closes after any row is tapped, including positions with no case.
                window.dismiss();

            }
        });

        window.showOnAnchor(view, 2, 0);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, including the return from the editor started above, so the grid is
        // rebuilt from freshly read data.
        new LoadTask().execute();
    }

    public class LoadTask extends AsyncTask<Void,Void,Void>{

        @Override
        protected Void doInBackground(Void... voids) {

            // Runs off the UI thread, so it must not touch views.
            TELRATRA_VIDEO_TAG_Helper.getAllMedia(context);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // A new adapter is created after the load completes, not when the activity is first
            // built, so the grid is empty until the first load finishes.
            adapter=new TELRATRA_VIDEO_TAG_GridAdapter(context);
            gv.setAdapter(adapter);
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
