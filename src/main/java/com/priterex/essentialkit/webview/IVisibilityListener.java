/*
 * Callbacks for when a web view is shown or hidden.
 */
package com.priterex.essentialkit.webview;

public interface IVisibilityListener {
    void onShow();

    void onHide();
}
