package com.velsavio.madsandroidsdk.base.listener

import com.velsavio.madsandroidsdk.base.MediationAdInfo

/**
 * The game's listener for the events of one ad; revenue is the value of one impression in the
 * given currency.
 */
interface IMediationAdEventListener {
    /**
     * None of these has a default body, so an implementation must provide all seven, even the ones
     * it ignores.
     */
    fun onAdLoaded(adInfo: MediationAdInfo)
    fun onAdLoadFailed(adInfo: MediationAdInfo, errorMessage: String)
    fun onAdShown(adInfo: MediationAdInfo)
    fun onAdShowFailed(adInfo: MediationAdInfo, errorMessage: String)
    fun onAdClicked(adInfo: MediationAdInfo)
    fun onAdDismissed(adInfo: MediationAdInfo)
    fun onAdImpressionRegistered(adInfo: MediationAdInfo, currency: String, value: Double)
}
