package com.velsavio.madsandroidsdk.base.listener

/**
 * The game's listener for the outcome of starting a mediation.
 */
interface IMediationManagerListener {
    fun onMediationInitialized()
    /**
     * error may be null, but reason is always given.
     */
    fun onMediationFailedToInitialize(reason: FailureReason, error: String?)
}
