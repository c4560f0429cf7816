// Stand-in for Play's in-app review API (an app-store service): review info comes only when the
// Play Store app is installed on the device, and the flow runs only over a live activity.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.tasks.Task;

public class ReviewManager {
    static final String STORE_PACKAGE = "com.android.vending";

    private final Context context;

    ReviewManager(Context context) {
        this.context = context;
    }

    public Task<ReviewInfo> requestReviewFlow() {
        try {
            context.getPackageManager().getPackageInfo(STORE_PACKAGE, 0);
            return new Task<>(new ReviewInfo(), null);
        } catch (PackageManager.NameNotFoundException e) {
            return new Task<>(null, new Exception("Play Store app is not installed."));
        }
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return new Task<>(null, new Exception("Activity is not running; the review flow cannot be shown."));
        }
        return new Task<>(null, null);
    }
}
