// Stand-in for the AppLovin MAX SDK (an ad service, not part of this project; no registry serves it):
// a full screen ad for one ad unit (see MaxFullscreenAd).
package com.applovin.mediation.ads;

import android.app.Activity;

public class MaxInterstitialAd extends MaxFullscreenAd {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, activity);
    }

    public void showAd() {
        show();
    }

    /**
     * Activity ignored, unlike MAX.
     */
    public void showAd(Activity activity) {
        show();
    }
}
