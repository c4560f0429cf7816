// Stand-in for the native half of ANRWatchCat (anrCall, from the game's native build, which is not
// here): a Robolectric shadow, registered in robolectric.properties, that keeps and logs the mode.
package com.tordavan;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ANRWatchCat.class)
public class ShadowANRWatchCat {
    /** The last mode handed over: -1 after initUE, the mode after enable, -2 after disable. */
    public static volatile int mode;

    @Implementation
    protected static void anrCall(int m) {
        mode = m;
        Log.i("ANRWatchCat", "anrCall " + m);
    }
}
