/*
 * Base for the app's screens. onCreate sets up helper objects and the shared image loader, then
 * starts a consent check that decides which kind of banner ad request is made. checkForConsent
 * reads the stored consent status: a known status loads a personalized or non-personalized banner,
 * while an unknown status inside the EEA opens the consent form through requestConsent. The form's
 * close callback sends the user back to the same two ad loaders. The form and the banner are held
 * in static fields that all instances share, and the lifecycle overrides pause, resume and destroy
 * that banner.
 */
package cute.kawaii.anime.beautiful.Catfaces.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;
import android.view.View;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cute.kawaii.anime.beautiful.Catfaces.Preferences.AISPreference;
import cute.kawaii.anime.beautiful.Catfaces.R;
import cute.kawaii.anime.beautiful.Catfaces.constants.Constants;
import cute.kawaii.anime.beautiful.Catfaces.libs.AISCommon;
import cute.kawaii.anime.beautiful.Catfaces.libs.BackgroundActivity;

import java.net.MalformedURLException;
import java.net.URL;

public class BaseActivity extends BackgroundActivity {
    /**
     * Key under which an image path is passed between screens.
     */
    public static final String IMAGEPATH = "imageuri";
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    protected static final int REQUEST_STORAGE_WRITE_ACCESS_PERMISSION = 102;
    /**
     * Holds the most recently built consent form, so showForm can display it once it has loaded.
     */
    private static ConsentForm form;
    /**
     * Static, so it refers to the banner of whichever activity last loaded an ad.
     */
    static AdView mAdView;
    public AISCommon aisCommon;
    public AISPreference aisPreference;
    public Activity context;
    public ImageLoader imageLoader;
    Intent intent;
    public DisplayImageOptions options = Constants.options;
    public DisplayImageOptions optionsadapter = Constants.optionsadapter;

    public static String getOriginalPath(String path) {
        return path.contains("content") ? path : "file://" + path;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        this.context = this;
        // The consent callbacks later look up R.id.adView in this activity, so the layout set by
        // the subclass must contain that view.
        checkForConsent(this);
        this.aisCommon = new AISCommon(this.context);
        this.aisPreference = new AISPreference(this.context);
        this.imageLoader = ImageLoader.getInstance();
    }

    /**
     * Builds a form that offers both personalized and non-personalized ads and loads it; the form
     * shows itself once loading finishes. If the privacy URL is malformed, null is passed in its
     * place.
     */
    public static void requestConsent(final Context context) {
        URL url;
        try {
            url = new URL("https://policy.example");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            url = null;
        }
        form = new ConsentForm.Builder(context, url).withListener(new ConsentFormListener() {
            public void onConsentFormLoaded() {
                showForm();
                Log.d("TAG", "form is loaded");
            }

            public void onConsentFormOpened() {
            }

            // An unknown status inside the EEA asks again by building a new form; outside it, ads
            // fall back to non-personalized.
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                switch (consentStatus) {
                    case PERSONALIZED:
                        showPersonalizedAds(context);
                        return;
                    case NON_PERSONALIZED:
                        showNonPersonalizedAds(context);
                        return;
                    case UNKNOWN:
                        if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {
                            requestConsent(context);
                            return;
                        } else {
                            showNonPersonalizedAds(context);
                            return;
                        }
                    default:
                        return;
                }
            }

            // Load or display errors are ignored, so no banner is requested in that case.
            public void onConsentFormError(String reason) {
            }
        }).withPersonalizedAdsOption().withNonPersonalizedAdsOption().build();
        form.load();
    }

    /**
     * The context must be an Activity whose layout has R.id.adView, or the cast or loadAd fails.
     */
    private static void showPersonalizedAds(Context context) {
        mAdView = (AdView) ((Activity) context).findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
        mAdView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                super.onAdLoaded();
                // The banner takes space only after an ad has loaded.
                BaseActivity.mAdView.setVisibility(View.VISIBLE);
            }

            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                BaseActivity.mAdView.setVisibility(View.GONE);
            }
        });
    }

    private static void showNonPersonalizedAds(Context context) {
        mAdView = (AdView) ((Activity) context).findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle()).build());
        mAdView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                super.onAdLoaded();
                BaseActivity.mAdView.setVisibility(View.VISIBLE);
            }

            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                BaseActivity.mAdView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * AdMob reads "npa" set to "1" as a request for non-personalized ads.
     */
    public static Bundle getNonPersonalizedAdsBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("npa", "1");
        return bundle;
    }

    /**
     * Unlike the form's close callback, an unknown status outside the EEA loads personalized ads
     * here.
     */
    public static void checkForConsent(final Context context) {
        ConsentInformation.getInstance(context).requestConsentInfoUpdate(new String[]{"pub-xxxxxxxxxxxxxx"}, new ConsentInfoUpdateListener() {
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                switch (consentStatus) {
                    case PERSONALIZED:
                        showPersonalizedAds(context);
                        return;
                    case NON_PERSONALIZED:
                        showNonPersonalizedAds(context);
                        return;
                    case UNKNOWN:
                        if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {
                            requestConsent(context);
                            return;
                        } else {
                            showPersonalizedAds(context);
                            return;
                        }
                    default:
                        return;
                }
            }

            // If the status update fails, no ad is requested and the banner keeps its layout
            // state.
            public void onFailedToUpdateConsentInfo(String reason) {
            }
        });
    }

    /**
     * The shared banner is paused before the activity pauses and resumed after it resumes.
     */
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Called from the form's load callback, so the form field has already been set when this runs.
     */
    private static void showForm() {
        if (form == null) {
            Log.d("TAG", "form is null");
        } else if (form != null) {
            Log.d("TAG", "form ~show ");
            form.show();
        } else {
            Log.d("TAG", "Form isnt't showing");
        }
    }

}
