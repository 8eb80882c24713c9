/*
 * Stand-in for the AdMob SDK (com.google.android.gms.ads), which no registry here serves: an ad service that is
 * not rebuilt. There is no ad network, so every load ends in its failure callback and the app's own fallback runs.
 */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
