// Stand-in for the AppLovin MAX SDK (an ad service, not part of this project; no registry serves it):
// a banner view for one ad unit. Loads succeed once the SDK is initialized; a loaded banner shows
// at once and is paid, a tap on it is a click, and while auto refresh is on the next banner loads
// after "ad_refresh_seconds" (10 by default). Every answer comes on the main thread, as in MAX.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class MaxAdView extends FrameLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable refresh = this::loadAd;
    private final String adUnitId;
    private final Map<String, String> extraParameters = new HashMap<>();
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;
    private boolean autoRefresh = true;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
        setOnClickListener(v -> {
            if (ad != null && listener != null) listener.onAdClicked(ad);
        });
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /** Placements only label an ad's reports, which the stand-in does not send. */
    public void setPlacement(String placement) {
    }

    public void loadAd() {
        main.removeCallbacks(refresh);
        main.post(() -> {
            if (listener == null) return;
            if (!AppLovinSdk.getInstance(getContext()).isInitialized()) {
                listener.onAdLoadFailed(adUnitId, new MaxError("SDK not initialized"));
                return;
            }
            ad = new MaxAd(adUnitId);
            listener.onAdLoaded(ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
            scheduleRefresh();
        });
    }

    public void startAutoRefresh() {
        autoRefresh = true;
        scheduleRefresh();
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
        main.removeCallbacks(refresh);
    }

    public void destroy() {
        stopAutoRefresh();
        listener = null;
        revenueListener = null;
        ad = null;
    }

    private void scheduleRefresh() {
        main.removeCallbacks(refresh);
        if (autoRefresh && ad != null) {
            String seconds = extraParameters.getOrDefault("ad_refresh_seconds", "10");
            main.postDelayed(refresh, 1000L * Integer.parseInt(seconds));
        }
    }
}
