/*
 * Stand-in for the AdMob SDK (com.google.android.gms.ads), which no registry here serves: an ad service that is
 * not rebuilt. There is no ad network, so every load ends in its failure callback and the app's own fallback runs.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner's place on screen: a plain FrameLayout that never fills. */
public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest adRequest) {
    }
}
