/*
 * Forwards AppLovin MAX interstitial callbacks to an AppLovinInterstitialAd. Each MaxAd becomes a
 * MediationAdInfo of network name, network placement and ad unit id, and the matching base-class
 * event is called.
 */
package com.velsavio.madsandroidsdk.mediations.applovin

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.velsavio.madsandroidsdk.base.MediationAdInfo

class InterstitialAdListener(val interstitialAd: AppLovinInterstitialAd) : MaxAdListener {
    override fun onAdClicked(ad: MaxAd) {
        interstitialAd.onAdClicked(adInfo = MediationAdInfo(ad.networkName, ad.networkPlacement, ad.adUnitId))
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        interstitialAd.onAdShowFailed(adInfo = MediationAdInfo(ad.networkName, ad.networkPlacement, ad.adUnitId), errorMessage = error.message)
    }

    override fun onAdDisplayed(ad: MaxAd) {
        interstitialAd.onAdShown(adInfo = MediationAdInfo(ad.networkName, ad.networkPlacement, ad.adUnitId))
    }

    /**
     * AppLovin's hidden event is reported as a dismissal.
     */
    override fun onAdHidden(ad: MaxAd) {
        interstitialAd.onAdDismissed(adInfo = MediationAdInfo(ad.networkName, ad.networkPlacement, ad.adUnitId))
    }

    override fun onAdLoadFailed(placementName: String, error: MaxError) {
        // Dropping the failed ad makes isAdReady false. The event gets an empty MediationAdInfo
        // because AppLovin supplies no MaxAd on load failure.
        interstitialAd.interstitialAd = null
        interstitialAd.onAdLoadFailed(adInfo = MediationAdInfo(), errorMessage = error.message)
    }

    override fun onAdLoaded(ad: MaxAd) {
        interstitialAd.onAdLoaded(adInfo = MediationAdInfo(ad.networkName, ad.networkPlacement, ad.adUnitId))
    }
}
