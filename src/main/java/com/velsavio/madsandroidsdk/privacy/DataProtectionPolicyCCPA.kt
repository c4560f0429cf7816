package com.velsavio.madsandroidsdk.privacy

/**
 * CCPA: optOut means "do not sell my data".
 */
class DataProtectionPolicyCCPA(optOut: Boolean) : DataProtectionPolicyOptOut(optOut)
