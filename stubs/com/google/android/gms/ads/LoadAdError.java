/*
 * Stand-in for the AdMob SDK (com.google.android.gms.ads), which no registry here serves: an ad service that is
 * not rebuilt. There is no ad network, so every load ends in its failure callback and the app's own fallback runs.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** Every load fails: hands the failure to the main thread, as the SDK answers there. */
    public static void fail(Consumer<LoadAdError> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.accept(new LoadAdError(2, "No ad network")));
    }
}
