// Stand-in for the AppLovin MAX SDK (an ad service, not part of this project; no registry serves it):
// told of each paid impression.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
