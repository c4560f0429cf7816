/*
 * Releases the wrapped MaxRewardedAd and clears the reference, so isAdReady then returns false.
 */
package com.velsavio.madsandroidsdk.mediations.applovin

class DestroyRewardedVideoAction(val rewardedVideoAd: AppLovinRewardedVideoAd) {
    fun run() {
        rewardedVideoAd.rewardedVideoAd?.destroy()
        rewardedVideoAd.rewardedVideoAd = null
    }
}
