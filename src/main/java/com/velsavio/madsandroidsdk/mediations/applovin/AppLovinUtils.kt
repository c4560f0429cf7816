package com.velsavio.madsandroidsdk.mediations.applovin

/**
 * Sizes of the MAX banner formats.
 */
object AppLovinUtils {
    /**
     * Height in dp of a banner format: 1 is the tablet leaderboard (728x90), any other the phone
     * banner (320x50).
     */
    fun bannerHeight(format: Int): Int {
        // Any format other than 1, including unknown values, falls back to 50.
        return if (format == 1) 90 else 50
    }
}
