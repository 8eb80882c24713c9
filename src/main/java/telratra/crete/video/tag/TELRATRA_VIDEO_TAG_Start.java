/*
 * Start screen that shows three section buttons (video, music and image), a small overflow menu
 * and one native ad, and that asks for storage permissions at launch. Each section button is
 * debounced, closes the menu if it was opened, then either shows a full-screen interstitial or
 * goes straight to its section; navigation waits in the ad callbacks until the ad closes or fails.
 * The interstitial state is shared through static fields on HelperResizer, SplashScreen and
 * MyApplication. The native ad is loaded once in onCreate and fills views bound to the
 * NativeAdView slots beforehand.
 */
package telratra.crete.video.tag;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import telratra.crete.video.ExitActivity;
import telratra.crete.video.tag.imagetag.TELRATRA_VIDEO_TAG_ImageHome;
import telratra.crete.video.tag.musictag.TELRATRA_VIDEO_TAG_MHome;
import telratra.crete.video.tag.musictag.TELRATRA_VIDEO_TAG_MPrivacyPolicy;
import telratra.video.tag.videotag.TELRATRA_VIDEO_TAG_Helper;
import telratra.video.tag.videotag.TELRATRA_VIDEO_TAG_Home;

public class TELRATRA_VIDEO_TAG_Start extends Activity {

    /**
     * vtag, mtag and itag are the tappable section images; ivmore opens the overflow menu and is
     * hidden while the menu panel is visible.
     */
    ImageView ivmore, vtag, mtag, itag;
    /**
     * Overflow panel holding the rate, share, privacy and close actions; menu() and close() toggle
     * it against ivmore.
     */
    LinearLayout lmenu;
    Context context;
    /**
     * Set to 1 by menu(); nothing here sets it back to 0, so once the menu has been opened, every
     * later section tap also calls close(), which only hides the panel again.
     */
    int menu = 0;
    RelativeLayout relbar;
    ImageView rellogo;
    /**
     * Time of the last accepted section tap, shared by all three buttons, in
     * SystemClock.elapsedRealtime() milliseconds; starting at 0 lets the first tap through because
     * elapsedRealtime counts from boot.
     */
    public long mLastClickTime = 0L;


    /**
     * Container for the native ad; kept GONE until an ad has actually loaded, so no empty ad frame
     * is shown.
     */
    private FrameLayout flNativeAds;
    /**
     * Kept as a field so the load listener can ask it whether loading has finished.
     */
    private AdLoader adLoader;
    /**
     * Ad view whose asset slots are bound in initNativeAdvanceAds and filled in
     * populateNativeAdView.
     */
    public NativeAdView nativeAdView;

