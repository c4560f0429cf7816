/*
 * Presentation styles that a web view accepts through setStyle.
 */
package com.priterex.essentialkit.webview;

public enum WebKitWebViewStyle {
    Default,
    Popup,
    ToolBar
}
