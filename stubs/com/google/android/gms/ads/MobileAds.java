// Stand-in for the Mobile Ads SDK entry point: nothing to initialize, no ads are served.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
