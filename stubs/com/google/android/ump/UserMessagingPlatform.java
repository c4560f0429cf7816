// Stand-in for Google's User Messaging Platform (a consent service no registry here serves): the
// consent information of the app and the loading and showing of its consent form.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class UserMessagingPlatform {
    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    private static ConsentInformation information;

    /** One per application, so a new application starts with its status unknown. */
    public static ConsentInformation getConsentInformation(Context context) {
        Context app = context.getApplicationContext();
        if (information == null || information.context != app) information = new ConsentInformation(app);
        return information;
    }

    /** The form can load only once the consent information is brought up to date. */
    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
            OnConsentFormLoadFailureListener onFailure) {
        // Answers at once here; UMP answers asynchronously.
        if (getConsentInformation(context).getConsentStatus() == ConsentInformation.UNKNOWN) {
            onFailure.onConsentFormLoadFailure(new FormError(FormError.INVALID_OPERATION, "Consent information is not up to date."));
        } else {
            onSuccess.onConsentFormLoadSuccess(new ConsentForm());
        }
    }

    /** Once consent is obtained, the listener hears null at once without a form. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        if (getConsentInformation(activity).getConsentStatus() == ConsentInformation.OBTAINED) {
            listener.onConsentFormDismissed(null);
        } else {
            showPrivacyOptionsForm(activity, listener);
        }
    }

    /** Loads and shows the form whatever the status, so the user can change the answer. */
    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        // UMP shows it only when privacy options are required, else reports an error.
        loadConsentForm(activity, form -> form.show(activity, listener), listener::onConsentFormDismissed);
    }
}
