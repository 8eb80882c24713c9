/*
 * Lists device images in a grid and opens the editor for the tapped one. Each time the screen
 * resumes, a background task reloads the shared list through the helper and then attaches a fresh
 * adapter, so edits made in the editor show up on return. The tapped position is passed through
 * the shared selected index, not through the intent.
 */
package telratra.video.tag.imagetag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import telratra.crete.video.tag.R;
import telratra.video.tag.calligraphy.TELRATRA_VIDEO_TAG_MCalligraphyContextWrapper;

public class TELRATRA_VIDEO_TAG_ImageHome extends Activity {
    Context context;
    ImageView iv, ivoption;
    TextView tv;
    GridView gv;
    TELRATRA_VIDEO_TAG_GridAdapter adapter;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(TELRATRA_VIDEO_TAG_MCalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telratra_video_tag_activity_image_home);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;
        tv = findViewById(R.id.my_header_text);
        iv = findViewById(R.id.ivback);
        ivoption = findViewById(R.id.ivoption);
        gv = findViewById(R.id.gvimage);
        tv.setText("Image Tagger");
        ivoption.setVisibility(View.INVISIBLE);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // The editor reads this index from the shared list, so it must be stored before
                // the editor starts.
                TELRATRA_VIDEO_TAG_Constant.selected = position;
                Intent intent = new Intent(context, TELRATRA_VIDEO_TAG_ImageEdit.class);
                startActivity(intent);

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate.
        new LoadTask().execute();
    }

    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {

        finish();


    }

    public class LoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Replaces the whole shared list off the main thread; the grid is not told until
            // onPostExecute.
            TELRATRA_VIDEO_TAG_Constant.idata = TELRATRA_VIDEO_TAG_Helper.getAllShownImagesPath(context);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A new adapter is set on the main thread, so the grid recounts from the newly loaded
            // list.
            adapter = new TELRATRA_VIDEO_TAG_GridAdapter(context);
            gv.setAdapter(adapter);


        }
    }
}
