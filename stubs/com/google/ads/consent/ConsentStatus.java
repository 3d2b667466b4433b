// Stand-in for Google's consent SDK com.google.ads.consent.ConsentStatus (not served here).
package com.google.ads.consent;

public enum ConsentStatus {
    PERSONALIZED, NON_PERSONALIZED, UNKNOWN
}
