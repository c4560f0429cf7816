package com.priterex.essentialkit.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.priterex.essentialkit.utilities.common.BytesWrapper;
import com.priterex.essentialkit.utilities.common.ErrorInfo;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;

/**
 * A native web view that the game builds with its activity and drives through IWebkitWebView. It
 * lies over the game's content, hidden until show(). The game calls it on the UI thread, as
 * WebView requires.
 */
public class WebkitWebView implements IWebkitWebView {

    /** The name under which the page reaches JavaScriptInterface, e.g. Unity.sendMessage(url). */
    static final String JAVASCRIPT_INTERFACE = "Unity";

    /**
     * The inflated layout; show, hide, setFrame and destroy act on it rather than on the WebView.
     */
    private final View root;
    private final WebView webView;
    private final View topBar;
    private final View closeButton;
    private final String tag;
    private final HashSet<String> schemes = new HashSet<>();
    private IWebViewListener viewListener;
    private boolean loading;
    /**
     * Both start true, so the toolbar steps through history until setNavigation or setCanGoBack
     * turns one off.
     */
    private boolean canGoBack = true;
    private boolean canGoForward = true;

    public WebkitWebView(Activity activity) {
        // Inflated with no parent; the constructor adds it to the activity at full size at its
        // end.
        root = activity.getLayoutInflater().inflate(R.layout.essential_kit_webview_layout, null);
        webView = root.findViewById(R.id.essential_kit_webview);
        topBar = root.findViewById(R.id.essential_kit_topbar_layout);
        closeButton = root.findViewById(R.id.essential_kit_webview_closebutton);
        // Both close buttons only hide; the view stays in the activity and the store until
        // destroy().
        closeButton.setOnClickListener(v -> hide());
        root.findViewById(R.id.essential_kit_toolbar_close).setOnClickListener(v -> hide());
        root.findViewById(R.id.essential_kit_toolbar_reload).setOnClickListener(v -> reload());
        root.findViewById(R.id.essential_kit_toolbar_back).setOnClickListener(v -> {
            if (canGoBack) webView.goBack();
        });
        root.findViewById(R.id.essential_kit_toolbar_forward).setOnClickListener(v -> {
            if (canGoForward) webView.goForward();
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // A link to a scheme the game registered goes to the game as a message, not loaded.
                if (!schemes.contains(request.getUrl().getScheme())) {
                    // The match is case-sensitive; a scheme not registered, http included, loads
                    // in the WebView.
                    return false;
                }
                sendJsEvaluationMessage(request.getUrl().toString());
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loading = true;
                if (viewListener != null) viewListener.onPageLoadStarted();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loading = false;
                if (viewListener != null) viewListener.onPageLoadFinished(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The description is passed both as the message and inside ErrorInfo, with the
                // WebView's error code.
                if (viewListener != null) viewListener.onPageLoadError(description, new ErrorInfo(errorCode, description));
            }
        });
        // The tag from the store goes to the script interface, and destroy() removes it from the
        // store.
        tag = NativeWebViewStore.getInstance().add(this);
        // Registered before any page loads, since an interface added later only shows up on the
        // next load.
        webView.addJavascriptInterface(new JavaScriptInterface(tag), JAVASCRIPT_INTERFACE);
        // Laid over the game's content at full size; setFrame replaces these layout params.
        activity.addContentView(root, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Hands a message from the page, a URL such as game://action?key=value, to the listener as a
     * WebViewMessage.
     */
    public void sendJsEvaluationMessage(String message) {
        Uri uri = Uri.parse(message);
        WebViewMessage webViewMessage = new WebViewMessage();
        webViewMessage.scheme = uri.getScheme();
        webViewMessage.host = uri.getHost();
        webViewMessage.url = message;
        HashMap<String, String> arguments = new HashMap<>();
        // Only a hierarchical URL (scheme://...) has query arguments.
        if (uri.isHierarchical()) {
            // A repeated name keeps only its first value, since getQueryParameter returns the
            // first.
            for (String name : uri.getQueryParameterNames()) {
                arguments.put(name, uri.getQueryParameter(name));
            }
        }
        webViewMessage.setArguments(arguments);
        // With no listener set, the message is dropped.
        if (viewListener != null) viewListener.onMessageReceived(webViewMessage);
    }

    /** Places the view in pixels within the activity's content. */
    @Override
    public void setFrame(float left, float top, float width, float height) {
        // Values are rounded to whole pixels, e.g. 10.5 becomes 11.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(width), Math.round(height));
        params.leftMargin = Math.round(left);
        params.topMargin = Math.round(top);
        root.setLayoutParams(params);
    }

    /** Bounce is the over-scroll effect at the page's edges. */
    @Override
    public void setBounce(boolean value) {
        webView.setOverScrollMode(value ? View.OVER_SCROLL_ALWAYS : View.OVER_SCROLL_NEVER);
    }

    /** Components run from 0 to 1. */
    @Override
    public void setBackgroundColor(float red, float green, float blue, float alpha) {
        // For example, red 1, green 0.5, blue 0 and alpha 1 give argb(255, 255, 128, 0), since
        // 127.5 rounds to 128.
        webView.setBackgroundColor(Color.argb(Math.round(alpha * 255), Math.round(red * 255),
                Math.round(green * 255), Math.round(blue * 255)));
    }

    /** Whether the top bar's back and forward buttons step through the page history. */
    @Override
    public void setNavigation(boolean canGoBack, boolean canGoForward) {
        // Only the toolbar buttons read these flags; the WebView's history is left unchanged.
        this.canGoBack = canGoBack;
        this.canGoForward = canGoForward;
    }

    @Override
    public void setJavaScriptEnabled(boolean value) {
        webView.getSettings().setJavaScriptEnabled(value);
    }

    @Override
    public void setZoom(boolean value) {
        webView.getSettings().setSupportZoom(value);
        webView.getSettings().setBuiltInZoomControls(value);
    }

    /** Lays a wide page out at its own width and zooms out until it fits. */
    @Override
    public void setScalesPageToFit(boolean value) {
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(value);
        settings.setLoadWithOverviewMode(value);
    }

    @Override
    public void setCanGoBack(boolean value) {
        // Only back changes; forward keeps its value.
        canGoBack = value;
    }

    @Override
    public String getTitle() {
        return webView.getTitle();
    }

    /** Progress of the current load, from 0 to 1. */
    @Override
    public double getProgress() {
        // WebView reports progress from 0 to 100, so 45 becomes 0.45.
        return webView.getProgress() / 100.0;
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public boolean isLoading() {
        // A flag kept by this class's callbacks, not read from the WebView.
        return loading;
    }

    @Override
    public void setViewListener(IWebViewListener viewListener) {
        this.viewListener = viewListener;
    }

    @Override
    public void stopLoading() {
        webView.stopLoading();
        // The flag is cleared here as well as in onPageFinished.
        loading = false;
    }

    /** The result comes as JSON ("null" when the script gives nothing); no value at all is a failure. */
    @Override
    public void evaluateJavaScriptFromString(String params, IEvaluateJavaScriptListener listener) {
        // A script that returns the string ok reaches the listener quoted, as "\"ok\"".
        webView.evaluateJavascript(params, new SerialisedValueCallback<String>(value -> {
            if (value == null) {
                // Code 0 marks this failure.
                listener.onFailure(new ErrorInfo(0, "The script could not be evaluated"));
            } else {
                listener.onSuccess(value);
            }
        }));
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /** The bytes are text in textEncodingName; baseURL resolves the page's relative links. */
    @Override
    public void loadData(BytesWrapper data, int encoding, String MIMEType, String textEncodingName, String baseURL) {
        // Charset.forName throws when Java does not know the encoding name.
        String content = new String(data.getBytes(), Charset.forName(textEncodingName));
        // The last argument is the history URL; with null it is about:blank.
        webView.loadDataWithBaseURL(baseURL, content, MIMEType, textEncodingName, null);
    }

    @Override
    public void loadHtmlString(String htmlString, String baseUrl) {
        webView.loadDataWithBaseURL(baseUrl, htmlString, "text/html", "UTF-8", null);
    }

    @Override
    public void reload() {
        webView.reload();
    }

    /** Links to this scheme reach the listener as messages instead of loading. */
    @Override
    public void addNewScheme(String value) {
        // Give the name without "://", as Uri.getScheme returns it, e.g. "game".
        schemes.add(value);
    }

    @Override
    public void removeScheme(String value) {
        schemes.remove(value);
    }

    @Override
    public void clearCookies() {
        // With a null callback, the result of the removal is not reported.
        CookieManager.getInstance().removeAllCookies(null);
    }

    @Override
    public void clearCache() {
        // true clears the files on disk as well as the memory cache.
        webView.clearCache(true);
    }

    @Override
    public void show() {
        root.setVisibility(View.VISIBLE);
        if (viewListener != null) viewListener.onShow();
    }

    @Override
    public void hide() {
        // GONE rather than INVISIBLE, so the hidden view takes no space and gets no touches.
        root.setVisibility(View.GONE);
        if (viewListener != null) viewListener.onHide();
    }

    /** Takes the view out of the activity and the store. */
    @Override
    public void destroy() {
        // Removed from the store, then from the activity, then destroyed; the instance is not to
        // be used afterwards.
        NativeWebViewStore.getInstance().remove(tag);
        ((ViewGroup) root.getParent()).removeView(root);
        webView.destroy();
    }

    /** Default shows the web view alone, Popup adds the close button, ToolBar the top bar. */
    @Override
    public void setStyle(WebKitWebViewStyle webKitWebViewStyle) {
        // Default hides both the top bar and the close button.
        topBar.setVisibility(webKitWebViewStyle == WebKitWebViewStyle.ToolBar ? View.VISIBLE : View.GONE);
        closeButton.setVisibility(webKitWebViewStyle == WebKitWebViewStyle.Popup ? View.VISIBLE : View.GONE);
    }
}
