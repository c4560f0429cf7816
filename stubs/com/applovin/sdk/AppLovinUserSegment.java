// Stand-in for the AppLovin MAX SDK (an ad service, not part of this project; no registry serves it):
// the named segment the user belongs to.
package com.applovin.sdk;

public class AppLovinUserSegment {
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
