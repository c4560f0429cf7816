package com.velsavio.madsandroidsdk.base.listener

import com.velsavio.madsandroidsdk.base.MediationAdInfo

/**
 * The game's listener for a rewarded video: the ad events plus the reward the user earned.
 */
interface IMediationAdRewardedVideoEventListener : IMediationAdEventListener {
    /**
     * Arrives through AMediationAdRewardedVideo.onAdRewarded, with label and amount passed on
     * unchanged.
     */
    fun onAdRewarded(adInfo: MediationAdInfo, label: String, amount: Int)
}
