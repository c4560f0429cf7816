// Stand-in for the AppLovin MAX SDK (an ad service, not part of this project; no registry serves it):
// an ad served for an ad unit. The stand-in network serves its own ads.
package com.applovin.mediation;

public class MaxAd {
    /** What the stand-in network pays per impression, in USD: nothing unless a test sets it. */
    public static double paidRevenue = 0;

    private final String adUnitId;
    private final double revenue = paidRevenue;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Fixed here; MAX names the serving network.
     */
    public String getNetworkName() {
        return "AppLovin";
    }

    public String getNetworkPlacement() {
        return adUnitId;
    }

    public double getRevenue() {
        return revenue;
    }
}
