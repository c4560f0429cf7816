/*
 * A message from a web view page, split into scheme, host and URL, plus named arguments.
 */
package com.priterex.essentialkit.webview;

import com.priterex.essentialkit.utilities.common.annotations.SkipInCodeGenerator;

import java.util.HashMap;

public class WebViewMessage {
    public String scheme;
    public String host;
    public String url;
    private HashMap<String, String> arguments;

    public String getArgumentValue(String key) {
        // setArguments must be called first, or this call throws; a key that is not present
        // returns null.
        return arguments.get(key);
    }

    @SkipInCodeGenerator
    public void setArguments(HashMap<String, String> arguments) {
        this.arguments = arguments;
    }
}
