/*
 * Loads and shows a single app-open ad for the whole process. Activities call showAdIfAvailable,
 * which hands off to the inner manager. With no ad loaded, the listener runs at once and a load
 * starts for next time. With an ad loaded, the ad is shown and the listener runs when the ad is
 * dismissed or fails to show, followed by a fresh load. The load callbacks and the show path share
 * appOpenAd, isLoadingAd and isShowingAd.
 */
package telratra.crete.video.tag;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class MyApplication extends Application {

    public static boolean needToShow = false;
    public AppOpenAdManager appOpenAdManager;

    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // There is one manager per process, and showAdIfAvailable uses it, so it has to exist
        // before any activity asks for an ad.
        appOpenAdManager = new AppOpenAdManager();
    }

    public void showAdIfAvailable(Activity activity, OnShowAdCompleteListener onShowAdCompleteListener) {
        appOpenAdManager.showAdIfAvailable(activity, onShowAdCompleteListener);
    }

    public class AppOpenAdManager {
        private AppOpenAd appOpenAd = null;
        private boolean isLoadingAd = false;
        private boolean isShowingAd = false;
        public boolean isFaildLoadingAd = false;

        public void loadAd(Context context) {
            // Skips the request while a load is already running, and while a loaded ad is still
            // unused, so at most one ad is held or requested at a time.
            if (isLoadingAd || isAdAvailable()) {
                return;
            }
            isLoadingAd = true;
            // The ad unit comes from the static SplashScreen.appopen and the request comes from
            // ConsentSDK. The outcome arrives later through the callback, not from this call.
            AppOpenAd.load(context, SplashScreen.appopen, ConsentSDK.getAdRequest(context), new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    appOpenAd = ad;
                    isLoadingAd = false;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    isLoadingAd = false;
                    // Marks that a load failed. Callers read this through isFaildLoadingAd().
                    // Nothing in this class sets it back to false.
                    isFaildLoadingAd = true;
                }
            });
        }

        public boolean isAdAvailable() {
            return appOpenAd != null;
        }

        public boolean isFaildLoadingAd() {
            return isFaildLoadingAd;
        }

        private void showAdIfAvailable(Activity activity, OnShowAdCompleteListener onShowAdCompleteListener) {
            // A call made while an ad is on screen returns without running its listener.
            if (isShowingAd) {
                return;
            }
            if (!isAdAvailable()) {
                // The caller goes on right away, and the load it starts only serves a later call.
                onShowAdCompleteListener.onShowAdComplete();
                loadAd(activity);
                return;
            }
            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // A shown ad is dropped on dismiss and on failure alike. This makes
                    // isAdAvailable() false, so the loadAd that follows actually requests a new
                    // ad.
                    appOpenAd = null;
                    isShowingAd = false;
                    onShowAdCompleteListener.onShowAdComplete();
                    loadAd(activity);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    appOpenAd = null;
                    isShowingAd = false;
                    onShowAdCompleteListener.onShowAdComplete();
                    loadAd(activity);
                }
            });
            // The flag is set before show() so that a call arriving during the display returns at
            // the guard above.
            isShowingAd = true;
            appOpenAd.show(activity);
        }
    }
}
