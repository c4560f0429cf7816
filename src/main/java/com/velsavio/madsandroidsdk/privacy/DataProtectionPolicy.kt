package com.velsavio.madsandroidsdk.privacy

/**
 * A privacy law's choice of the user, handed to the mediation network.
 */
abstract class DataProtectionPolicy
