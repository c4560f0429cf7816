/*
 * Banner ad backed by an AppLovin MAX view. load builds a MaxAdView for the placement on an
 * Activity, applies the refresh time, background and height, attaches listeners, starts loading
 * and keeps the view. The MAX listener callbacks are turned into base-class events carrying a
 * MediationAdInfo built from the network name, network placement and ad unit id, and revenue
 * callbacks become impression reports. destroyBannerAd detaches and releases the view, which
 * returns the ad to the not-ready state.
 */
package com.velsavio.madsandroidsdk.mediations.applovin

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.velsavio.madsandroidsdk.base.AMediationAdBanner
import com.velsavio.madsandroidsdk.base.AMediationManager
import com.velsavio.madsandroidsdk.base.listener.IMediationAdEventListener
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.parameters.AdLoadParameters

class AppLovinBanner(placementName: String, adEventListener: IMediationAdEventListener) : AMediationAdBanner(placementName, adEventListener) {
    private var adView: MaxAdView? = null

    override fun getMediationManager(): AMediationManager {
        return AppLovinMediationManager
    }

    override fun isAdReady(): Boolean {
        // Becomes true as soon as load has created a view, even before onAdLoaded fires.
        return adView != null
    }

    override suspend fun load(parameters: AdLoadParameters) {
        // An empty placement is reported as a load failure with empty ad info, and no view is
        // created.
        if (placementName.isEmpty()) {
            onAdLoadFailed(MediationAdInfo(), " Invalid placement")
            return
        }

        // The context must be an Activity; any other context fails with "Context not available".
        parameters.context.let { context ->
            (context as? Activity)?.let { activity ->
                // A banner loaded before is destroyed first, so it stops refreshing and reporting here.
                destroyBannerAd()
                // The refresh time and background colour, if set, are applied to the new view
                // before it loads. The refresh time here is not range-checked, unlike in
                // setMediationBannerRefreshTime.
                val adView = MaxAdView(placementName, activity)

                // refresh interval
                refreshTime?.let { adView.setExtraParameter("ad_refresh_seconds", it.toInt().toString()) }

                // Background
                backgroundColor?.let { adView.setBackgroundColor(it.toInt()) }

                // Size
                val height = if (AppLovinSdkUtils.isTablet(activity)) {
                    // The height in dp depends on the device type: tablets use bannerHeight(1) and
                    // phones use bannerHeight(2). The value is converted to pixels, and the width
                    // wraps its content.
                    dpToPx(AppLovinUtils.bannerHeight(1))
                } else {
                    dpToPx(AppLovinUtils.bannerHeight(2))
                }
                adView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height)

                // Listeners are attached before loadAd so that the callbacks of the first load are
                // received.
                adView.setListener(adListener)
                adView.setRevenueListener(revenueListener)

                adView.setPlacement(placementName)
                adView.loadAd()

                // Stored right away, so getBannerView returns the view before the ad has loaded.
                this.adView = adView
            } ?: run {
                onAdLoadFailed(MediationAdInfo(), " Context not available")
            }
        }

    }

    override fun getBannerView(): View? {
        return adView
    }

    override fun startAutoRefresh() {
        adView?.startAutoRefresh()
    }

    override fun stopAutoRefresh() {
        // The extra parameter is set before stopAutoRefresh so that it is already in place when
        // refresh is stopped.
        adView?.setExtraParameter("allow_pause_auto_refresh_immediately", "true")
        adView?.stopAutoRefresh()
    }

    @Synchronized
    override fun destroyBannerAd() {
        // The view is removed from its parent before it is destroyed, and the field is nulled, so
        // repeated calls do nothing.
        adView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            it.destroy()
            adView = null
        }
    }

    override fun setMediationBannerBackgroundColor() {
        // Has an effect only once a view exists; before that, load applies the colour itself.
        backgroundColor?.let { adView?.setBackgroundColor(it.toInt()) }
    }

    fun setMediationBannerSize() {}

    override fun setMediationBannerRefreshTime() {
        refreshTime?.let { refreshTimeValue ->
            if (refreshTimeValue.toInt() < 10 || refreshTimeValue.toInt() > 120) {
                invalidRefreshTimer()
            } else {
                adView?.setExtraParameter("ad_refresh_seconds", refreshTimeValue.toInt().toString())
            }
        }
    }

    private val adListener: MaxAdViewAdListener = object : MaxAdViewAdListener {
        override fun onAdExpanded(ad: MaxAd) {}
        override fun onAdCollapsed(ad: MaxAd) {}

        override fun onAdLoaded(ad: MaxAd) {
            onAdLoaded(MediationAdInfo(ad.networkName, ad.networkPlacement, ad.adUnitId))
        }

        override fun onAdLoadFailed(placementName: String, error: MaxError) {
            // A load failure carries no MaxAd, so empty ad info is sent along with the MAX error
            // message.
            onAdLoadFailed(MediationAdInfo(), error.message)
        }

        override fun onAdDisplayed(ad: MaxAd) {
            onAdShown(MediationAdInfo(ad.networkName, ad.networkPlacement, ad.adUnitId))
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            onAdShowFailed(MediationAdInfo(ad.networkName, ad.networkPlacement, ad.adUnitId), error.message)
        }

        override fun onAdHidden(ad: MaxAd) {
            onAdDismissed(MediationAdInfo(ad.networkName, ad.networkPlacement, ad.adUnitId))
        }

        override fun onAdClicked(ad: MaxAd) {
            onAdClicked(MediationAdInfo(ad.networkName, ad.networkPlacement, ad.adUnitId))
        }
    }

    /**
     * Each revenue callback is reported as an impression, with the MAX revenue value given in USD.
     */
    private val revenueListener = MaxAdRevenueListener {
            maxAd -> reportImpression(maxAd)
    }

    private fun reportImpression(maxAd: MaxAd) {
        onAdImpressionRegistered(MediationAdInfo(maxAd.networkName, maxAd.networkPlacement, maxAd.adUnitId), "USD", maxAd.revenue)
    }
}
