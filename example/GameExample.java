// The example: plays the game's part under Robolectric. It starts the game's launch activity (the
// Unity stand-in), calls each job's start with the input given on the command line, and prints
// what came back. Run it with the command in README.md.
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.ixrinor.WebviewActivity;
import com.selletia.UnityLightWebview;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.velsavio.madsandroidsdk.MAdsSDK;
import com.velsavio.madsandroidsdk.base.AMediationAdInterstitial;
import com.velsavio.madsandroidsdk.base.AMediationAdRewardedVideo;
import com.velsavio.madsandroidsdk.base.MediationAdInfo;
import com.velsavio.madsandroidsdk.base.listener.FailureReason;
import com.velsavio.madsandroidsdk.base.listener.IMediationAdRewardedVideoEventListener;
import com.velsavio.madsandroidsdk.base.listener.IMediationManagerListener;
import com.velsavio.madsandroidsdk.mediation.Mediations;
import com.velsavio.madsandroidsdk.parameters.AdLoadParameters;
import com.velsavio.madsandroidsdk.parameters.AdShowParameters;
import com.velsavio.madsandroidsdk.parameters.MediationInitParameters;

import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /**
     * Arguments are key=value pairs (see README.md). Robolectric runs play() in its own class
     * loader, so they are handed on as system properties.
     */
    public static void main(String[] args) {
        for (String arg : args) {
            String[] pair = arg.split("=", 2);
            System.setProperty("example." + pair[0], pair.length > 1 ? pair[1] : "");
        }
        System.exit(JUnitCore.runClasses(GameExample.class).wasSuccessful() ? 0 : 1);
    }

    private static String arg(String key, String fallback) {
        return System.getProperty("example." + key, fallback);
    }

    @Test
    public void play() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        lightWebView();
        adsMediation();
    }

    /** J1: the light web view. */
    private void lightWebView() {
        UnityLightWebview.open(arg("url", "https://example.com/"), 1);
        Intent started = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, started).setup().get();
        WebView view = web.findViewById(com.ixrinor.R.id.webview);
        System.out.println("J1 light web view: " + started.getComponent().getClassName()
                + " opened on " + shadowOf(view).getLastLoadedUrl());
    }

    /** J9, J10: starts ads mediation with the app key given, then loads and shows an interstitial and a rewarded video. */
    private void adsMediation() {
        Activity activity = UnityPlayer.currentActivity;
        boolean[] answered = {false};
        MAdsSDK.INSTANCE.startMediation(Mediations.AppLovin,
                new MediationInitParameters(activity, arg("appKey", "example-app-key")), new IMediationManagerListener() {
            public void onMediationInitialized() {
                answered[0] = true;
                System.out.println("J9 ads mediation: " + MAdsSDK.INSTANCE.getMediationName() + " initialized");
            }
            public void onMediationFailedToInitialize(FailureReason reason, String error) {
                answered[0] = true;
                System.out.println("J9 ads mediation: failed to initialize, " + reason);
            }
        });
        // The SDK initializes in the background and answers on the main thread.
        for (int i = 0; i < 1000 && !answered[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(10_000_000);
        }
        IMediationAdRewardedVideoEventListener events = new IMediationAdRewardedVideoEventListener() {
            private void print(MediationAdInfo adInfo, String event) {
                System.out.println("J10 ad " + adInfo.getAdUnitId() + ": " + event);
            }
            public void onAdLoaded(MediationAdInfo adInfo) { print(adInfo, "loaded"); }
            public void onAdLoadFailed(MediationAdInfo adInfo, String errorMessage) { print(adInfo, "load failed, " + errorMessage.trim()); }
            public void onAdShown(MediationAdInfo adInfo) { print(adInfo, "shown"); }
            public void onAdShowFailed(MediationAdInfo adInfo, String errorMessage) { print(adInfo, "show failed, " + errorMessage.trim()); }
            public void onAdClicked(MediationAdInfo adInfo) { print(adInfo, "clicked"); }
            public void onAdDismissed(MediationAdInfo adInfo) { print(adInfo, "dismissed"); }
            public void onAdImpressionRegistered(MediationAdInfo adInfo, String currency, double value) {
                print(adInfo, "impression " + value + " " + currency);
            }
            public void onAdRewarded(MediationAdInfo adInfo, String label, int amount) {
                print(adInfo, "rewarded " + amount + " '" + label + "'");
            }
        };
        AMediationAdInterstitial interstitial = MAdsSDK.INSTANCE.createInterstitialAd(arg("interstitial", "interstitial-unit"), events);
        AMediationAdRewardedVideo rewarded = MAdsSDK.INSTANCE.createRewardedVideoAd(arg("rewarded", "rewarded-unit"), events);
        interstitial.loadAd(new AdLoadParameters(activity));
        rewarded.loadAd(new AdLoadParameters(activity));
        shadowOf(Looper.getMainLooper()).idle();
        interstitial.showAd(new AdShowParameters(activity, null));
        rewarded.showAd(new AdShowParameters(activity, null));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
