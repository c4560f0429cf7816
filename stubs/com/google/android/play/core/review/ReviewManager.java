// Stand-in for Play's in-app review API (an app-store service). The registry serves the real
// client, but it answers every request with PLAY_STORE_NOT_FOUND, because the Play Store app's
// service is not on this device. Here review info comes only when the Play Store app is
// installed on the device, and the flow runs only over a live activity.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManager {
    static final String STORE_PACKAGE = "com.android.vending";

    private final Context context;

    ReviewManager(Context context) {
        this.context = context;
    }

    public Task<ReviewInfo> requestReviewFlow() {
        try {
            context.getPackageManager().getPackageInfo(STORE_PACKAGE, 0);
            return Tasks.forResult(new ReviewInfo());
        } catch (PackageManager.NameNotFoundException e) {
            // A plain Exception here; Play fails with a ReviewException carrying
            // PLAY_STORE_NOT_FOUND.
            return Tasks.forException(new Exception("Play Store app is not installed."));
        }
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return Tasks.forException(new Exception("Activity is not running; the review flow cannot be shown."));
        }
        return Tasks.forResult(null);
    }
}
