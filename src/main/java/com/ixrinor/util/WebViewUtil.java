package com.ixrinor.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class WebViewUtil {
    private WebViewUtil() {
    }

    /**
     * Hands a link that is not a web page (another scheme, or an intent: url) to Android as an
     * intent and returns true; http and https links return false and are left to the WebView.
     */
    public static boolean openIntent(Activity activity, String url) throws Exception {
        // A url with no scheme, such as a relative path, returns false like a web link; the scheme
        // is compared ignoring case, so HTTPS counts too.
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null || scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) {
            return false;
        }
        Intent intent = scheme.equalsIgnoreCase("intent")
                ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Throws ActivityNotFoundException when nothing handles the intent; parseUri above may
        // throw URISyntaxException.
        activity.startActivity(intent);
        return true;
    }
}
