// Stand-in for AndroidX Preference's PreferenceManager (no registry here serves AndroidX): only
// the app's default SharedPreferences, where consent SDKs store the IAB TCF keys.
package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {
    /** The app's default preferences file, "<package>_preferences", as Android names it. */
    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }
}
