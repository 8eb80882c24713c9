/*
 * Splash screen that shows a logo and a loading animation, then decides whether a consent prompt
 * is needed before moving on. next() builds a ConsentSDK with pubid and runs the consent check
 * only on a first run, with a network, inside the EEA. Its result stores a flag in the
 * "consentpreff" preferences and continues to goToMain. goToMain starts an app-open ad load if
 * none is ready, then either runs a countdown that waits for the ad or, when appopenSplash is
 * "11", opens the start activity after 3 seconds. Every path ends in NextActivity, which starts
 * TELRATRA_VIDEO_TAG_Start.
 */
package telratra.crete.video;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import telratra.crete.video.tag.MyApplication;
import telratra.crete.video.tag.R;
import telratra.crete.video.tag.TELRATRA_VIDEO_TAG_Start;
import telratra.crete.video.tag.HelperResizer;

public class Splash extends Activity {
    Context context;
    ImageView logo, text;
    private ConsentSDK consentSDK;
    public static boolean packageisLoad2 = false;
    public static ArrayList<String> packArr2;
    /**
     * Public static configuration values, each starting as "11"; of these, this class reads only
     * pubid, which initConsentSDK passes to the consent builder.
     */
    public static String reverse_start_native = "11";
    public static String reverse_home_intertial = "11";
    public static String reverse_webview_banner = "11";
    public static String pubid = "11";
    public static String reverse_webview_intertial = "11";
    public static String appopen = "11";
    public static String reverse_preview_banner = "11";
    public static String reverse_homeback_intertial = "11";
    /**
     * Any value other than "11" (ignoring case) makes goToMain run the ad-aware countdown; "11"
     * switches to the fixed 3000 ms delay.
     */
    public static String appopenSplash = "ca-app-pub-3940256099942544/3419835294";
    /**
     * Countdown length in seconds for createTimer; 30 gives a 30000 ms timer with 1000 ms ticks.
     */
    public static long appopenSplashtime = 30;
    /**
     * Seconds left as computed in onTick; reset to 0 by goToMain and onFinish.
     */
    private long secondsRemaining;

    @Override
    public void onCreate(final Bundle SavedInstance) {
        super.onCreate(SavedInstance);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hide the status bar.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);
        context = this;
        HelperResizer.FS(Splash.this);
        HelperResizer.width = getResources().getDisplayMetrics().widthPixels;
        HelperResizer.height = getResources().getDisplayMetrics().heightPixels;
        logo = findViewById(R.id.gif);
        text = findViewById(R.id.text);
        // A failed Glide load is caught and ignored so the splash still goes on to next().
        try {
            Glide.with(this).load(R.drawable.sloading).into(text);
        } catch (Exception ex) {

        }
        // False makes both sides scale by screen width, keeping the logo's 1080 by 1010
        // proportions.
        HelperResizer.setSize(logo, 1080, 1010, false);
        HelperResizer.setSize(text, 300, 300, false);

        next();

    }

    void next() {

        // The consent builder is created on every call, before the check, because checkConsent in
        // the branch below uses it.
        initConsentSDK(getApplicationContext());
        // The consent flow needs all three conditions: no stored done flag, an active connection,
        // and an EEA location as reported by ConsentSDK. Otherwise the splash goes straight to
        // goToMain.
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(getApplicationContext()) ) {
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                    // Stores the done flag before continuing so later launches skip the prompt,
                    // then dismisses the dialog held statically by the builder.
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();
                    goToMain();
                }
            });
        } else {
            goToMain();
        }

    }

    public void goToMain() {
        secondsRemaining = 0;
        // Loads only when no ad is ready, so an ad that is already cached is not requested again.
        if (!((MyApplication) getApplication()).appOpenAdManager.isAdAvailable()) {
            ((MyApplication) getApplication()).appOpenAdManager.loadAd(this);
        }
        if (!appopenSplash.equalsIgnoreCase("11")) {
            createTimer(appopenSplashtime);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    NextActivity();
                }
            }, 3000);

        }
    }


    private void NextActivity() {
        startActivity(new Intent(Splash.this, TELRATRA_VIDEO_TAG_Start.class));
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline here.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void initConsentSDK(Context context) {
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG")
                .addPublisherId(pubid)
                .build();
    }

    void setPref() {
        // Writes the same file and key that isConsentDone reads: "consentpreff" and "isDone".
        SharedPreferences preferences = getSharedPreferences("consentpreff", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }

    boolean isConsentDone() {
        SharedPreferences preferences = getSharedPreferences("consentpreff", MODE_PRIVATE);
        // Defaults to false, so a first launch with nothing stored is treated as consent not yet
        // done.
        return preferences.getBoolean("isDone", false);
    }

    /**
     * Ticks once per second. secondsRemaining is millisUntilFinished/1000 + 1. With 30 seconds,
     * the first tick comes near 30000 ms and gives at least 30, which is not below 30, so every
     * early exit is skipped once. This gives the ad load about a second before the checks start.
     */
    private void createTimer(long seconds) {
        CountDownTimer countDownTimer =
                new CountDownTimer(seconds * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        secondsRemaining = ((millisUntilFinished / 1000) + 1);

                        // Branches are tried in order: no network, failed load, ready ad. The
                        // first match leaves the splash, and cancel stops later ticks from
                        // starting the next activity again. If none match, the tick does nothing
                        // and the countdown continues.
                        if (secondsRemaining < seconds && !isNetworkAvailable()) {
                            MyApplication.needToShow = false;
                            NextActivity();
                            this.cancel();

                        } else if (secondsRemaining < seconds && ((MyApplication) getApplication()).appOpenAdManager.isFaildLoadingAd()) {
                            MyApplication.needToShow = false;
                            ((MyApplication) getApplication()).appOpenAdManager.isFaildLoadingAd = false;
                            NextActivity();
                            this.cancel();
                        } else if (secondsRemaining < seconds && ((MyApplication) getApplication()).appOpenAdManager.isAdAvailable()) {
                            Application application = getApplication();
                            // If the application is not a MyApplication, the splash moves on
                            // without trying to show an ad.
                            if (!(application instanceof MyApplication)) {
                                MyApplication.needToShow = false;
                                NextActivity();
                                this.cancel();
                                return;
                            }

                            // Show the ad (if available) and call NextActivity() when the ad is dismissed.
                            ((MyApplication) application)
                                    .showAdIfAvailable(
                                            Splash.this,
                                            new MyApplication.OnShowAdCompleteListener() {
                                                @Override
                                                public void onShowAdComplete() {
                                                    MyApplication.needToShow = false;
                                                    NextActivity();
                                                }
                                            });
                            this.cancel();
                        }
                    }

                    // Reached only when no tick left early. After the full time it hands over to
                    // showAdIfAvailable, whether or not an ad loaded, and the next activity starts
                    // from its completion callback.
                    @Override
                    public void onFinish() {
                        secondsRemaining = 0;
                        Application application = getApplication();
                        if (!(application instanceof MyApplication)) {
                            MyApplication.needToShow = false;
                            NextActivity();
                            return;
                        }

                        // Show the ad (if available) and call NextActivity() when the ad is dismissed.
                        ((MyApplication) application)
                                .showAdIfAvailable(
                                        Splash.this,
                                        new MyApplication.OnShowAdCompleteListener() {
                                            @Override
                                            public void onShowAdComplete() {
                                                MyApplication.needToShow = false;
                                                NextActivity();
                                            }
                                        });
                    }
                };
        countDownTimer.start();
    }

}
