/*
 * Runs the consent request as a callable action. Invoking it asks the consent platform to load the
 * consent form and show it if required. The dismissal result is then routed into either the
 * success or the failure callback.
 */
package com.velsavio.baconandroidsdk

import android.app.Activity
import com.google.android.ump.FormError
import com.velsavio.oneringandroid.logger.LogLevel

class RequestConsentIfRequiredAction(
    val activity: Activity,
    val onSuccess: (ConsentResult.Success) -> Unit,
    val onFailure: (ConsentResult.Failure) -> Unit
) : () -> Unit {

    companion object {

        /**
         * A null error means the flow finished. A non-null error is logged with its code and
         * message and handed to onFailure.
         */
        fun handleConsentResult(
            onSuccess: (ConsentResult.Success) -> Unit,
            activity: Activity,
            onFailure: (ConsentResult.Failure) -> Unit,
            loadAndShowError: FormError?
        ) {
            if (loadAndShowError != null) {
                BaconSDK.logger.log(
                    LogLevel.DEBUG,
                    "requestConsentIfRequired: Error loading and presenting consent for if required, code: ${loadAndShowError.errorCode}, message: ${loadAndShowError.message}."
                )
                BaconSDK.invoke(onFailure, 3, loadAndShowError)
            } else {
                // Set only on the no-error path, and before onSuccess is passed on.
                BaconSDK.consentStored = true
                BaconSDK.logger.log(LogLevel.DEBUG, "Finished loading and presenting consent successfully.")
                BaconSDK.invoke(onSuccess, activity)
            }
        }
    }

    fun requestConsent() {
        BaconSDK.consentPlatform.loadAndShowConsentFormIfRequired(activity) { formError: FormError? ->
            handleConsentResult(onSuccess, activity, onFailure, formError)
        }
    }

    /**
     * Implementing () -> Unit lets a caller run the whole request as action().
     */
    override fun invoke() {
        requestConsent()
    }
}
