package com.velsavio.madsandroidsdk.base

import com.velsavio.madsandroidsdk.base.listener.IMediationAdEventListener
import com.velsavio.madsandroidsdk.parameters.AdLoadParameters
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Shared base of every ad: subclasses load it from their network and report through the event
 * methods, which hand each event on to the game's listener.
 */
abstract class AMediationAd(val placementName: String, private val adEventListener: IMediationAdEventListener?) {
    /**
     * Info of the last loaded ad, for events that have no network ad to describe.
     */
    var currentLoadedAdInfo = MediationAdInfo()

    /**
     * Each subclass supplies the manager that made it, whether an ad is ready to show, and its
     * network load. The load is started through loadAd, so it runs on the main thread.
     */
    abstract fun getMediationManager(): AMediationManager
    abstract fun isAdReady(): Boolean
    abstract suspend fun load(adLoadParameters: AdLoadParameters)

    /**
     * The game's call: the network ads must be used on the main thread, so the load runs there.
     */
    fun loadAd(adLoadParameters: AdLoadParameters) = onMain { load(adLoadParameters) }

    /**
     * The call returns at once, and block runs later on the main thread. Its scope is new, and
     * nothing here keeps or cancels it.
     */
    protected fun onMain(block: suspend () -> Unit) {
        CoroutineScope(Dispatchers.Main).launch { block() }
    }

    /**
     * The info is stored before the listener is told, so a listener that reads currentLoadedAdInfo
     * already sees this ad.
     */
    fun onAdLoaded(adInfo: MediationAdInfo) {
        currentLoadedAdInfo = adInfo
        adEventListener?.onAdLoaded(adInfo)
    }

    /**
     * A failed load leaves currentLoadedAdInfo on the last ad that did load.
     */
    fun onAdLoadFailed(adInfo: MediationAdInfo, errorMessage: String) {
        adEventListener?.onAdLoadFailed(adInfo, errorMessage)
    }

    fun onAdShown(adInfo: MediationAdInfo) {
        adEventListener?.onAdShown(adInfo)
    }

    fun onAdShowFailed(adInfo: MediationAdInfo, errorMessage: String) {
        adEventListener?.onAdShowFailed(adInfo, errorMessage)
    }

    fun onAdClicked(adInfo: MediationAdInfo) {
        adEventListener?.onAdClicked(adInfo)
    }

    fun onAdDismissed(adInfo: MediationAdInfo) {
        adEventListener?.onAdDismissed(adInfo)
    }

    fun onAdImpressionRegistered(adInfo: MediationAdInfo, currency: String, value: Double) {
        adEventListener?.onAdImpressionRegistered(adInfo, currency, value)
    }
}
