// Stand-in for the AppLovin MAX SDK (an ad service, not part of this project; no registry serves it):
// the targeting keywords ("key:value") sent with ad requests.
package com.applovin.sdk;

import java.util.List;

public class AppLovinTargetingData {
    private List<String> keywords;

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    public List<String> getKeywords() {
        return keywords;
    }
}
