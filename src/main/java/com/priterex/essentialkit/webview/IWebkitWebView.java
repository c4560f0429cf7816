/*
 * Operations a native web view offers: placement and look, navigation and JavaScript settings,
 * loading a URL, raw bytes or an HTML string, script evaluation, custom URL schemes, clearing
 * cookies and cache, and show, hide and destroy. Page events go to the IWebViewListener given to
 * setViewListener, while each evaluateJavaScriptFromString call reports to the listener passed
 * with it.
 */
package com.priterex.essentialkit.webview;

import com.priterex.essentialkit.utilities.common.BytesWrapper;

public interface IWebkitWebView {

    void setFrame(
        float left,
        float top,
        float width,
        float height
    );

    void setBounce(boolean value);

    void setBackgroundColor(
        float red,
        float green,
        float blue,
        float alpha
    );

    void setNavigation(
        boolean canGoBack,
        boolean canGoForward
    );

    void setJavaScriptEnabled(boolean value);

    void setZoom(boolean value);

    void setScalesPageToFit(boolean value);

    void setCanGoBack(boolean value);

    String getTitle();

    double getProgress();

    String getUrl();

    boolean isLoading();

    void setViewListener(IWebViewListener viewListener);

    void stopLoading();

    void evaluateJavaScriptFromString(String params, IEvaluateJavaScriptListener listener);

    void loadUrl(String url);

    void loadData(
        BytesWrapper data,
        int encoding,
        String MIMEType,
        String textEncodingName,
        String baseURL
    );

    void loadHtmlString(String htmlString, String baseUrl);

    void reload();

    void addNewScheme(String value);

    void removeScheme(String value);

    void clearCookies();

    void clearCache();

    void show();

    void hide();

    void destroy();

    void setStyle(WebKitWebViewStyle webKitWebViewStyle);
}
