/*
 * Static helpers scale pixel sizes from a 1080 by 1920 design to the current screen. They use the
 * width and height fields, which callers set from the display metrics before sizing views; while
 * those are 0, every scaled size is 0. The class also keeps a preloaded interstitial in a static
 * field. loadInterstitial does nothing when SplashScreen.fullscreen_preload is "11"; otherwise it
 * stores the loaded ad, or null on failure.
 */
package telratra.crete.video.tag;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class HelperResizer {

    public static final int NEXT_CLICK_TIME = 1000;
    public static int width;
    public static int height;
    public static InterstitialAd interstitialAd;

    public static void FS(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void getheightandwidth(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;
    }

    /**
     * Reads the screen width from the context, so it works even before the static width field is
     * set.
     */
    public static void setWidth(Context context, View view, int width) {
        view.getLayoutParams().width = width * context.getResources().getDisplayMetrics().widthPixels / 1080;
    }

    public static void loadInterstitial(Context context) {
        if (SplashScreen.fullscreen_preload.equalsIgnoreCase("11")) {
            return;
        }
        InterstitialAd.load(context, SplashScreen.fullscreen_preload, ConsentSDK.getAdRequest(context), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
            }
        });
    }


    /**
     * The width always scales by screen width; the height follows screen height only when
     * changeToHeight is true. For example, 338 by 128 on 720 by 1280 gives 225 by 85 with true, or
     * 225 by 85 with false since 128*720/1080 is also 85.
     */
    public static void setSize(View view, int width, int height, boolean changeToHeight){
        view.getLayoutParams().width = scaleWidth(width);
        if (changeToHeight)
            view.getLayoutParams().height = scaleHeight(height);
        else
            view.getLayoutParams().height = scaleWidth(height);
    }

    private static int scaleWidth(int width) {
        // Multiplying before dividing keeps integer precision; 338*720/1080 = 225, truncating
        // 225.33.
        return width * HelperResizer.width / 1080;
    }

    private static int scaleHeight(int height) {
        return height * HelperResizer.height / 1920;
    }

    public static int setHeight(int height){
        return height * HelperResizer.height / 1920;
    }

    public static int setWidth(int height){
        return height * HelperResizer.width / 1080;
    }

    /**
     * Horizontal margins scale by screen width and vertical margins by screen height; the view's
     * layout params must be MarginLayoutParams or the cast throws.
     */
    public static void setMargin(View v, int left, int top, int right, int bottom){
        ((ViewGroup.MarginLayoutParams)v.getLayoutParams()).setMargins(setWidth(left),setHeight(top),setWidth(right),setHeight(bottom));
    }

    /**
     * densityDpi divided by the 160 baseline gives the scale factor, so 10 dp at 480 dpi is 30
     * pixels.
     */
    public static float convertDpToPixel(float dp, Context context){
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }
}
