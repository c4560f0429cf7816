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

    public synchronized String add(WebkitWebView webView){
        // The tag is the current time in milliseconds, moved on past any tag still in use, so two
        // adds within the same millisecond get two tags.
        long time = System.currentTimeMillis();
        while (collection.containsKey(time+"")) time++;
        String tag = time+"";
        collection.put(tag, webView);
        return tag;
    }

    public synchronized WebkitWebView get(String tag){
        return collection.get(tag);
    }

    public synchronized void remove(String tag){
        collection.remove(tag);
    }
}
