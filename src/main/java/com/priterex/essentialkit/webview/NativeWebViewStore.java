package com.priterex.essentialkit.webview;

import java.util.HashMap;

/**
 * Process-wide registry that maps string tags to live web views.
 */
public class NativeWebViewStore {

    private static final NativeWebViewStore ourInstance = new NativeWebViewStore();

    public static NativeWebViewStore getInstance() {
        return ourInstance;
    }

    private HashMap<String,WebkitWebView> collection = new HashMap<String,WebkitWebView>();

    private NativeWebViewStore() {
    }

    public String add(WebkitWebView webView){
        // The tag is the current time in milliseconds, so two adds within the same millisecond get
        // the same tag and the later view replaces the earlier one.
        String tag = System.currentTimeMillis()+"";
        collection.put(tag, webView);
        return tag;
    }

    public WebkitWebView get(String tag){
        return collection.get(tag);
    }

    public void remove(String tag){
        collection.remove(tag);
    }
}
