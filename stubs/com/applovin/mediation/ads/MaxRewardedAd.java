// Stand-in for the AppLovin MAX SDK (an ad service, not part of this project; no registry serves it):
// a rewarded video, one per ad unit (see MaxFullscreenAd); watching it grants MaxReward.granted.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends MaxFullscreenAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private MaxRewardedAd(String adUnitId, Activity activity) {
        super(adUnitId, activity);
    }

    /** The ad unit's instance; a new one for another activity or after destroy. */
    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null || ad.activity != activity) {
            ad = new MaxRewardedAd(adUnitId, activity);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    public void showAd(String placement, String customData) {
        show();
    }

    public void showAd(String placement, String customData, Activity activity) {
        show();
    }

    @Override
    void onWatched(MaxAd ad, MaxAdListener listener) {
        ((MaxRewardedAdListener) listener).onUserRewarded(ad, MaxReward.granted);
    }

    @Override
    public void destroy() {
        super.destroy();
        synchronized (MaxRewardedAd.class) {
            instances.remove(adUnitId);
        }
    }
}
