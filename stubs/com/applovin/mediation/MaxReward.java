// Stand-in for the AppLovin MAX SDK (an ad service, not part of this project; no registry serves it):
// what the user earns by watching a rewarded video.
package com.applovin.mediation;

public class MaxReward {
    /** What the stand-in network grants: the SDK's empty reward unless a test sets it. */
    public static MaxReward granted = new MaxReward("", 0);

    private final String label;
    private final int amount;

    public MaxReward(String label, int amount) {
        this.label = label;
        this.amount = amount;
    }

    public String getLabel() {
        return label;
    }

    public int getAmount() {
        return amount;
    }
}
