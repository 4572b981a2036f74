// Stand-in for the Mobile Ads interstitial; the app only declares fields of this type.
package com.google.android.gms.ads;

public class InterstitialAd {

    private InterstitialAd() {
    }
}
