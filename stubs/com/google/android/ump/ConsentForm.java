// Stand-in for Google's User Messaging Platform (a consent service no registry here serves): the
// consent form, a plain dialog whose answer is stored as the IAB TCF keys.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Base64;

import androidx.preference.PreferenceManager;

public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    /** The listener hears null once the user answered, or the error when the form cannot show. */
    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            listener.onConsentFormDismissed(new FormError(FormError.INVALID_OPERATION, "The activity is finishing or destroyed."));
            return;
        }
        DialogInterface.OnClickListener answer = (dialog, which) -> {
            // One flag per TCF purpose (11), all given or all refused.
            String purposes = which == DialogInterface.BUTTON_POSITIVE ? "11111111111" : "00000000000";
            // A TC string of its own: the time of the answer (deciseconds, as TCF counts) and the purposes.
            String tcString = Base64.encodeToString(("2." + System.currentTimeMillis() / 100 + "." + purposes).getBytes(),
                    Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            // Only these two keys are written; UMP also stores others such as IABTCF_gdprApplies.
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString("IABTCF_TCString", tcString).putString("IABTCF_PurposeConsents", purposes).apply();
            listener.onConsentFormDismissed(null);
        };
        new AlertDialog.Builder(activity).setTitle("Consent")
                .setMessage("May we and our partners use your data for personalised ads and measurement?")
                .setPositiveButton("Consent", answer).setNegativeButton("Do not consent", answer)
                .setCancelable(false).show();
    }
}
