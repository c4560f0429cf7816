package com.priterex.essentialkit.utilities.common;

/**
 * An error handed back to the game: a code and a description it can show or log.
 */
public class ErrorInfo {
    /**
     * WebkitWebView passes the WebView's error code here, or 0 when a script fails.
     */
    public final int code;
    public final String description;

    public ErrorInfo(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
