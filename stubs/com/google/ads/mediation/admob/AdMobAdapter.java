// Stand-in for Google Mobile Ads' com.google.ads.mediation.admob.AdMobAdapter (not served here):
// only its class object is used, as the key of a request's network extras bundle.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
