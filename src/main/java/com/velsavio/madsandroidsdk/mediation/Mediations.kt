package com.velsavio.madsandroidsdk.mediation

/**
 * The mediations the SDK has an adapter for, with the name each is known by.
 */
enum class Mediations(val mediationName: String) {
    /**
     * mediationName is the text that getMediationName returns for this adapter.
     */
    AppLovin("AppLovin")
}
