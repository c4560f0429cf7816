/*
 * Declares the consent operations the SDK goes through: refreshing consent info, loading and
 * showing the consent or privacy-options forms, and reading back the stored consent results.
 * UmpConsentPlatform implements it on the User Messaging Platform, and
 * RequestConsentIfRequiredAction reaches it through BaconSDK.consentPlatform.
 */
package com.velsavio.baconandroidsdk

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

interface ConsentPlatform {
    fun requestConsentInfoUpdate(
        consentInformation: ConsentInformation,
        activity: Activity,
        consentRequestParameters: ConsentRequestParameters,
        onConsentInfoUpdateSuccessListener: ConsentInformation.OnConsentInfoUpdateSuccessListener,
        onConsentInfoUpdateFailureListener: ConsentInformation.OnConsentInfoUpdateFailureListener
    )

    fun getConsentInformation(context: Context): ConsentInformation
    /**
     * Returns the stored TC string, with an empty string standing for none.
     */
    fun getTcString(context: Context): String
    fun showConsentForm(
        consentForm: ConsentForm,
        activity: Activity,
        onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener
    )
    fun showPrivacyOptionsForm(
        activity: Activity,
        onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener
    )
    fun loadConsentForm(
        context: Context,
        successListener: UserMessagingPlatform.OnConsentFormLoadSuccessListener,
        failureListener: UserMessagingPlatform.OnConsentFormLoadFailureListener
    )
    fun loadAndShowConsentFormIfRequired(
        activity: Activity,
        onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener
    )
    /**
     * Gives the status as a plain Int rather than a typed value.
     */
    fun getConsentStatus(consentInformation: ConsentInformation): Int
    /**
     * True only when the stored purpose consents pass the implementation's check.
     */
    fun hasValidPurposeConsents(context: Context): Boolean
}
