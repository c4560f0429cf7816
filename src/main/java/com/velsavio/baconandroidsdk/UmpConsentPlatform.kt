/*
 * Implements ConsentPlatform on Google's User Messaging Platform and the default
 * SharedPreferences. Most methods pass their arguments unchanged to ConsentInformation,
 * ConsentForm or UserMessagingPlatform, so listeners fire whenever those APIs call them. The two
 * preference readers look up IAB TCF values stored under IABTCF_ keys, and a missing key reads as
 * an empty string.
 */
package com.velsavio.baconandroidsdk

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

class UmpConsentPlatform() : ConsentPlatform {

    override fun requestConsentInfoUpdate(
        consentInformation: ConsentInformation,
        activity: Activity,
        consentRequestParameters: ConsentRequestParameters,
        onConsentInfoUpdateSuccessListener: ConsentInformation.OnConsentInfoUpdateSuccessListener,
        onConsentInfoUpdateFailureListener: ConsentInformation.OnConsentInfoUpdateFailureListener
    ) {
        consentInformation.requestConsentInfoUpdate(
            activity,
            consentRequestParameters,
            onConsentInfoUpdateSuccessListener,
            onConsentInfoUpdateFailureListener
        )
    }

    override fun getConsentInformation(context: Context): ConsentInformation {
        return UserMessagingPlatform.getConsentInformation(context)
    }

    override fun getTcString(context: Context): String {
        // getString can return null for a stored null, so the elvis keeps the result non-null.
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getString("IABTCF_TCString", "") ?: ""
    }

    override fun showConsentForm(
        consentForm: ConsentForm,
        activity: Activity,
        onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener
    ) {
        consentForm.show(activity, onConsentFormDismissedListener)
    }

    override fun showPrivacyOptionsForm(activity: Activity, onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, onConsentFormDismissedListener)
    }

    override fun loadConsentForm(
        context: Context,
        successListener: UserMessagingPlatform.OnConsentFormLoadSuccessListener,
        failureListener: UserMessagingPlatform.OnConsentFormLoadFailureListener
    ) {
        UserMessagingPlatform.loadConsentForm(context, successListener, failureListener)
    }

    /**
     * UMP shows the form only when it judges consent is required. The listener receives a
     * FormError, or null when none occurred, and handleConsentResult treats null as success.
     */
    override fun loadAndShowConsentFormIfRequired(
        activity: Activity,
        onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener
    ) {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
            activity,
            onConsentFormDismissedListener
        )
    }

    /**
     * Reads consentStatus as is, so the value follows UMP's status constants.
     */
    override fun getConsentStatus(consentInformation: ConsentInformation): Int {
        return consentInformation.consentStatus
    }

    override fun hasValidPurposeConsents(context: Context): Boolean {
        // Reads the same default preferences as getTcString.
        val defaultSharedPreferences: SharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(context)
        val iabTcfPurposeConsents =
            defaultSharedPreferences.getString("IABTCF_PurposeConsents", "") ?: ""
        // Needs exactly 11 characters with no '0'. "11111111111" passes, "11011111111" fails on
        // the '0', "1111111111" fails on length, and a missing key fails because "" has length 0.
        return iabTcfPurposeConsents.length == 11 && !iabTcfPurposeConsents.contains("0")
    }
}
