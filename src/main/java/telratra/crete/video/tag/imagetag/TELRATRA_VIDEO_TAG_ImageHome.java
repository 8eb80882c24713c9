/*
 * Lists the device's images in a grid and opens TELRATRA_VIDEO_TAG_ImageEdit for the tapped one.
 * On every onResume, a LoadTask refills the shared TELRATRA_VIDEO_TAG_Constant.idata in the
 * background behind a progress dialog, then builds a new grid adapter. This way, returning from
 * the editor shows renamed or moved images. The grid position is passed as the "position" extra,
 * which the editor uses as an index into that same shared list. An adaptive banner ad is loaded
 * only when a network connection is active at creation.
 */
package telratra.crete.video.tag.imagetag;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import telratra.crete.video.tag.HelperResizer;
import telratra.crete.video.tag.R;
import telratra.crete.video.tag.SplashScreen;
import telratra.video.tag.calligraphy.TELRATRA_VIDEO_TAG_MCalligraphyContextWrapper;
import telratra.video.tag.imagetag.TELRATRA_VIDEO_TAG_Constant;
import telratra.video.tag.imagetag.TELRATRA_VIDEO_TAG_GridAdapter;
import telratra.video.tag.imagetag.TELRATRA_VIDEO_TAG_Helper;

public class TELRATRA_VIDEO_TAG_ImageHome extends Activity {
    TELRATRA_VIDEO_TAG_GridAdapter adapter;
    GridView gv;
    TextView tv;
    ImageView iv,ivoption;
    Context context;
    ProgressDialog progressDialog;
    //for consistent click of button
    public long mLastClickTime = 0;

    private AdView adView1;
    private FrameLayout adContainerView;

    @Override
    protected void attachBaseContext(android.content.Context newBase) {
            super.attachBaseContext(TELRATRA_VIDEO_TAG_MCalligraphyContextWrapper.wrap(newBase));
        }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telratra_video_tag_activity_image_home);
        Log.d("chehchhh", "onCreate: image");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Checked once in onCreate; with no connection at that moment, this instance loads no
        // banner.
        if (isNetworkAvailable())
        {
            loadAdaptiveBanner();
        }
        context=this;
        progressDialog=new ProgressDialog(this);
        tv=findViewById(R.id.my_header_text);
        iv=findViewById(R.id.ivback);
        ivoption=findViewById(R.id.ivoption);
        gv=findViewById(R.id.gvimage);
        HelperResizer.FS(this);
        tv.setText("Image Tagger");
        ivoption.setVisibility(View.INVISIBLE);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Ignores a tap less than 800 ms after the last accepted one, so a double tap
                // opens only one editor.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                Intent in=new Intent(context, TELRATRA_VIDEO_TAG_ImageEdit.class);
                Log.d("position", "onItemClick: "+ i);
                // The grid index doubles as the list index, so the adapter's order must match
                // idata.
                in.putExtra("position",i);
                startActivity(in);
            }
        });
    }

    /**
     * True only when an active network exists and reports itself connected; no active network
     * gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return (activeNetworkInfo != null) && activeNetworkInfo.isConnected();
    }

    /**
     * Replaces the shared list off the main thread, then on the main thread dismisses the dialog
     * shown in onPreExecute and builds a new adapter.
     */
    public class LoadTask extends AsyncTask<Void,Void,Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            TELRATRA_VIDEO_TAG_Constant.idata = TELRATRA_VIDEO_TAG_Helper.getAllShownImagesPath(TELRATRA_VIDEO_TAG_ImageHome.this);
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            adapter=new TELRATRA_VIDEO_TAG_GridAdapter(context);
            gv.setAdapter(adapter);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Reloading here rather than in onCreate rebuilds the list on first start and again after each
     * return from the editor.
     */
    @Override
    protected void onResume() {
        super.onResume();

        LoadTask lt=new LoadTask();
        lt.execute();

    }

    public void back(View v)
    {
        onBackPressed();
    }
    @Override
    public void onBackPressed() {
        // Just finishes; this screen shows no ad when leaving.
        finish();
    }
    /**
     * Creates the banner in code with the configured unit id and sizes it for the screen width. It
     * also sets the layADs container's height to the banner height in pixels, so the layout leaves
     * room for the ad.
     */
    private void loadAdaptiveBanner() {
        adContainerView = findViewById(R.id.ad_view_container);
        adContainerView.setVisibility(View.VISIBLE);
        adView1 = new AdView(this);
        adView1.setAdUnitId(SplashScreen.banner_image_home);
        adContainerView.addView(adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adView1.setAdSize(adSize);
        ViewGroup.LayoutParams params = findViewById(R.id.layADs).getLayoutParams();
        params.height = (int) convertDpToPixel(adSize.getHeight(),this);
        adView1.loadAd(ConsentSDK.getAdRequest(this));
    }

    /**
     * Scales dp by densityDpi / 160; on a 480 dpi screen, 50 dp becomes 50 × 3 = 150 px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Returns the anchored adaptive size for the screen width in dp; 1080 px at density 3.0 gives
     * a 360 dp wide banner.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
