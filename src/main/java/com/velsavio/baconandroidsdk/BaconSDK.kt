package com.velsavio.baconandroidsdk

import android.app.Activity
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.velsavio.oneringandroid.logger.LogLevel
import com.velsavio.oneringandroid.logger.Logger

/**
 * The consent entry point the game calls; the consent SDK is reached only through consentPlatform.
 */
object BaconSDK {
    val logger = Logger("BaconSDK")
    /**
     * A var, so another ConsentPlatform can be set in place of the UMP one.
     */
    var consentPlatform: ConsentPlatform = UmpConsentPlatform()

    /** Set once a request finished without error. */
    var consentStored = false

    fun invoke(onFailure: (ConsentResult.Failure) -> Unit, code: Int, formError: FormError) {
        // The code and the form error's message go into Failure unchanged.
        onFailure(ConsentResult.Failure(code, formError.message))
    }

    /** The result reads what the consent form stored. */
    fun invoke(onSuccess: (ConsentResult.Success) -> Unit, activity: Activity) {
        // Both values are read at the time of the call, after the form, if any, has closed.
        onSuccess(
            ConsentResult.Success(
                consentPlatform.getTcString(activity),
                consentPlatform.hasValidPurposeConsents(activity)
            )
        )
    }

    /**
     * Brings the consent information up to date, then loads and shows the consent form when it is
     * required. Exactly one of the callbacks is called.
     */
    @JvmStatic
    fun requestConsentIfRequired(
        activity: Activity,
        onSuccess: (ConsentResult.Success) -> Unit,
        onFailure: (ConsentResult.Failure) -> Unit
    ) {
        // The update uses default request parameters; on success the rest of the request is passed
        // on, with both callbacks, to RequestConsentIfRequiredAction.
        consentPlatform.requestConsentInfoUpdate(
            consentPlatform.getConsentInformation(activity),
            activity,
            ConsentRequestParameters.Builder().build(),
            { RequestConsentIfRequiredAction(activity, onSuccess, onFailure)() },
            { error: FormError ->
                logger.log(
                    LogLevel.DEBUG,
                    "requestConsentIfRequired: Error updating consent information, code: ${error.errorCode}, message: ${error.message}."
                )
                // Code 1: the update is the first step of a request (3 is the form's load and show).
                invoke(onFailure, 1, error)
            }
        )
    }
}