    /**
     * Builds the screen: hides the ad frame and starts the native ad load, stores the screen size
     * in HelperResizer, sizes the views, wires debounced click handlers, then starts the
     * permission request chain.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telratra_video_tag_activity_start);

        Log.d("chehchhh", "onCreate: video");

        flNativeAds = findViewById(R.id.flNativeAds);

        flNativeAds.setVisibility(View.GONE);

        // The ad request is asynchronous, so calling it before the rest of the layout setup does
        // not delay the UI; the result arrives later in onNativeAdLoaded.
        initNativeAdvanceAds();

        vtag = findViewById(R.id.vtag);
        mtag = findViewById(R.id.mtag);
        itag = findViewById(R.id.itag);

        HelperResizer.FS(this);
        // Screen width and height are stored in HelperResizer's static fields before any setSize
        // call below.
        HelperResizer.width = getResources().getDisplayMetrics().widthPixels;
        HelperResizer.height = getResources().getDisplayMetrics().heightPixels;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;
        ivmore = findViewById(R.id.ivmore);
        lmenu = findViewById(R.id.lmenu);
        relbar = findViewById(R.id.relbar);
        rellogo = findViewById(R.id.rellogo);
        // Sizes are given in a 1080-wide design space (the top bar is 1080 by 154); the three
        // section buttons share one 620 by 130 size.
        HelperResizer.setSize(relbar, 1080, 154, true);
        HelperResizer.setSize(ivmore, 98, 98, true);
        HelperResizer.setSize(rellogo, 612, 547, true);
        HelperResizer.setSize(vtag, 620, 130, true);
        HelperResizer.setSize(mtag, 620, 130, true);
        HelperResizer.setSize(itag, 620, 130, true);

        // Debounce: a tap is ignored when it comes within 800 ms of the previous accepted tap on
        // any of the three buttons. Example: accepted at 10000 ms, a tap at 10500 gives 500 < 800
        // and returns; one at 10900 gives 900 and proceeds.
        vtag.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            video(v);
        });

        itag.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            image(v);
        });
        mtag.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            music(v);
        });
        // Runtime permissions exist only above API 22, so older versions skip the chain. The
        // result arrives in onRequestPermissionsResult under request code 100.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        }
    }

    /**
     * Opens ExitActivity instead of calling super, so back never closes this screen directly.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, ExitActivity.class));
    }

    /**
     * Chains requests one at a time: 100 (write storage) leads to 110 (read storage), which leads
     * to 150 (overlay). Code 150 has no case, so its result changes nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as with an interrupted request, is ignored so grantResults[0] is
        // never read out of range.
        if (grantResults.length == 0) return;
        switch (requestCode) {

            case 100:
                // On API 30 and up the write result does not decide anything: the chain continues
                // to the read request even when write storage was denied. Below that, a denial
                // closes the activity.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 110);
                    }
                } else {
                    finish();
                }
                break;
            // A denied read permission closes the screen only below API 33; from 33 on the app
            // stays open without it.
            case 110:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        requestPermissions(new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW}, 150);
                    }
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    finish();
                }

                break;
        }
    }

    /**
     * Opens the music section, possibly behind an interstitial. Three paths: a cached
     * HelperResizer ad is shown; otherwise, when ads_loading_flg is "1", a fresh ad is loaded
     * behind a blocking progress dialog; otherwise the section opens at once. Every path that ends
     * in navigation also asks HelperResizer to load the next interstitial. Neither ad path is
     * taken while fullscreen_start equals "11", ignoring case.
     */
    public void music(View v) {
        if (menu == 1)
            close(null);
        try {
            // MyApplication.needToShow is raised for the time an interstitial is on screen and
            // lowered in the dismiss and failure callbacks.
            if (HelperResizer.interstitialAd != null && !SplashScreen.fullscreen_start.equalsIgnoreCase("11")) {
                MyApplication.needToShow = true;

                // The callback must be attached before show(), because the dismiss and failure
                // callbacks are where the music screen is started; without them the user would
                // stay here after the ad.
                HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        MyApplication.needToShow = false;

                        HelperResizer.loadInterstitial(getApplicationContext());
                        startActivity(new Intent(getApplicationContext(), TELRATRA_VIDEO_TAG_MHome.class));
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        MyApplication.needToShow = false;

                        HelperResizer.loadInterstitial(getApplicationContext());
                        startActivity(new Intent(getApplicationContext(), TELRATRA_VIDEO_TAG_MHome.class));
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // The cached ad is cleared as soon as it appears so the next tap does not
                        // show the same ad object again; the reload in the dismiss callback fills
                        // it again later.
                        HelperResizer.interstitialAd = null;
                    }
                });

