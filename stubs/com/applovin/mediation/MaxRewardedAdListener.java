// Stand-in for the AppLovin MAX SDK (an ad service, not part of this project; no registry serves it):
// the events of a rewarded video.
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);

    @Deprecated
    default void onRewardedVideoStarted(MaxAd ad) {
    }

    @Deprecated
    default void onRewardedVideoCompleted(MaxAd ad) {
    }
}
