/*
 * Wraps an AppLovin MAX rewarded ad for the SDK's base rewarded-video class, following the same
 * load, ready, show and destroy flow as the interstitial wrapper. Load obtains a MaxRewardedAd for
 * the placement name and an Activity, wires up RewardedVideoAdListener and the revenue listener,
 * and keeps the ad. AppLovin's callbacks come back through that listener, including the reward.
 * Show passes AppLovin the placement name and an optional tag taken from the show parameters.
 */
package com.velsavio.madsandroidsdk.mediations.applovin

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.velsavio.madsandroidsdk.base.AMediationAdRewardedVideo
import com.velsavio.madsandroidsdk.base.AMediationManager
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.base.listener.IMediationAdRewardedVideoEventListener
import com.velsavio.madsandroidsdk.parameters.AdLoadParameters
import com.velsavio.madsandroidsdk.parameters.AdShowParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AppLovinRewardedVideoAd(placementName: String, adEventListener: IMediationAdRewardedVideoEventListener) : AMediationAdRewardedVideo(placementName, adEventListener) {
    /**
     * Set by load and cleared by a load failure or by DestroyRewardedVideoAction; null means there
     * is nothing to show.
     */
    var rewardedVideoAd: MaxRewardedAd? = null
    val adListener = RewardedVideoAdListener(this)
    /**
     * One listener is shared by every ad that load obtains, so all revenue events reach this
     * wrapper.
     */
    val revenueListener = MaxAdRevenueListener {
        this.registerImpression(it)
    }

    /**
     * Paid impressions are reported in a fixed USD currency with AppLovin's revenue amount.
     */
    private fun registerImpression(ad: MaxAd) {
        onAdImpressionRegistered(
            adInfo = MediationAdInfo(ad.networkName, ad.networkPlacement, ad.adUnitId),
            currency = "USD",
            value = ad.revenue)
    }

    override fun getMediationManager(): AMediationManager {
        return AppLovinMediationManager
    }

    override suspend fun destroy() {
        // Destruction is switched to the main thread before the action runs.
        withContext(Dispatchers.Main){
            DestroyRewardedVideoAction(this@AppLovinRewardedVideoAd).run()
        }
    }

    override suspend fun load(adLoadParameters: AdLoadParameters) {
        // Cleared first, so an empty placement or a missing Activity leaves isAdReady false.
        this.rewardedVideoAd = null
        if (placementName.isEmpty()) {
            onAdLoadFailed(adInfo = MediationAdInfo(), errorMessage = " Invalid placement")
            return
        }
        val activity = adLoadParameters.context as? Activity
        if (activity != null) {
            // Obtained through the getInstance factory rather than a constructor, unlike the
            // interstitial wrapper.
            val ad = MaxRewardedAd.getInstance(placementName, activity)
            ad.setListener(adListener)
            ad.setRevenueListener(revenueListener)
            ad.loadAd()
            rewardedVideoAd = ad
        }else {
            onAdLoadFailed(adInfo = MediationAdInfo(), errorMessage = " Context not available")
        }
    }

    override fun isAdReady(): Boolean {
        return rewardedVideoAd?.isReady?:false
    }

    override suspend fun show(adShowParameters: AdShowParameters){
        val activity = adShowParameters.context as? Activity
        if (activity != null) {
            // the first custom parameter value is passed along as custom data
            val placementTag: String? = adShowParameters.customParameters?.values?.firstOrNull()
            // For example, customParameters {a=x, b=y} gives the tag of whichever value comes
            // first in iteration order; null or empty parameters give a null tag.
            rewardedVideoAd?.showAd(placementName, placementTag, activity)
        }else {
            onAdShowFailed(adInfo = currentLoadedAdInfo, errorMessage = " Context not available")
        }
    }
}
