/*
 * Wraps an AppLovin MAX interstitial so that it reports through the shared mediation base class.
 * load checks the placement and Activity, releases any previous ad, and builds a MaxInterstitialAd
 * wired to two listeners, which are created once and reused on every load. Each MAX callback
 * copies the network name, network placement and ad unit id into a MediationAdInfo and calls the
 * matching base hook. show and isAdReady act on whatever ad the last load stored.
 */
package com.velsavio.madsandroidsdk.mediations.applovin

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.velsavio.madsandroidsdk.base.AMediationAdInterstitial
import com.velsavio.madsandroidsdk.base.AMediationManager
import com.velsavio.madsandroidsdk.base.listener.IMediationAdEventListener
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.parameters.AdLoadParameters
import com.velsavio.madsandroidsdk.parameters.AdShowParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AppLovinInterstitial(
    placementName: String,
    adEventListener: IMediationAdEventListener?
) : AMediationAdInterstitial(placementName, adEventListener) {

    /**
     * Null before the first load, after destroy, and after a load rejected for lacking an
     * Activity; show and isAdReady treat null as nothing to display.
     */
    private var interstitialAd: MaxInterstitialAd? = null

    private val adListener: MaxAdListener = object : MaxAdListener {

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

        // No MaxAd exists on a failed load, so an empty MediationAdInfo is reported and the string
        // MAX passes is ignored.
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
    }

    private val revenueListener: MaxAdRevenueListener = MaxAdRevenueListener { maxAd ->
        onAdRevenue(maxAd)
    }

    override fun getMediationManager(): AMediationManager =
        AppLovinMediationManager

    override fun isAdReady(): Boolean =
        interstitialAd?.isReady ?: false

    /**
     * An empty placement fails before destroy runs, so an ad loaded earlier stays in place, while
     * a missing Activity fails after destroy and leaves none. The load result arrives later
     * through adListener, not when this returns.
     */
    override suspend fun load(loadParameters: AdLoadParameters) {
        if (placementName.isEmpty()) {
            onAdLoadFailed(MediationAdInfo(), " Invalid placement")
            return
        }

        destroy()

        // The constructor takes an Activity, so any other Context kind becomes null here and fails
        // the load.
        val activity = loadParameters.context as? Activity

        if (activity == null) {
            onAdLoadFailed(MediationAdInfo(), " Context not available")
            return
        }

        val interstitialAd = MaxInterstitialAd(placementName, activity)
        interstitialAd.setListener(adListener)
        interstitialAd.setRevenueListener(revenueListener)
        interstitialAd.loadAd()
        this.interstitialAd = interstitialAd
    }

    override suspend fun show(parameters: AdShowParameters) {
        // Does nothing when no ad is stored; the outcome arrives as onAdDisplayed or
        // onAdDisplayFailed.
        interstitialAd?.showAd()
    }

    override suspend fun destroy() {
        // Release and clearing happen on the main thread, and load waits for this before creating
        // the next ad.
        withContext(Dispatchers.Main) {
            interstitialAd?.destroy()
            interstitialAd = null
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
            value = maxAd.revenue,
        )
    }
}
