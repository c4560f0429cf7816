package com.velsavio.madsandroidsdk.base

import com.velsavio.madsandroidsdk.base.listener.IMediationAdEventListener
import com.velsavio.madsandroidsdk.parameters.AdShowParameters

/**
 * A full screen ad that the game loads, then shows once.
 */
abstract class AMediationAdInterstitial(placementName: String, adEventListener: IMediationAdEventListener?) :
    AMediationAd(placementName, adEventListener) {

    /**
     * Reached from showAd and destroyAd, these start on the main thread and may suspend there.
     */
    abstract suspend fun show(adShowParameters: AdShowParameters)
    abstract suspend fun destroy()

    /**
     * The game's calls, run on the main thread like loadAd.
     */
    fun showAd(adShowParameters: AdShowParameters) = onMain { show(adShowParameters) }
    fun destroyAd() = onMain { destroy() }
}
