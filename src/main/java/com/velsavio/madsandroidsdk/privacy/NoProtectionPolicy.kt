package com.velsavio.madsandroidsdk.privacy

/**
 * No law chosen yet: the network keeps its own defaults.
 */
class NoProtectionPolicy : DataProtectionPolicy()
