/*
 * Destroys the held interstitial, then nulls the field; a repeat call does nothing.
 */
package com.velsavio.madsandroidsdk.mediations.applovin

class DestroyInterstitialAction(val interstitialAd: AppLovinInterstitialAd) {
    fun run() {
        interstitialAd.interstitialAd?.destroy()
        interstitialAd.interstitialAd = null
    }
}
