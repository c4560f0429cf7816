package com.velsavio.madsandroidsdk.privacy

/**
 * A law under which the user opts out of the sale of their data.
 */
abstract class DataProtectionPolicyOptOut(val optOut: Boolean) : DataProtectionPolicy()
