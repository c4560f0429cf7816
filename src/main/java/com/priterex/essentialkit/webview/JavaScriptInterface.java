/*
 * Object exposed to page JavaScript: each call looks up the web view by its tag in
 * NativeWebViewStore and hands the message to that view.
 */
package com.priterex.essentialkit.webview;

import android.webkit.JavascriptInterface;

public class JavaScriptInterface {

    String tag;

    public JavaScriptInterface(String tag) {
        this.tag = tag;
    }

    @JavascriptInterface
    public void passToUnity(String message){
        sendMessage(message);
    }

    @JavascriptInterface
    public void sendMessage(String message) {
        WebkitWebView webView = NativeWebViewStore.getInstance().get(tag);
        // If the view has already been removed from the store, the message is dropped without any
        // error.
        if(webView != null){
            webView.sendJsEvaluationMessage(message);
        }
    }

}
