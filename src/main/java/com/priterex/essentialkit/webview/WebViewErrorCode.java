/*
 * Error codes for web view failures; only Unknown is defined.
 */
package com.priterex.essentialkit.webview;

public enum WebViewErrorCode {
    Unknown
}
