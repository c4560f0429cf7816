/*
 * Wraps an AppLovin MAX rewarded ad so that it reports through the shared rewarded-video base
 * class. load checks the placement and Activity, destroys the previous ad, then obtains a
 * MaxRewardedAd wired to a listener and a revenue listener, both created once per wrapper. Each
 * MAX callback copies the network name, network placement and ad unit id into a MediationAdInfo
 * and calls the matching base hook. show passes the placement and at most one custom value on to
 * MAX.
 */
package com.velsavio.madsandroidsdk.mediations.applovin

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.velsavio.madsandroidsdk.base.AMediationAdRewardedVideo
import com.velsavio.madsandroidsdk.base.AMediationManager
import com.velsavio.madsandroidsdk.base.listener.IMediationAdRewardedVideoEventListener
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.parameters.AdLoadParameters
import com.velsavio.madsandroidsdk.parameters.AdShowParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AppLovinRewardedVideo(
    placementName: String,
    adEventListener: IMediationAdRewardedVideoEventListener?
) : AMediationAdRewardedVideo(placementName, adEventListener) {

    /**
     * Null before the first load, after destroy, and after a load rejected for lacking an
     * Activity; an empty placement leaves an earlier ad here.
     */
    private var rewardedAd: MaxRewardedAd? = null

    private val adListener: MaxRewardedAdListener = object : MaxRewardedAdListener {

        override fun onAdClicked(maxAd: MaxAd) {
            onAdClicked(
                MediationAdInfo(
                    mediationSdkName = maxAd.networkName,
                    mediationUnit = maxAd.networkPlacement,
                    adUnitId = maxAd.adUnitId,
                )
            )
        }

        override fun onAdDisplayFailed(maxAd: MaxAd, maxError: MaxError) {
            onAdShowFailed(
                MediationAdInfo(
                    mediationSdkName = maxAd.networkName,
                    mediationUnit = maxAd.networkPlacement,
                    adUnitId = maxAd.adUnitId,
                ),
                maxError.message
            )
        }

        override fun onAdDisplayed(maxAd: MaxAd) {
            onAdShown(
                MediationAdInfo(
                    mediationSdkName = maxAd.networkName,
                    mediationUnit = maxAd.networkPlacement,
                    adUnitId = maxAd.adUnitId,
                )
            )
        }

        override fun onAdHidden(maxAd: MaxAd) {
            onAdDismissed(
                MediationAdInfo(
                    mediationSdkName = maxAd.networkName,
                    mediationUnit = maxAd.networkPlacement,
                    adUnitId = maxAd.adUnitId,
                )
            )
        }

        // No MaxAd exists when loading fails, so an empty MediationAdInfo is reported and the
        // string MAX passes is ignored.
        override fun onAdLoadFailed(placementName: String, maxError: MaxError) {
            onAdLoadFailed(MediationAdInfo(), maxError.message)
        }

        override fun onAdLoaded(maxAd: MaxAd) {
            onAdLoaded(
                MediationAdInfo(
                    mediationSdkName = maxAd.networkName,
                    mediationUnit = maxAd.networkPlacement,
                    adUnitId = maxAd.adUnitId,
                )
            )
        }

        // The reward label and amount are forwarded as they are.
        override fun onUserRewarded(maxAd: MaxAd, maxReward: MaxReward) {
            onAdRewarded(
                adInfo = MediationAdInfo(
                    mediationSdkName = maxAd.networkName,
                    mediationUnit = maxAd.networkPlacement,
                    adUnitId = maxAd.adUnitId,
                ),
                label = maxReward.label,
                amount = maxReward.amount
            )
        }

        // Left empty, so start and completion are not forwarded; rewards reach the base class only
        // through onUserRewarded.
        @Deprecated("Deprecated in MaxRewardedAdListener")
        override fun onRewardedVideoStarted(maxAd: MaxAd) {
        }

        @Deprecated("Deprecated in MaxRewardedAdListener")
        override fun onRewardedVideoCompleted(maxAd: MaxAd) {
        }
    }

    /**
     * Each revenue callback becomes an impression event through onAdRevenue.
     */
    private val revenueListener: MaxAdRevenueListener = MaxAdRevenueListener { maxAd ->
        onAdRevenue(maxAd)
    }

    override fun getMediationManager(): AMediationManager =
        AppLovinMediationManager

    /**
     * False while nothing is stored, and also while a stored ad has not finished loading.
     */
    override fun isAdReady(): Boolean =
        rewardedAd?.isReady ?: false

    /**
     * An empty placement fails before destroy and keeps any earlier ad, while a missing Activity
     * fails after destroy and leaves none. The load result arrives later through adListener.
     */
    override suspend fun load(loadParameters: AdLoadParameters) {
        if (placementName.isEmpty()) {
            onAdLoadFailed(MediationAdInfo(), " Invalid placement")
            return
        }

        destroy()

        // getInstance takes an Activity, so any other Context kind becomes null here and fails the
        // load.
        val activity = loadParameters.context as? Activity

        if (activity == null) {
            onAdLoadFailed(MediationAdInfo(), " Context not available")
            return
        }

        // getInstance is keyed by placement and activity, unlike the interstitial which constructs
        // a new object each time; destroy above runs before it so the previous ad is
        // released first.
        val rewardedAd = MaxRewardedAd.getInstance(placementName, activity)

        rewardedAd.setListener(adListener)
        rewardedAd.setRevenueListener(revenueListener)
        rewardedAd.loadAd()
        this.rewardedAd = rewardedAd
    }

    override suspend fun show(parameters: AdShowParameters) {
        // Only one value from customParameters is sent and its key is dropped. With several
        // entries, the map's iteration order decides which value is sent, and a null or empty map
        // sends null. Example: mapOf("user" to "42") sends "42".
        val customData = parameters.customParameters?.values?.firstOrNull()
        // placementName, the same string used as the ad unit id in load, is also passed as the
        // placement argument. Nothing happens if no ad is stored.
        rewardedAd?.showAd(placementName, customData)
    }

    /**
     * Release happens on the main thread, whatever dispatcher the caller is running on.
     */
    override suspend fun destroy() {
        withContext(Dispatchers.Main) {
            rewardedAd?.destroy()
            rewardedAd = null
        }
    }

    /**
     * The currency is fixed to "USD", and the value is maxAd.revenue unchanged.
     */
    private fun onAdRevenue(maxAd: MaxAd) {
        onAdImpressionRegistered(
            adInfo = MediationAdInfo(
                mediationSdkName = maxAd.networkName,
                mediationUnit = maxAd.networkPlacement,
                adUnitId = maxAd.adUnitId,
            ),
            currency = "USD",
            value = maxAd.revenue
        )
    }
}
