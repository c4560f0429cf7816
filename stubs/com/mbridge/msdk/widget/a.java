// Stand-in for the Mintegral ad SDK's no-double-click base (the SDK is not part of this project):
// a click listener that passes a click on to onNoDoubleClick, skipping a rapid repeat.
package com.mbridge.msdk.widget;

import android.os.SystemClock;
import android.view.View;

public abstract class a implements View.OnClickListener {
    /** Clicks closer than this to the last one passed on are taken as a double click. */
    private static final long INTERVAL_MS = 500;
    private long lastClick;

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (lastClick != 0 && now - lastClick < INTERVAL_MS) return;
        lastClick = now;
        onNoDoubleClick(v);
    }

    protected abstract void onNoDoubleClick(View v);
}