                HelperResizer.interstitialAd.show(this);
            } else if (!SplashScreen.fullscreen_start.equalsIgnoreCase("11") && SplashScreen.ads_loading_flg.equalsIgnoreCase("1")) {
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Showing Ads...");
                progressDialog.show();
                InterstitialAd.load(this, SplashScreen.fullscreen_start, ConsentSDK.getAdRequest(this), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // This freshly loaded ad is shown once and never stored in
                        // HelperResizer.interstitialAd.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                MyApplication.needToShow = false;
                                HelperResizer.loadInterstitial(getApplicationContext());
                                startActivity(new Intent(getApplicationContext(), TELRATRA_VIDEO_TAG_MHome.class));
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                MyApplication.needToShow = false;
                                HelperResizer.loadInterstitial(getApplicationContext());
                                startActivity(new Intent(getApplicationContext(), TELRATRA_VIDEO_TAG_MHome.class));
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                            }
                        });
                        // The dialog is dismissed only after show() has been called, so it stays
                        // up for the whole load.
                        MyApplication.needToShow = true;
                        interstitialAd.show(TELRATRA_VIDEO_TAG_Start.this);
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    // A failed load still reaches the section: the dialog is closed, a background
                    // reload is requested and the music screen starts.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        HelperResizer.loadInterstitial(getApplicationContext());
                        startActivity(new Intent(getApplicationContext(), TELRATRA_VIDEO_TAG_MHome.class));
                    }
                });
            } else {
                // Ads are off for this path, so the section opens immediately; the reload call
                // still runs.
                HelperResizer.loadInterstitial(getApplicationContext());
                startActivity(new Intent(getApplicationContext(), TELRATRA_VIDEO_TAG_MHome.class));
            }
        } catch (Exception e) {
            HelperResizer.loadInterstitial(getApplicationContext());
            startActivity(new Intent(getApplicationContext(), TELRATRA_VIDEO_TAG_MHome.class));
        }
    }

    /**
     * Same three-path interstitial flow as music(), but every path ends at the video section's
     * home screen.
     */
    public void video(View v) {
        if (menu == 1)
            close(null);
        try {
            if (HelperResizer.interstitialAd != null && !SplashScreen.fullscreen_start.equalsIgnoreCase("11")) {
                MyApplication.needToShow = true;

                // Navigation happens only in the dismiss or show-failure callback, so the video
                // home opens after the ad is gone.
                HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        MyApplication.needToShow = false;
                        HelperResizer.loadInterstitial(getApplicationContext());
                        startActivity(new Intent(getApplicationContext(), TELRATRA_VIDEO_TAG_Home.class));
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        MyApplication.needToShow = false;

                        HelperResizer.loadInterstitial(getApplicationContext());
                        startActivity(new Intent(getApplicationContext(), TELRATRA_VIDEO_TAG_Home.class));
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        HelperResizer.interstitialAd = null;
                    }
                });
                HelperResizer.interstitialAd.show(this);
            } else if (!SplashScreen.fullscreen_start.equalsIgnoreCase("11") && SplashScreen.ads_loading_flg.equalsIgnoreCase("1")) {
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Showing Ads...");
                progressDialog.show();
                InterstitialAd.load(this, SplashScreen.fullscreen_start, ConsentSDK.getAdRequest(this), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                MyApplication.needToShow = false;
                                HelperResizer.loadInterstitial(getApplicationContext());
                                startActivity(new Intent(getApplicationContext(), TELRATRA_VIDEO_TAG_Home.class));
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                MyApplication.needToShow = false;
                                HelperResizer.loadInterstitial(getApplicationContext());
                                startActivity(new Intent(getApplicationContext(), TELRATRA_VIDEO_TAG_Home.class));
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {

                            }
                        });

                        MyApplication.needToShow = true;
                        interstitialAd.show(TELRATRA_VIDEO_TAG_Start.this);
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    // Load failure closes the dialog and still opens the video home.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        HelperResizer.loadInterstitial(getApplicationContext());
                        startActivity(new Intent(getApplicationContext(), TELRATRA_VIDEO_TAG_Home.class));
                    }
                });
            } else {
                HelperResizer.loadInterstitial(getApplicationContext());
                startActivity(new Intent(getApplicationContext(), TELRATRA_VIDEO_TAG_Home.class));
            }
        } catch (Exception e) {
            HelperResizer.loadInterstitial(getApplicationContext());
            startActivity(new Intent(getApplicationContext(), TELRATRA_VIDEO_TAG_Home.class));
        }
    }

    /**
     * Same three-path interstitial flow as music(), ending at the image section's home screen.
     */
    public void image(View v) {
        if (menu == 1)
            close(null);
        try {
            if (HelperResizer.interstitialAd != null && !SplashScreen.fullscreen_start.equalsIgnoreCase("11")) {
                MyApplication.needToShow = true;
                // The callback again carries the navigation, so the image home waits until the ad
                // closes or fails to show.
                HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        MyApplication.needToShow = false;
                        HelperResizer.loadInterstitial(getApplicationContext());
                        startActivity(new Intent(getApplicationContext(), TELRATRA_VIDEO_TAG_ImageHome.class));
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        MyApplication.needToShow = false;
                        HelperResizer.loadInterstitial(getApplicationContext());
                        startActivity(new Intent(getApplicationContext(), TELRATRA_VIDEO_TAG_ImageHome.class));
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        HelperResizer.interstitialAd = null;
                    }
                });
                HelperResizer.interstitialAd.show(this);
            } else if (!SplashScreen.fullscreen_start.equalsIgnoreCase("11") && SplashScreen.ads_loading_flg.equalsIgnoreCase("1")) {
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Showing Ads...");
                progressDialog.show();
                InterstitialAd.load(this, SplashScreen.fullscreen_start, ConsentSDK.getAdRequest(this), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                MyApplication.needToShow = false;
                                HelperResizer.loadInterstitial(getApplicationContext());
                                startActivity(new Intent(getApplicationContext(), TELRATRA_VIDEO_TAG_ImageHome.class));
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                MyApplication.needToShow = false;
                                HelperResizer.loadInterstitial(getApplicationContext());
                                startActivity(new Intent(getApplicationContext(), TELRATRA_VIDEO_TAG_ImageHome.class));
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                            }
                        });
                        MyApplication.needToShow = true;
                        interstitialAd.show(TELRATRA_VIDEO_TAG_Start.this);
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    // On failure the dialog is removed before navigating so it does not stay over
                    // the next screen.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        HelperResizer.loadInterstitial(getApplicationContext());
                        startActivity(new Intent(getApplicationContext(), TELRATRA_VIDEO_TAG_ImageHome.class));
                    }
                });
            } else {
                HelperResizer.loadInterstitial(getApplicationContext());
                startActivity(new Intent(getApplicationContext(), TELRATRA_VIDEO_TAG_ImageHome.class));
            }
        } catch (Exception e) {
            HelperResizer.loadInterstitial(getApplicationContext());
            startActivity(new Intent(getApplicationContext(), TELRATRA_VIDEO_TAG_ImageHome.class));
        }
    }

    /**
     * Opens the overflow panel and records that it was opened, which makes the section handlers
     * close it before leaving.
     */
    public void menu(View v) {
        menu = 1;
        ivmore.setVisibility(View.GONE);
        lmenu.setVisibility(View.VISIBLE);
    }

    /**
     * Each menu action hides the panel after doing its work.
     */
    public void rate(View v) {
        TELRATRA_VIDEO_TAG_Helper.rate(context);
        close(null);
    }

    public void share(View v) {
        TELRATRA_VIDEO_TAG_Helper.share(context);
        close(null);
    }

    /**
     * The privacy screen is started first, so the panel is hidden behind it and not seen closing.
     */
    public void privacy(View v) {
        startActivity(new Intent(context, TELRATRA_VIDEO_TAG_MPrivacyPolicy.class));
        close(null);
    }

    /**
     * The View argument is not read, so the section handlers and menu actions call it with null.
     */
    public void close(View v) {
        lmenu.setVisibility(View.GONE);
        ivmore.setVisibility(View.VISIBLE);
    }

    /**
     * Registers each child view with its NativeAdView asset slot, then starts the load;
     * populateNativeAdView reads the views back through these getters and casts them, so this
     * binding must happen before any ad arrives.
     */
    private void initNativeAdvanceAds() {

        nativeAdView = findViewById(R.id.ad_view);
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));

        loadNativeAds();

    }

    /**
     * Requests one native ad for the SplashScreen.nativeid_main unit using ConsentSDK's request;
     * on success the frame is revealed and filled.
     */
    private void loadNativeAds() {
        // Video ads start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        // The failure listener only calls through to the base class, so on failure flNativeAds
        // stays GONE.
        adLoader = new AdLoader.Builder(this, SplashScreen.nativeid_main).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                    }
                })
                .withNativeAdOptions(adOptions)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // The frame is shown and filled only once the loader reports it is no
                        // longer loading.
                        if (!adLoader.isLoading()) {

                            flNativeAds.setVisibility(View.VISIBLE);

                            populateNativeAdView(nativeAd, nativeAdView);
                        }
                    }

                })
                .build();

        adLoader.loadAd(ConsentSDK.getAdRequest(this));

    }

    /**
     * Copies the ad's text into the bound views and handles the optional assets. Headline, body
     * and call-to-action are set without null checks; icon, star rating and advertiser are hidden
     * with INVISIBLE when absent, which keeps their space in the layout.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // A video lifecycle callback is attached to the ad's video controller; its end handler
        // only calls the base class.
        VideoController vc = nativeAd.getMediaContent().getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // The icon drawable is taken from the ad's image; with no icon the view keeps its place
        // but shows nothing.
        NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // The rating is a Double that may be null; when present it is converted to float for the
        // RatingBar.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // Done after all assets are set, handing the ad to the view so the SDK links the
        // registered views to this ad for clicks and impressions.
        adView.setNativeAd(nativeAd);
    }
}
