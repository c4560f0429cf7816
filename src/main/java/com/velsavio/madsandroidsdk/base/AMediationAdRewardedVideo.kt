package com.velsavio.madsandroidsdk.base

import com.velsavio.madsandroidsdk.base.listener.IMediationAdRewardedVideoEventListener
import com.velsavio.madsandroidsdk.parameters.AdShowParameters

/**
 * A full screen video that rewards the user for watching it.
 */
abstract class AMediationAdRewardedVideo(
    placementName: String,
    private val rewardedVideoEventListener: IMediationAdRewardedVideoEventListener?
) : AMediationAd(placementName, rewardedVideoEventListener) {

    /**
     * Reached from showAd and destroyAd, these start on the main thread.
     */
    abstract suspend fun show(adShowParameters: AdShowParameters)
    abstract suspend fun destroy()

    /**
     * The game's calls, run on the main thread like loadAd.
     */
    fun showAd(adShowParameters: AdShowParameters) = onMain { show(adShowParameters) }
    fun destroyAd() = onMain { destroy() }

    /**
     * This uses the rewarded listener kept here, because the base class holds only the plain event
     * type, and that type has no reward event.
     */
    fun onAdRewarded(adInfo: MediationAdInfo, label: String, amount: Int) {
        rewardedVideoEventListener?.onAdRewarded(adInfo, label, amount)
    }
}
