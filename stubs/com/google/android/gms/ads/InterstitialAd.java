// Stand-in for Google Mobile Ads' com.google.android.gms.ads.InterstitialAd (not served here).
// No ad fills: loadAd answers onAdFailedToLoad(ERROR_CODE_NO_FILL), unless a test called
// setNextLoadFills(true), in which case the next loadAd (of any instance) answers onAdLoaded and
// the ad is loaded. show() of a loaded ad uses it up and answers onAdClosed. Answers arrive on the
// main thread after the call returns.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private static boolean nextLoadFills;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** Test hook: makes the next loadAd call fill (true) or not (false). */
    public static void setNextLoadFills(boolean fills) {
        nextLoadFills = fills;
    }

    public void setAdUnitId(String adUnitId) {
        // The unit id only names the ad on the ad server; there is none here.
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * No unit id is required here; the SDK throws IllegalStateException when loadAd runs before
     * setAdUnitId.
     */
    public void loadAd(AdRequest request) {
        final boolean fills = nextLoadFills;
        nextLoadFills = false;
        post(new Runnable() {
            @Override
            public void run() {
                loaded = fills;
                if (adListener == null) {
                    return;
                }
                if (fills) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
