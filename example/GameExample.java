// The example: plays the game's part under Robolectric. It starts the game's launch activity (the
// Unity stand-in), calls each job's start with the input given on the command line, and prints
// what came back. Run it with the command in README.md.
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.ixrinor.WebviewActivity;
import com.priterex.essentialkit.ratemyapp.IStoreReview;
import com.priterex.essentialkit.ratemyapp.StoreReview;
import com.priterex.essentialkit.utilities.common.ErrorInfo;
import com.priterex.essentialkit.webview.IWebViewListener;
import com.priterex.essentialkit.webview.JavaScriptInterface;
import com.priterex.essentialkit.webview.WebKitWebViewStyle;
import com.priterex.essentialkit.webview.WebViewMessage;
import com.priterex.essentialkit.webview.WebkitWebView;
import com.selletia.UnityLightWebview;
import com.sun.net.httpserver.HttpServer;
import com.tordavan.ANRWatchCat;
import com.tordavan.ShadowANRWatchCat;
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
import com.velsavio.oneringandroid.network.HttpHandler;
import com.velsavio.oneringandroid.network.HttpRequest;
import com.velsavio.oneringandroid.network.MakeRequestAction;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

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
        // The exit status is 0 when play() passes and 1 when it throws, so a script can check the
        // run.
        System.exit(JUnitCore.runClasses(GameExample.class).wasSuccessful() ? 0 : 1);
    }

    private static String arg(String key, String fallback) {
        // Reads what main stored under the "example." prefix. When play() is run without main,
        // every step gets its fallback.
        return System.getProperty("example." + key, fallback);
    }

    @Test
    public void play() throws Exception {
        // The launch activity is built and taken through setup first, because each later step
        // works on UnityPlayer.currentActivity or the game's views. anrWatch comes last, since it
        // serves the looper for six seconds and may register a shutdown hook.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        lightWebView();
        storeReview();
        consent();
        httpRequest();
        nativeWebView();
        adsMediation();
        anrWatch();
    }

    /** The light web view. */
    private void lightWebView() {
        // Robolectric records a started activity instead of running it, so the intent is taken
        // from the application's shadow and the activity is built from it. This needs open to have
        // started an activity.
        UnityLightWebview.open(arg("url", "https://example.com/"), 1);
        Intent started = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, started).setup().get();
        WebView view = web.findViewById(com.ixrinor.R.id.webview);
        // The class name shows which activity the intent picked, and getLastLoadedUrl shows the
        // URL that activity handed to its WebView.
        System.out.println("light web view: " + started.getComponent().getClassName()
                + " opened on " + shadowOf(view).getLastLoadedUrl());
    }

    /** The game asks for a store review; playStore=false leaves the Play Store off the device. */
    private void storeReview() {
        Activity game = UnityPlayer.currentActivity;
        // Only the default case, or playStore=true, adds a package with this name to the shadow
        // package manager. With any other value the package stays absent, so the review's outcome
        // can be compared with and without it.
        if (Boolean.parseBoolean(arg("playStore", "true"))) {
            PackageInfo store = new PackageInfo();
            store.packageName = "com.android.vending";
            shadowOf(game.getPackageManager()).installPackage(store);
        }
        new StoreReview(game).requestStoreReview(new IStoreReview.IRequestStoreReviewListener() {
            @Override
            public void onSuccess() {
                System.out.println("store review: success");
            }

            @Override
            public void onFailure(String error) {
                System.out.println("store review: failure: " + error);
            }
        });
        // The review tasks report on the main looper, which Robolectric runs only when idled.
        // Without this, neither listener method would print before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The consent request; the user answers the form with the consent argument (yes or no). */
    private void consent() {
        com.velsavio.baconandroidsdk.BaconSDK.requestConsentIfRequired(com.unity3d.player.UnityPlayer.currentActivity,
                success -> { System.out.println("consent: " + success); return kotlin.Unit.INSTANCE; },
                failure -> { System.out.println("consent: " + failure); return kotlin.Unit.INSTANCE; });
        // getLatestAlertDialog returns the last dialog shown. When it is null or already closed,
        // no form is waiting, and nothing is clicked.
        android.app.AlertDialog form = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        if (form != null && form.isShowing()) {
            // Only the exact value "yes" presses the positive button. Any other value, such as
            // "Yes", presses the negative one.
            form.getButton(arg("consent", "yes").equals("yes")
                    ? android.content.DialogInterface.BUTTON_POSITIVE : android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
            // Idling delivers the click's result, so the consent callback prints before the method
            // returns.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    /** A GET of the url given, or, with none, of a small server this example starts here. */
    private void httpRequest() {
        try {
            String url = arg("http", "");
            HttpServer server = null;
            if (url.isEmpty()) {
                // Port 0 lets the system pick a free port, and a backlog of 0 uses the system
                // default. The server binds only to loopback.
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/", exchange -> {
                    // The reply echoes the request path, so a GET of /game gets "hello from /game"
                    // with status 200 and a Content-Length equal to the byte count.
                    byte[] reply = ("hello from " + exchange.getRequestURI()).getBytes();
                    exchange.sendResponseHeaders(200, reply.length);
                    exchange.getResponseBody().write(reply);
                    exchange.close();
                });
                server.start();
                url = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/game";
            }
            HttpRequest request = new HttpRequest.Builder().setUrl(url).build();
            // url is reassigned above, so the lambda needs this final copy.
            String asked = url;
            // runBlocking holds this thread until the block and any coroutines it started in scope
            // finish. Only after that is the server stopped.
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                    new MakeRequestAction(request, new HttpHandler(), response -> {
                        // Either the exception is printed, or the status code and body, for
                        // example "200 hello from /game".
                        System.out.println("HTTP request: GET " + asked + " -> " + (response.getException() != null
                                ? response.getException() : response.getResponseCode() + " " + response.getContent()));
                        return Unit.INSTANCE;
                    }).invoke(scope));
            if (server != null) {
                server.stop(0);
            }
        } catch (Exception e) {
            // Wrapping makes any failure end play() as a failed test, and main then exits with 1.
            throw new IllegalStateException(e);
        }
    }

    /** The native web view, loaded with an HTML string and shown with a style. */
    private void nativeWebView() {
        WebkitWebView web = new WebkitWebView(UnityPlayer.currentActivity);
        // The listener is set before the page-load callbacks below, so their started and finished
        // events are printed.
        web.setViewListener(new IWebViewListener() {
            public void onPageLoadError(String message, ErrorInfo errorInfo) { print("page load error " + message); }
            public void onPageLoadStarted() { print("page load started"); }
            public void onPageLoadFinished(String url) { print("page load finished " + url); }
            public void onMessageReceived(WebViewMessage message) {
                print("message from the page " + message.url + " (scheme " + message.scheme + ", host " + message.host + ")");
            }
            public void onShow() { print("shown"); }
            public void onHide() { print("hidden"); }
            private void print(String event) { System.out.println("native web view: " + event); }
        });
        // The constructor added its layout to the activity's content, so the activity can find the
        // WebView by its id.
        WebView view = UnityPlayer.currentActivity.findViewById(com.priterex.essentialkit.webview.R.id.essential_kit_webview);
        // Robolectric runs no page: it reports a successful load, and the page's script call is made below.
        shadowOf(view).performSuccessfulPageLoadClientCallbacks();
        web.setJavaScriptEnabled(true);
        // valueOf accepts only an exact constant name, such as "ToolBar" or "Popup". Any other
        // value throws IllegalArgumentException and ends the run.
        WebKitWebViewStyle style = WebKitWebViewStyle.valueOf(arg("style", "ToolBar"));
        web.setStyle(style);
        web.loadHtmlString(arg("html", "<p>Hello</p><script>Unity.sendMessage('game://ready?score=10')</script>"),
                "https://example.com/");
        web.show();
        shadowOf(Looper.getMainLooper()).idle();
        // getLastLoadDataWithBaseURL gives the HTML that loadHtmlString passed on, so the printed
        // page is what the view was given.
        System.out.println("native web view: " + style + " style, page " + shadowOf(view).getLastLoadDataWithBaseURL().data);
        ((JavaScriptInterface) shadowOf(view).getJavascriptInterface("Unity"))
                .sendMessage(arg("message", "game://ready?score=10"));
    }

    /** Starts ads mediation with the app key given, then loads and shows an interstitial and a rewarded video. */
    private void adsMediation() {
        Activity activity = UnityPlayer.currentActivity;
        // A one-slot array lets the anonymous listener set a flag that the loop below reads, since
        // a captured local must be effectively final.
        boolean[] answered = {false};
        MAdsSDK.INSTANCE.startMediation(Mediations.AppLovin,
                new MediationInitParameters(activity, arg("appKey", "example-app-key")), new IMediationManagerListener() {
            public void onMediationInitialized() {
                answered[0] = true;
                System.out.println("ads mediation: " + MAdsSDK.INSTANCE.getMediationName() + " initialized");
            }
            public void onMediationFailedToInitialize(FailureReason reason, String error) {
                answered[0] = true;
                System.out.println("ads mediation: failed to initialize, " + reason);
            }
        });
        // The SDK initializes in the background and answers on the main thread.
        for (int i = 0; i < 1000 && !answered[0]; i++) {
            // Each pass runs the main-thread tasks posted so far, then waits 10 ms. The loop stops
            // at the first answer, or after 1000 passes, about 10 s, and goes on even without one.
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(10_000_000);
        }
        // One listener serves both ads, so each line starts with the ad unit id to tell them
        // apart.
        IMediationAdRewardedVideoEventListener events = new IMediationAdRewardedVideoEventListener() {
            private void print(MediationAdInfo adInfo, String event) {
                System.out.println("ad " + adInfo.getAdUnitId() + ": " + event);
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
        // Both ads are loaded, and the looper is idled, before either is shown, so their load
        // callbacks arrive first.
        interstitial.loadAd(new AdLoadParameters(activity));
        rewarded.loadAd(new AdLoadParameters(activity));
        shadowOf(Looper.getMainLooper()).idle();
        interstitial.showAd(new AdShowParameters(activity, null));
        rewarded.showAd(new AdShowParameters(activity, null));
        // Idling delivers the shown, rewarded and dismissed callbacks that the show calls posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The ANR watch, Java crash report and native hook, set up as the game does; an ending
     * call (logQuit, createANR, throwBackgroundJavaException) is made only when "end" names it.
     */
    private void anrWatch() throws Exception {
        File report = new File(arg("report", "target/anr-report.json"));
        String end = arg("end", "");
        int mode = Integer.parseInt(arg("mode", "3"));
        // The old report is removed first, so report.exists() at the end reflects only this run.
        report.delete();
        ANRWatchCat.initAnr(2, 1, 1, 8, 0, 0, report.getPath(), "1.0");
        ANRWatchCat.initJUE(1, 8, 0, 0, report.getPath(), "1.0");
        ANRWatchCat.initUE();
        // The shadow's mode is read after initUE and again after enable and disable. The three
        // printed values show what each call passed.
        int init = ShadowANRWatchCat.mode;
        ANRWatchCat.setinfo(arg("info", "example"));
        ANRWatchCat.enable(mode);
        System.out.println("native hook: anrCall got " + init + " from initUE, " + ShadowANRWatchCat.mode
                + " from enable(" + mode + ")");
        if (!end.isEmpty()) {
            // The hook runs when the JVM shuts down, for example at main's System.exit. It prints
            // the report file, or that none could be read.
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                try {
                    System.out.println(end + " wrote " + new String(Files.readAllBytes(report.toPath())));
                } catch (IOException e) {
                    System.out.println(end + " wrote no report");
                }
            }));
            // end must name a public static method of ANRWatchCat that takes no arguments.
            // Otherwise getMethod throws, and the run fails.
            ANRWatchCat.class.getMethod(end).invoke(null);
        }
        // The main looper is served as time passes, so the watcher sees no stall. The watcher may
        // still time out once after disable(), so the looper is served for one more pass.
        serveMainLooper(3000);
        ANRWatchCat.disable();
        serveMainLooper(3000);
        System.out.println("ANR watch: main looper served 6 s, report written: " + report.exists()
                + "; disable() sent anrCall " + ShadowANRWatchCat.mode);
    }

    /** Serves the main looper for ms, as a live game does. */
    private static void serveMainLooper(long ms) throws InterruptedException {
        // Each pass advances the looper's clock by 20 ms, running due tasks, then sleeps 20 ms of
        // real time, so looper time keeps pace with the wall clock. For 3000 ms that is at most
        // 150 passes.
        for (long until = System.currentTimeMillis() + ms; System.currentTimeMillis() < until; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
