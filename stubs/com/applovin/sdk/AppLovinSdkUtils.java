// Stand-in for the AppLovin MAX SDK (an ad service, not part of this project; no registry serves it):
// its screen helpers.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinSdkUtils {
    /** A tablet is a screen at least 600 dp wide on its short side. */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
