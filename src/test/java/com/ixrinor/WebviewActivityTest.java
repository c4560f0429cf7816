/*
 * Robolectric tests of WebviewActivity as opened by UnityLightWebview.open. The close mode picks
 * which button shows: 0 the close button, 1 the back button. The tests check the panel layout,
 * what each button does with and without history, and how the web view client routes links.
 * ShadowWebView lets a test set whether the page can go back and count goBack calls.
 */
package com.ixrinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.selletia.UnityLightWebview;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {
    private Application app;

    @Before
    public void startGame() {
        app = RuntimeEnvironment.getApplication();
        // Each test has a running game activity before open is called.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    private WebviewActivity open(int closeMode) {
        UnityLightWebview.open("https://example.com/start", closeMode);
        // Under Robolectric a started activity is only recorded, so the test takes that intent and
        // builds the WebviewActivity from it by hand.
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(WebviewActivity.class, started).setup().get();
    }

    private static ShadowWebView web(WebviewActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview));
    }

    private static boolean follow(WebviewActivity activity, String url) {
        // WebResourceRequest is an interface, so a proxy stands in. getUrl returns the parsed url
        // and every other method returns null, which would throw for a boolean method, so the
        // client may read only the url.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(
                WebResourceRequest.class.getClassLoader(), new Class<?>[] {WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : null);
        // True means the client took the link away from the web view; false lets the page load it.
        return web(activity).getWebViewClient()
                .shouldOverrideUrlLoading(activity.findViewById(R.id.webview), request);
    }

    /** The close panel wraps only the visible button, at the top end, over a page that fills the window. */
    private static void assertPanelFits(WebviewActivity activity, int visibleButton) {
        View panel = activity.findViewById(R.id.close_view);
        View button = activity.findViewById(visibleButton);
        View window = activity.findViewById(android.R.id.content);
        // Equal size means the hidden button, being GONE, takes no space in the panel.
        assertEquals(button.getWidth(), panel.getWidth());
        assertEquals(button.getHeight(), panel.getHeight());
        // In a 480x800 window the panel's top must be under 200 and its right edge past 360.
        assertTrue(panel.getTop() < window.getHeight() / 4 && panel.getRight() > window.getWidth() * 3 / 4);
        ViewGroup.LayoutParams page = activity.findViewById(R.id.webview).getLayoutParams();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, page.width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, page.height);
    }

    @Test
    public void openStartsTheWebViewOnTheUrlWithTheCloseButton() {
        WebviewActivity activity = open(0);
        assertPanelFits(activity, R.id.close_view_btn);
        assertEquals("https://example.com/start", web(activity).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.close_view_btn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.back_btn).getVisibility());

        web(activity).setCanGoBack(true);
        activity.findViewById(R.id.close_view_btn).performClick();
        assertTrue(activity.isFinishing());
        // Even with history, the close button finishes at once and never goes back.
        assertEquals(0, web(activity).getGoBackInvocations());
    }

    @Test
    public void backButtonStepsThroughHistoryThenCloses() {
        WebviewActivity activity = open(1);
        assertPanelFits(activity, R.id.back_btn);
        View back = activity.findViewById(R.id.back_btn);
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.close_view_btn).getVisibility());

        web(activity).setCanGoBack(true);
        back.performClick();
        assertEquals(1, web(activity).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // With no history left, the same button closes the activity.
        web(activity).setCanGoBack(false);
        back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nonWebLinksGoToAndroidAndWebLinksStay() {
        WebviewActivity activity = open(0);
        assertFalse(follow(activity, "https://example.com/next"));
        assertNull(shadowOf(app).getNextStartedActivity());

        assertTrue(follow(activity, "market://details?id=com.example"));
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example", market.getDataString());

        assertTrue(follow(activity, "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end"));
        Intent parsed = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.scanner", parsed.getPackage());
        assertEquals("zxing://scan/", parsed.getDataString());
    }
}
