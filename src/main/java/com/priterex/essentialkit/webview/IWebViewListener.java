/*
 * Events from a web view: page load start, finish and error, messages sent from the page, and show
 * or hide.
 */
package com.priterex.essentialkit.webview;

import com.priterex.essentialkit.utilities.common.ErrorInfo;

public interface IWebViewListener {
    void onPageLoadError(String message, ErrorInfo errorInfo);

    void onPageLoadStarted();

    void onPageLoadFinished(String url);

    void onMessageReceived(WebViewMessage message);

    void onShow();

    void onHide();
}
