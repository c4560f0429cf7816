/*
 * Starts the web page activity for a given URL, handing it the URL and a close mode as intent
 * extras.
 */
package com.ixrinor;

import android.content.Context;
import android.content.Intent;

public class LigthWebview {
    private LigthWebview () {
    }

    static public void open (Context context, String url) {
        open(context, url, 0);
    }

    static public void open (Context context, String url, int closeMode) {
        Intent it = new Intent(context, WebviewActivity.class);
        it.putExtra("url", url);
        it.putExtra("closeMode", closeMode);
        // Lets callers pass a non-activity context.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
    }
}
