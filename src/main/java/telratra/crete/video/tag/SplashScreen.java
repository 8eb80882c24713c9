/*
 * Shows a splash image and loading animation, loads ad unit ids and flags from the "bdcPref"
 * cache, then tries to refresh them from a remote text file of key$value entries. Whether that
 * fetch succeeds, fails or is skipped for lack of network, control reaches next(), which may run
 * the consent check and then calls goToMain(). goToMain either waits a fixed 3 s or starts a
 * one-second countdown that polls the app-open ad manager held by MyApplication, showing the ad
 * when it is ready and then starting TELRATRA_VIDEO_TAG_Start. The fetched values sit in public
 * static fields, so any class can read them once this activity has run.
 */
package telratra.crete.video.tag;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SplashScreen extends Activity {
    ImageView logo;
    ImageView gifImage;
    /**
     * Seconds left in the countdown, recomputed on each tick and reset to 0 by goToMain and
     * onFinish.
     */
    private long secondsRemaining;
    /**
     * Countdown length in seconds, used when appopenSplash is not "11"; 30 gives a 30000 ms timer
     * ticking every 1000 ms.
     */
    public static long appopenSplashtime = 30;
    private ConsentSDK consentSDK;
    /**
     * Every id starts as "11"; goToMain compares only appopenSplash against "11" to choose between
     * the countdown and the fixed delay.
     */
    public static String appopenSplash = "11";
    SharedPreferences sharedPreferences;
    public static String appopen = "11";
    public static String fullscreen_preload = "11";
    public static String fullscreen_start = "11";
    public static String fullscreen_video_tag_home_back = "11";
    public static String fullscreen_music_tag_home_back = "11";
    public static String fullscreen_image_tag_home_back = "11";
    public static String nativeid_main = "11";
    public static String banner_video_home = "11";
    public static String banner_music_home = "11";
    public static String banner_image_home = "11";
    /**
     * Starts as "1", but getOnlineIds replaces it with the cached value, or "11" when the key is
     * absent.
     */
    public static String ads_loading_flg_all = "1";
    public static String ads_loading_flg = "1";
    public static String pubid = "11";
    /**
     * Editor on "bdcPref", created in getOnlineIds and committed from the HTTP callback thread.
     */
    SharedPreferences.Editor myEdit;
    public CountDownTimer timer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which is why the window flags and orientation are set
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_splash);
        logo = findViewById(R.id.gif);
        gifImage = findViewById(R.id.text);
        Glide.with(SplashScreen.this).load(R.drawable.sloading).into(gifImage);
        // resize runs after findViewById so that logo and gifImage are already bound.
        resize();
        // Every outcome of getOnlineIds ends in next(), so this call drives the rest of the
        // screen.
        getOnlineIds();

    }

    /**
     * On Android 11 and above, only all-files access counts; below that, both read and write
     * storage permissions must be granted.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            int result = ContextCompat.checkSelfPermission(SplashScreen.this,
                    READ_EXTERNAL_STORAGE);
            int result1 = ContextCompat.checkSelfPermission(SplashScreen.this,
                    WRITE_EXTERNAL_STORAGE);
            return result == PackageManager.PERMISSION_GRANTED &&
                    result1 == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * On Android 11 and above, opens the settings page for this package's all-files access,
     * falling back to the general all-files settings page if that fails; both use request code
     * 2296. Below Android 11, only WRITE_EXTERNAL_STORAGE is requested, with code 1.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
                startActivityForResult(intent, 2296);
            } catch (Exception e) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                startActivityForResult(intent, 2296);
            }
        } else {
            //below android 11
            ActivityCompat.requestPermissions(SplashScreen.this, new String[]{WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    private void resize() {
        HelperResizer.getheightandwidth(this);
        HelperResizer.setSize(logo, 1080, 822, true);
        HelperResizer.setSize(gifImage, 286, 88, true);

    }

    /**
     * Cached values are read first, so the static fields keep the last saved config even when the
     * fetch below fails or is skipped. Any key missing from the cache falls back to "11".
     */
    private void getOnlineIds() {
        sharedPreferences = getSharedPreferences("bdcPref", Context.MODE_PRIVATE);
        myEdit = sharedPreferences.edit();
        fullscreen_preload = sharedPreferences.getString("fullscreen_preload", "11");
        fullscreen_start = sharedPreferences.getString("fullscreen_start", "11");
        fullscreen_video_tag_home_back = sharedPreferences.getString("fullscreen_video_tag_home_back", "11");
        fullscreen_music_tag_home_back = sharedPreferences.getString("fullscreen_music_tag_home_back", "11");
        fullscreen_image_tag_home_back = sharedPreferences.getString("fullscreen_image_tag_home_back", "11");
        nativeid_main = sharedPreferences.getString("nativeid_main", "11");
        banner_video_home = sharedPreferences.getString("banner_video_home", "11");
        banner_music_home = sharedPreferences.getString("banner_music_home", "11");
        banner_image_home = sharedPreferences.getString("banner_image_home", "11");
        ads_loading_flg_all = sharedPreferences.getString("ads_loading_flg_all", "11");
        ads_loading_flg = sharedPreferences.getString("ads_loading_flg", "11");
        appopen = sharedPreferences.getString("appopen", "11");
        appopenSplash = sharedPreferences.getString("appopenSplash", "11");
        pubid = sharedPreferences.getString("pubid", "11");


        if (isNetworkAvailable(this)) {
            try {
                OkHttpClient client = new OkHttpClient();
                // The address is the config_url preference, or a built-in base, followed by the
                // package name and "V7.txt".
                String URL = sharedPreferences.getString("config_url", "https://config-server.example/") + getPackageName() + "V7.txt";
                Request request = new Request.Builder()
                        .url(URL)
                        .build();

                // enqueue runs these callbacks on an OkHttp background thread, so each path back
                // to next() is posted with runOnUiThread, because next() builds dialogs and starts
                // activities.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                next();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // On a non-success status, next() is posted first, then the response is
                        // closed and the callback ends by throwing; nothing is parsed or saved.
                        if (!response.isSuccessful()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    next();
                                }
                            });
                            response.close();
                            throw new IOException("Unexpected code " + response);
                        }

                        // Headers are only printed to standard output; nothing else uses them.
                        Headers responseHeaders = response.headers();
                        for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                            System.out.println(responseHeaders.name(i) + ": " + responseHeaders.value(i));
                        }

                        // Entries are separated by '#', each one as key$value
                        String[] content;
                        try {
                            // A body of "appopen$abc#pubid$xyz" splits into two entries. If
                            // reading the body fails, onFailure is reused, so the flow still posts
                            // next() once.
                            content = response.body().string().trim().split("#");
                        } catch (IOException e) {
                            onFailure(call, e);
                            return;
                        }
                        for (int i = 0; i < content.length; i++) {
                            // Entries without a '$' are skipped; for "k$v$w" only the key k and
                            // the value v are used.
                            if (content[i].split("\\$").length < 2) continue;
                            String key=content[i].split("\\$")[0].trim();
                            // Unknown keys are ignored, and a key that appears again later
                            // overwrites the earlier value.
                            switch (key) {
                                case "fullscreen_preload":
                                    fullscreen_preload = content[i].split("\\$")[1].trim();
                                    break;

                                case "fullscreen_start":
                                    fullscreen_start = content[i].split("\\$")[1].trim();
                                    break;

                                case "fullscreen_video_tag_home_back":
                                    fullscreen_video_tag_home_back = content[i].split("\\$")[1].trim();
                                    break;

                                case "fullscreen_image_tag_home_back":
                                    fullscreen_image_tag_home_back = content[i].split("\\$")[1].trim();
                                    break;

                                case "fullscreen_music_tag_home_back":
                                    fullscreen_music_tag_home_back = content[i].split("\\$")[1].trim();
                                    break;

                                case "nativeid_main":
                                    nativeid_main = content[i].split("\\$")[1].trim();
                                    break;

                                case "banner_video_home":
                                    banner_video_home = content[i].split("\\$")[1].trim();
                                    break;

                                case "banner_music_home":
                                    banner_music_home = content[i].split("\\$")[1].trim();
                                    break;

                                case "banner_image_home":
                                    banner_image_home = content[i].split("\\$")[1].trim();
                                    break;

                                case "ads_loading_flg_all":
                                    ads_loading_flg_all = content[i].split("\\$")[1].trim();
                                    break;

                                case "ads_loading_flg":
                                    ads_loading_flg = content[i].split("\\$")[1].trim();
                                    break;

                                case "appopen":
                                    appopen = content[i].split("\\$")[1].trim();
                                    break;

                                case "appopenSplash":
                                    appopenSplash = content[i].split("\\$")[1].trim();
                                    break;

                                case "pubid":
                                    pubid = content[i].split("\\$")[1].trim();
                                    break;
                            }
                        }
                        // Every field is written back, including keys absent from the response, so
                        // those keep their cached value or "11".
                        myEdit.putString("fullscreen_preload", fullscreen_preload);

                        myEdit.putString("fullscreen_start", fullscreen_start);

                        myEdit.putString("fullscreen_video_tag_home_back", fullscreen_video_tag_home_back);

                        myEdit.putString("fullscreen_music_tag_home_back", fullscreen_music_tag_home_back);

                        myEdit.putString("fullscreen_image_tag_home_back", fullscreen_image_tag_home_back);

                        myEdit.putString("nativeid_main", nativeid_main);

                        myEdit.putString("banner_video_home", banner_video_home);

                        myEdit.putString("banner_music_home", banner_music_home);

                        myEdit.putString("banner_image_home", banner_image_home);

                        myEdit.putString("ads_loading_flg_all", ads_loading_flg_all);

                        myEdit.putString("ads_loading_flg", ads_loading_flg);

                        myEdit.putString("appopen", appopen);

                        myEdit.putString("appopenSplash", appopenSplash);
                        Log.e("TAG", "appopen: " + appopen);

                        myEdit.putString("pubid", pubid);

                        // commit() writes synchronously on this background thread, so the cache is
                        // saved before next() is posted.
                        myEdit.commit();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                next();
                            }
                        });
                    }
                });
            }catch (Exception e){
                next();
            }
        } else {
            // Without a network, the cached or default values are used as they are.
            next();
        }
    }

    /**
     * The consent SDK is rebuilt with the current pubid, so this must run after getOnlineIds has
     * settled that field. The consent check runs only when the "isDone" flag is unset, the device
     * is online and the user is located in the EEA; every other path goes straight to goToMain.
     */
    void next() {
        initConsentSDK(getApplicationContext());
        if (!isConsentDone() && isNetworkAvailable(this)) {
            if (ConsentSDK.isUserLocationWithinEea(getApplicationContext())) {
                consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                    @Override
                    public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                        // The flag is stored before the dialog is dismissed, so later launches
                        // skip the check.
                        setPref();
                        ConsentSDK.Builder.dialog.dismiss();
                        goToMain();
                    }
                });
            } else {
                goToMain();
            }
        } else {
            goToMain();
        }
    }

    /**
     * Starts loading an app-open ad if none is ready, then picks a path. If appopenSplash is
     * anything other than "11" (case-insensitive), a countdown of appopenSplashtime seconds waits
     * for the ad; otherwise the next screen opens after a fixed 3000 ms.
     */
    public void goToMain() {
        secondsRemaining = 0;
        if (!((MyApplication) getApplication()).appOpenAdManager.isAdAvailable()) {
            ((MyApplication) getApplication()).appOpenAdManager.loadAd(this);
        }
        if (!appopenSplash.equalsIgnoreCase("11")) {
            createTimer(appopenSplashtime);
        } else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    NextActivity();
                }
            }, 3000);
        }
    }

    private void NextActivity() {
        HelperResizer.loadInterstitial(getApplicationContext());
        startActivity(new Intent(SplashScreen.this, TELRATRA_VIDEO_TAG_Start.class));
    }

    /**
     * The timer ticks every 1000 ms for seconds*1000 ms in total, and seconds is also the
     * threshold each tick compares against.
     */
    private void createTimer(long seconds) {
        final CountDownTimer countDownTimer =
                new CountDownTimer(seconds * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Adding 1 rounds the remaining seconds up. With 30 s, the first tick at
                        // about 30000 ms left gives 30 or 31, neither below 30, so no branch fires
                        // until about a second has passed.
                        secondsRemaining = millisUntilFinished / 1000 + 1;
                        // The conditions are tried in order: offline, ad load failed, then ad
                        // ready. Each branch calls cancel() so that onFinish cannot open the next
                        // screen a second time.
                        if (secondsRemaining < seconds && !(isNetworkAvailable(SplashScreen.this))) {
                            MyApplication.needToShow = false;
                            NextActivity();
                            cancel();
                        } else if (secondsRemaining < seconds && ((MyApplication) getApplication()).appOpenAdManager.isFaildLoadingAd()) {
                            MyApplication.needToShow = false;
                            ((MyApplication) getApplication()).appOpenAdManager.isFaildLoadingAd = false;
                            NextActivity();
                            cancel();
                        } else if (secondsRemaining < seconds && ((MyApplication) getApplication()).appOpenAdManager.isAdAvailable()) {
                            Application application = getApplication();

                            if (!(application instanceof MyApplication)) {
                                MyApplication.needToShow = false;
                                NextActivity();
                                cancel();
                            } else {
                                ((MyApplication) application).showAdIfAvailable(
                                        SplashScreen.this,
                                        new MyApplication.OnShowAdCompleteListener() {
                                            @Override
                                            public void onShowAdComplete() {
                                                MyApplication.needToShow = false;
                                                NextActivity();
                                            }
                                        });
                                // The timer is cancelled as soon as the show is requested;
                                // NextActivity runs later from onShowAdComplete.
                                cancel();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        secondsRemaining = 0;
                        Application application = getApplication();


                        if (!(application instanceof MyApplication)) {
                            MyApplication.needToShow = false;
                            NextActivity();
                            return;
                        }


                        ((MyApplication) application)
                                .showAdIfAvailable(
                                        SplashScreen.this,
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

    private boolean isNetworkAvailable(Activity activity) {
        // Get a reference to the ConnectivityManager to check state of network connectivity
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Get details on the currently active default data network
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // True if there is a connected network
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The builder is bound to this activity and receives whatever pubid getOnlineIds left, which
     * can be the "11" default.
     */
    private void initConsentSDK(Context context) {
        // Create Consent SDK instance
        consentSDK = new ConsentSDK.Builder(SplashScreen.this)
                .addCustomLogTag("CUSTOM_TAG")
                .addPublisherId(pubid) // AdMob publisher id
                .build();
    }

    /**
     * apply() writes to disk in the background, but the in-memory value updates at once, so
     * isConsentDone sees it immediately in the same process.
     */
    void setPref() {
        SharedPreferences.Editor sp = getSharedPreferences("consentpreff", MODE_PRIVATE).edit();
        sp.putBoolean("isDone", true);
        sp.apply();
    }

    /**
     * Defaults to false, so the consent check is attempted until setPref has stored the flag.
     */
    boolean isConsentDone() {
        SharedPreferences sp = getSharedPreferences("consentpreff", MODE_PRIVATE);
        return sp.getBoolean("isDone", false);
    }
}
