/*
 * Wraps an AppLovin MAX interstitial so the SDK's base interstitial class can load, check, show
 * and destroy it. Load builds a new MaxInterstitialAd from the placement name and an Activity,
 * attaches the adListener and revenueListener, and stores it. AppLovin then reports results
 * asynchronously through InterstitialAdListener, which calls back into this object. isAdReady and
 * show act only on the stored ad, so load has to run first.
 */
package com.velsavio.madsandroidsdk.mediations.applovin

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.ads.MaxInterstitialAd
import com.velsavio.madsandroidsdk.base.AMediationAdInterstitial
import com.velsavio.madsandroidsdk.base.AMediationManager
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.base.listener.IMediationAdEventListener
import com.velsavio.madsandroidsdk.parameters.AdLoadParameters
import com.velsavio.madsandroidsdk.parameters.AdShowParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AppLovinInterstitialAd(placementName: String, adEventListener: IMediationAdEventListener) : AMediationAdInterstitial(placementName, adEventListener) {
    /**
     * Null until load has started a request; a failed load resets it to null.
     */
    var interstitialAd: MaxInterstitialAd? = null
    val adListener = InterstitialAdListener(this)
    /**
     * Created once per wrapper, so every MaxInterstitialAd built by load reports revenue to this
     * same object.
     */
    val revenueListener = MaxAdRevenueListener {
        this.registerImpression(it)
    }

    /**
     * Revenue is always reported in a fixed USD currency, with the amount taken from ad.revenue.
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
        // The destroy work runs on the main thread, whatever dispatcher called destroy.
        withContext(Dispatchers.Main){
            DestroyInterstitialAction(this@AppLovinInterstitialAd).run()
        }
    }

    override suspend fun load(adLoadParameters: AdLoadParameters) {
        // Cleared first, so a load rejected below leaves isAdReady false instead of reporting a
        // previous ad.
        this.interstitialAd = null
        if (placementName.isEmpty()) {
            onAdLoadFailed(adInfo = MediationAdInfo(), errorMessage = " Invalid placement")
            return
        }
        val activity = adLoadParameters.context as? Activity
        if (activity != null) {
            val ad = MaxInterstitialAd(placementName, activity)
            ad.setListener(adListener)
            ad.setRevenueListener(revenueListener)
            ad.loadAd()
            // Stored right after loadAd is requested, before loading finishes; readiness is read
            // later from isReady.
            interstitialAd = ad
        } else {
            onAdLoadFailed(adInfo = MediationAdInfo(), errorMessage = " Context not available")
        }
    }

    override fun isAdReady(): Boolean {
        return interstitialAd?.isReady?:false
    }

    override suspend fun show(adShowParameters: AdShowParameters){
        val activity = adShowParameters.context as? Activity
        if (activity != null) {
            interstitialAd?.showAd(activity)
        }else {
            onAdShowFailed(adInfo = currentLoadedAdInfo, errorMessage = " Context not available")
        }
    }
}
