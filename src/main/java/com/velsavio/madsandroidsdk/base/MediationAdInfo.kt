package com.velsavio.madsandroidsdk.base

/**
 * Which network served an ad, on which of its units, for which ad unit; empty when no ad is known.
 */
data class MediationAdInfo(
    val mediationSdkName: String = "",
    val mediationUnit: String = "",
    val adUnitId: String = ""
)
