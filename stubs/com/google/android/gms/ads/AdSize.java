/*
 * Stand-in for the AdMob SDK (com.google.android.gms.ads), which no registry here serves: an ad service that is
 * not rebuilt. There is no ad network, so every load ends in its failure callback and the app's own fallback runs.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A banner as wide as asked, 50 dp high. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, 50);
    }

    public int getHeight() {
        return height;
    }
}
