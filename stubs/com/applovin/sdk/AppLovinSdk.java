// Stand-in for the AppLovin MAX SDK (an ad service, not part of this project; no registry serves it):
// the SDK instance, created with the app's SDK key. It initializes and answers on the main thread, as
// MAX does; the ads load only once it is initialized.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class AppLovinSdk {
    private static AppLovinSdk instance;

    private final String sdkKey;
    private final AppLovinSdkSettings settings;
    private final Context context;
    private final AppLovinUserSegment userSegment = new AppLovinUserSegment();
    private final AppLovinTargetingData targetingData = new AppLovinTargetingData();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean initialized;

    private AppLovinSdk(String sdkKey, AppLovinSdkSettings settings, Context context) {
        this.sdkKey = sdkKey;
        this.settings = settings;
        this.context = context;
    }

    /** One instance per app and key; the settings count only when the instance is created. */
    public static synchronized AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || !instance.sdkKey.equals(sdkKey) || instance.context != app) {
            instance = new AppLovinSdk(sdkKey, settings, app);
        }
        return instance;
    }

    /** The app's instance; a keyless, uninitialized one when the app has none yet. */
    public static synchronized AppLovinSdk getInstance(Context context) {
        // MAX reads the key from the app manifest; this stub reuses the last instance's key.
        return getInstance(instance != null ? instance.sdkKey : "", new AppLovinSdkSettings(context), context);
    }

    public void initializeSdk(SdkInitializationListener listener) {
        main.post(() -> {
            initialized = true;
            listener.onSdkInitialized();
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    public String getSdkKey() {
        return sdkKey;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinUserSegment getUserSegment() {
        return userSegment;
    }

    public AppLovinTargetingData getTargetingData() {
        return targetingData;
    }

    /** MAX opens its debugger screen; the stand-in shows its title as a toast. */
    public void showMediationDebugger() {
        main.post(() -> Toast.makeText(context, "MAX Mediation Debugger", Toast.LENGTH_LONG).show());
    }

    public interface SdkInitializationListener {
        void onSdkInitialized();
    }
}
