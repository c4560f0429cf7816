package com.velsavio.madsandroidsdk.privacy

/**
 * A law under which the user opts in to the use of their data.
 */
abstract class DataProtectionPolicyOptIn(val optIn: Boolean) : DataProtectionPolicy()
