/*
 * Forwards AppLovin MAX rewarded-ad callbacks to an AppLovinRewardedVideoAd, building a
 * MediationAdInfo from each MaxAd and calling the matching base-class event. It handles the same
 * events as the interstitial listener, plus the reward.
 */
package com.velsavio.madsandroidsdk.mediations.applovin

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.velsavio.madsandroidsdk.base.MediationAdInfo

class RewardedVideoAdListener(val rewardedVideoAd: AppLovinRewardedVideoAd): MaxRewardedAdListener {
    override fun onAdClicked(ad: MaxAd) {
        rewardedVideoAd.onAdClicked(adInfo = MediationAdInfo(ad.networkName, ad.networkPlacement, ad.adUnitId))
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        rewardedVideoAd.onAdShowFailed(adInfo = MediationAdInfo(ad.networkName, ad.networkPlacement, ad.adUnitId), errorMessage = error.message)
    }

    override fun onAdDisplayed(ad: MaxAd) {
        rewardedVideoAd.onAdShown(adInfo = MediationAdInfo(ad.networkName, ad.networkPlacement, ad.adUnitId))
    }

    /**
     * AppLovin's hidden event is reported as a dismissal.
     */
    override fun onAdHidden(ad: MaxAd) {
        rewardedVideoAd.onAdDismissed(adInfo = MediationAdInfo(ad.networkName, ad.networkPlacement, ad.adUnitId))
    }

    override fun onAdLoadFailed(placementName: String, error: MaxError) {
        // Clearing the reference makes isAdReady false. Since no MaxAd exists here, the event
        // carries an empty MediationAdInfo.
        rewardedVideoAd.rewardedVideoAd = null
        rewardedVideoAd.onAdLoadFailed(adInfo = MediationAdInfo(), errorMessage = error.message)
    }

    override fun onAdLoaded(ad: MaxAd) {
        rewardedVideoAd.onAdLoaded(adInfo = MediationAdInfo(ad.networkName, ad.networkPlacement, ad.adUnitId))
    }

    /**
     * The reward label and amount pass through unchanged from the MaxReward.
     */
    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
        rewardedVideoAd.onAdRewarded(
            adInfo = MediationAdInfo(ad.networkName, ad.networkPlacement, ad.adUnitId),
            label = reward.label,
            amount = reward.amount
        )
    }
}
