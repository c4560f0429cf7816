// The example: plays the game's part under Robolectric. It starts the game's launch activity (the
// Unity stand-in), calls each job's start with the input given on the command line, and prints
// what came back. Run it with the command in README.md.
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.ixrinor.WebviewActivity;
import com.priterex.essentialkit.utilities.common.ErrorInfo;
import com.priterex.essentialkit.webview.IWebViewListener;
import com.priterex.essentialkit.webview.JavaScriptInterface;
import com.priterex.essentialkit.webview.WebKitWebViewStyle;
import com.priterex.essentialkit.webview.WebViewMessage;
import com.priterex.essentialkit.webview.WebkitWebView;
import com.selletia.UnityLightWebview;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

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
        nativeWebView();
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

    /** J7: the native web view, loaded with an HTML string and shown with a style. */
    private void nativeWebView() {
        WebkitWebView web = new WebkitWebView(UnityPlayer.currentActivity);
        web.setViewListener(new IWebViewListener() {
            public void onPageLoadError(String message, ErrorInfo errorInfo) { print("page load error " + message); }
            public void onPageLoadStarted() { print("page load started"); }
            public void onPageLoadFinished(String url) { print("page load finished " + url); }
            public void onMessageReceived(WebViewMessage message) {
                print("message from the page " + message.url + " (scheme " + message.scheme + ", host " + message.host + ")");
            }
            public void onShow() { print("shown"); }
            public void onHide() { print("hidden"); }
            private void print(String event) { System.out.println("J7 native web view: " + event); }
        });
        WebView view = UnityPlayer.currentActivity.findViewById(com.priterex.essentialkit.webview.R.id.essential_kit_webview);
        // Robolectric runs no page: it reports a successful load, and the page's script call is made below.
        shadowOf(view).performSuccessfulPageLoadClientCallbacks();
        web.setJavaScriptEnabled(true);
        WebKitWebViewStyle style = WebKitWebViewStyle.valueOf(arg("style", "ToolBar"));
        web.setStyle(style);
        web.loadHtmlString(arg("html", "<p>Hello</p><script>Unity.sendMessage('game://ready?score=10')</script>"),
                "https://example.com/");
        web.show();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("J7 native web view: " + style + " style, page " + shadowOf(view).getLastLoadDataWithBaseURL().data);
        ((JavaScriptInterface) shadowOf(view).getJavascriptInterface("Unity"))
                .sendMessage(arg("message", "game://ready?score=10"));
    }
}
