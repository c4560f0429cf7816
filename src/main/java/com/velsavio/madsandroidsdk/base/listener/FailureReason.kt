package com.velsavio.madsandroidsdk.base.listener

/**
 * Why a mediation failed to initialize, as handed to IMediationManagerListener.
 */
enum class FailureReason {
    /**
     * Passed, with an error text that may be null, to onMediationFailedToInitialize.
     */
    MediationAlreadyInitialized,
    MediationInvalidInitParameters,
    MediationNotAvailable
}
