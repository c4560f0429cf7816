// Stand-in for the AppLovin MAX SDK (an ad service, not part of this project; no registry serves it):
// what its interstitial and rewarded ads share. Loads succeed once the SDK is initialized; a loaded
// ad plays once when shown (displayed, paid, watched, hidden) and a show without one fails. Every
// answer comes on the main thread, as in MAX.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

public abstract class MaxFullscreenAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    final String adUnitId;
    final Activity activity;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;

    MaxFullscreenAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public boolean isReady() {
        return ad != null;
    }

    public void loadAd() {
        main.post(() -> {
            if (listener == null) return;
            if (AppLovinSdk.getInstance(activity).isInitialized()) {
                ad = new MaxAd(adUnitId);
                listener.onAdLoaded(ad);
            } else {
                listener.onAdLoadFailed(adUnitId, new MaxError("SDK not initialized"));
            }
        });
    }

    void show() {
        main.post(() -> {
            MaxAd shown = ad;
            ad = null;
            if (listener == null) return;
            if (shown == null) {
                listener.onAdDisplayFailed(new MaxAd(adUnitId), new MaxError("Ad not ready"));
                return;
            }
            listener.onAdDisplayed(shown);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(shown);
            onWatched(shown, listener);
            listener.onAdHidden(shown);
        });
    }

    /** Called once the user has watched a shown ad, before it is hidden. */
    void onWatched(MaxAd ad, MaxAdListener listener) {
    }

    public void destroy() {
        ad = null;
        listener = null;
        revenueListener = null;
    }
}
