// Stand-in for the AppLovin MAX SDK (an ad service, not part of this project; no registry serves it):
// the events of a banner, which can also expand and collapse.
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
