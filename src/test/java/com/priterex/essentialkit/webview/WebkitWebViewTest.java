/*
 * Drives a WebkitWebView built on a Robolectric UnityPlayerActivity and checks its behaviour
 * through the shadow of the WebView it puts into that activity. The listener installed in setup
 * turns page lifecycle and visibility callbacks into strings in events and keeps page messages in
 * messages, so each test checks one ordered list. Helpers find the view by its resource id, fetch
 * the object registered under WebkitWebView.JAVASCRIPT_INTERFACE, and feed the installed
 * WebViewClient synthetic link requests. The tests cover loading and showing, scheme interception,
 * message parsing, the buttons each style shows, script evaluation and teardown.
 */
package com.priterex.essentialkit.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.priterex.essentialkit.utilities.common.ErrorInfo;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebkitWebViewTest {
    private final List<String> events = new ArrayList<>();
    private final List<WebViewMessage> messages = new ArrayList<>();
    private Activity game;
    private WebkitWebView web;

    @Before
    public void startGame() {
        // Each test gets a fresh activity taken through its lifecycle by setup(), and a new
        // wrapper built on it.
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        web = new WebkitWebView(game);
        web.setViewListener(new IWebViewListener() {
            public void onPageLoadError(String message, ErrorInfo errorInfo) { events.add("error " + errorInfo.code + " " + message); }
            public void onPageLoadStarted() { events.add("started"); }
            public void onPageLoadFinished(String url) { events.add("finished " + url); }
            public void onMessageReceived(WebViewMessage message) { messages.add(message); }
            public void onShow() { events.add("show"); }
            public void onHide() { events.add("hide"); }
        });
    }

    private WebView view() {
        // The view is looked up in the activity, not asked of the wrapper, so each check also
        // proves the wrapper put it there under this id.
        return game.findViewById(R.id.essential_kit_webview);
    }

    private ShadowWebView shadow() {
        return shadowOf(view());
    }

    private JavaScriptInterface page() {
        // This is the object the wrapper registered with addJavascriptInterface, so calling its
        // methods stands in for page script calling into the game.
        return (JavaScriptInterface) shadow().getJavascriptInterface(WebkitWebView.JAVASCRIPT_INTERFACE);
    }

    private int shown(int id) {
        return game.findViewById(id).getVisibility();
    }

    private boolean follow(String url) {
        // WebResourceRequest is an interface, so a dynamic proxy fakes one whose getUrl answers
        // the given link and whose other methods return null. The result is the client's answer,
        // where true means the WebView does not load the link itself.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(
                WebResourceRequest.class.getClassLoader(), new Class<?>[] {WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : null);
        return shadow().getWebViewClient().shouldOverrideUrlLoading(view(), request);
    }

    @Test
    public void gameLoadsHtmlShowsItAndHearsThePage() {
        // Arms the shadow so the next load fires onPageStarted and onPageFinished on the client,
        // which is where "started" and "finished" come from.
        shadow().performSuccessfulPageLoadClientCallbacks();
        web.setJavaScriptEnabled(true);
        web.loadHtmlString("<p>Hi</p>", "https://example.com/");
        web.show();
        // Runs work posted to the main looper so anything the wrapper queued has happened before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("<p>Hi</p>", shadow().getLastLoadDataWithBaseURL().data);
        // show makes the WebView's parent container visible, not only the WebView.
        assertEquals(View.VISIBLE, ((View) view().getParent()).getVisibility());
        assertTrue(view().getSettings().getJavaScriptEnabled());

        // A page call goes through the same message path, and the query of the passed URL becomes
        // the message arguments.
        page().passToUnity("game://score?points=10");
        assertEquals("10", messages.get(0).getArgumentValue("points"));

        // An error from the four-argument onReceivedError arrives as code plus description, and
        // the failing URL is left out of the event.
        shadow().getWebViewClient().onReceivedError(view(), -2, "net::ERR_NAME_NOT_RESOLVED", "https://x.invalid/");
        // show is logged before the page callbacks even though loading was requested first.
        assertEquals(Arrays.asList("show", "started", "finished https://example.com/",
                "error -2 net::ERR_NAME_NOT_RESOLVED"), events);
    }

    @Test
    public void onlyLinksToARegisteredSchemeGoToTheGameInsteadOfLoading() {
        // Only a scheme added with addNewScheme is intercepted: the game link returns true and
        // becomes a message, the https link returns false, and after removeScheme the same scheme
        // passes with no message, leaving exactly one.
        web.addNewScheme("game");
        assertTrue(follow("game://buy?item=sword"));
        assertFalse(follow("https://example.com/next"));
        web.removeScheme("game");
        assertFalse(follow("game://sell"));
        assertEquals(1, messages.size());
        assertEquals("game://buy?item=sword", messages.get(0).url);
        assertEquals("sword", messages.get(0).getArgumentValue("item"));
    }

    @Test
    public void pageMessagesSplitIntoSchemeHostAndArguments() {
        // A hierarchical URL splits into scheme, host and percent-decoded arguments, and a key
        // with nothing after = gives an empty string, not null.
        page().sendMessage("app://open/path?title=Hello%20World&empty=");
        page().sendMessage("note:hi?x=1");
        WebViewMessage full = messages.get(0);
        assertEquals("app", full.scheme);
        assertEquals("open", full.host);
        assertEquals("Hello World", full.getArgumentValue("title"));
        assertEquals("", full.getArgumentValue("empty"));
        // An opaque URL such as note:hi?x=1 keeps its scheme but yields no arguments.
        WebViewMessage opaque = messages.get(1);
        assertEquals("note", opaque.scheme);
        assertNull(opaque.getArgumentValue("x"));
    }

    @Test
    public void stylesShowTheirButtonsAndTheButtonsWork() {
        int bar = R.id.essential_kit_topbar_layout, popupClose = R.id.essential_kit_webview_closebutton;
        web.show();
        web.setStyle(WebKitWebViewStyle.Default);
        // Default shows neither the top bar nor the popup close button; Popup shows only the close
        // button, and ToolBar below shows only the bar.
        assertEquals(Arrays.asList(View.GONE, View.GONE), Arrays.asList(shown(bar), shown(popupClose)));
        web.setStyle(WebKitWebViewStyle.Popup);
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE), Arrays.asList(shown(bar), shown(popupClose)));
        // The popup close button hides the container and logs "hide".
        game.findViewById(popupClose).performClick();
        assertEquals(View.GONE, ((View) view().getParent()).getVisibility());

        web.setStyle(WebKitWebViewStyle.ToolBar);
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE), Arrays.asList(shown(bar), shown(popupClose)));
        shadow().pushEntryToHistory("https://example.com/1");
        shadow().pushEntryToHistory("https://example.com/2");
        game.findViewById(R.id.essential_kit_toolbar_back).performClick();
        game.findViewById(R.id.essential_kit_toolbar_forward).performClick();
        game.findViewById(R.id.essential_kit_toolbar_reload).performClick();
        // After setNavigation(false, false) back and forward no longer reach the WebView, so each
        // count stays at the one from the first round.
        web.setNavigation(false, false);
        game.findViewById(R.id.essential_kit_toolbar_back).performClick();
        game.findViewById(R.id.essential_kit_toolbar_forward).performClick();
        assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(shadow().getGoBackInvocations(),
                shadow().getGoForwardInvocations(), shadow().getReloadInvocations()));
        game.findViewById(R.id.essential_kit_toolbar_close).performClick();
        // The popup close button and the toolbar close button each log one "hide" after the single
        // "show".
        assertEquals(Arrays.asList("show", "hide", "hide"), events);
    }

    @Test
    public void evaluationGivesTheResultOrAFailure() {
        List<String> results = new ArrayList<>();
        IEvaluateJavaScriptListener listener = new IEvaluateJavaScriptListener() {
            public void onFailure(ErrorInfo errorInfo) { results.add("failure"); }
            public void onSuccess(String resultValue) { results.add(resultValue); }
        };
        web.evaluateJavaScriptFromString("document.title", listener);
        // The script is passed to evaluateJavascript unchanged, and the test completes it by hand
        // through the captured callback.
        assertEquals("document.title", shadow().getLastEvaluatedJavascript());
        shadow().getLastEvaluatedJavascriptCallback().onReceiveValue("\"Hi\"");
        web.evaluateJavaScriptFromString("broken(", listener);
        // A null result goes to onFailure, while the non-null value above reaches onSuccess as-is,
        // JSON quotes included.
        shadow().getLastEvaluatedJavascriptCallback().onReceiveValue(null);
        assertEquals(Arrays.asList("\"Hi\"", "failure"), results);
    }

    @Test
    public void destroyLeavesTheStoreAndTheActivity() {
        // Both are captured first because after destroy the view can no longer be found in the
        // activity.
        JavaScriptInterface page = page();
        WebView view = view();
        // The interface's tag is the key under which NativeWebViewStore maps back to this wrapper;
        // destroy drops that entry, removes and destroys the WebView, and a later message reaches
        // no listener.
        assertSame(web, NativeWebViewStore.getInstance().get(page.tag));
        web.destroy();
        assertNull(NativeWebViewStore.getInstance().get(page.tag));
        assertNull(game.findViewById(R.id.essential_kit_webview));
        assertTrue(shadowOf(view).wasDestroyCalled());
        page.sendMessage("game://late");
        assertTrue(messages.isEmpty());
    }
}
