/*
 * Shows an AdMob interstitial ad before closing the current screen or opening another. When no ad
 * is loaded, it does the plain navigation instead. The constructor starts the first load. Each
 * show installs a close listener that reloads the ad and then does the deferred navigation, so one
 * InterstitialAd is reused. A static click counter, shared by all instances, limits only the path
 * that finishes the screen.
 */
package cute.kawaii.anime.beautiful.Catfaces.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Base64;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Ads {
    private Context mContext;
    private InterstitialAd mmInterstitialAd;
    /**
     * Shared by every Ads instance and reset to 1 after any shown ad. Starting at 1 with a
     * threshold of 4, the Context overload shows an ad on its third call (counter 2, 3, 4).
     */
    private static int countClickIntertitial = 1;
    private int MaxIntertitial = 4;

    public Ads(@NonNull Context context) {
        mContext = context;
        // The ad unit id is stored Base64-encoded and decoded into the string passed below.
        byte[] data = Base64.decode("Y2EtYXBwLXB1Yi0xMDk4Mzg0MjQ1ODgyODk2LzY3NzMzNjcxMTY=", Base64.DEFAULT);
        mmInterstitialAd = new InterstitialAd(context);
        mmInterstitialAd.setAdUnitId(new String(data));
        // Loading starts here so that a later show call can find isLoaded true; until the load
        // completes, every call falls back to navigation.
        mmInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showInterstitial(Context context) {
        countClickIntertitial++;
        // Only this overload checks the counter threshold. When the check fails, the activity
        // finishes at once without an ad.
        if (mmInterstitialAd != null && mmInterstitialAd.isLoaded() && countClickIntertitial >= MaxIntertitial) {
            showAdThen(context);
            countClickIntertitial = 1;
        } else {
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }

    public void showInterstitial(Class<?> cls) {
        countClickIntertitial++;
        // Unlike the Context overload, no threshold applies here: any loaded ad is shown, though
        // the counter is still raised and reset.
        if (mmInterstitialAd != null && mmInterstitialAd.isLoaded()) {
            showAdThen(cls);
            countClickIntertitial = 1;
        } else {
            mContext.startActivity(new Intent(mContext, cls));
        }
    }

    public void showInterstitial(Intent intent) {
        countClickIntertitial++;
        if (mmInterstitialAd != null && mmInterstitialAd.isLoaded()) {
            showAdThen(intent);
            countClickIntertitial = 1;
        } else {
            mContext.startActivity(intent);
        }
    }

    public void selfInterstitial(Intent intent) {
        // When nothing is loaded, no ad is shown and no navigation happens.
        if (mmInterstitialAd != null && mmInterstitialAd.isLoaded()) {
            selfInvokerInter();
        }
    }

    private void selfInvokerInter() {
        // The listener replaces any earlier one, so only the action set by the latest show runs on
        // close.
        mmInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Reloading on close keeps the single InterstitialAd ready for the next call.
                mmInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        mmInterstitialAd.show();
    }

    private void showAdThen(final Context context) {
        mmInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mmInterstitialAd.loadAd(new AdRequest.Builder().build());
                // Finishing waits until the ad is closed, so the screen closes after the ad rather
                // than behind it.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        mmInterstitialAd.show();
    }

    private void showAdThen(final Class<?> cls) {
        mmInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mmInterstitialAd.loadAd(new AdRequest.Builder().build());
                // The activity is started from the constructor's context, not the caller's, so
                // that context must be able to start activities.
                mContext.startActivity(new Intent(mContext, cls));
            }
        });
        mmInterstitialAd.show();
    }

    private void showAdThen(final Intent intent) {
        mmInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mmInterstitialAd.loadAd(new AdRequest.Builder().build());
                mContext.startActivity(intent);
            }
        });
        mmInterstitialAd.show();
    }
}
