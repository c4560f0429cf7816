// Stand-in for Google's User Messaging Platform (a consent service no registry here serves): the
// app's consent status, worked out from the answer the consent form stored.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

import androidx.preference.PreferenceManager;

public class ConsentInformation {
    public static final int UNKNOWN = 0;
    public static final int REQUIRED = 2;
    public static final int OBTAINED = 3;

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    final Context context;
    private boolean updated;

    ConsentInformation(Context context) {
        this.context = context;
    }

    /** Unknown until the first update; then required until the form's answer is stored. */
    public int getConsentStatus() {
        if (!updated) return UNKNOWN;
        // Never NOT_REQUIRED, which UMP gives where no consent is needed.
        return PreferenceManager.getDefaultSharedPreferences(context).contains("IABTCF_TCString") ? OBTAINED : REQUIRED;
    }

    /** There is no consent server to ask: the status then follows the stored answer. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        updated = true;
        onSuccess.onConsentInfoUpdateSuccess();
    }
}
