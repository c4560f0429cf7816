/*
 * Runs the in-app review as two chained asynchronous steps on the Play Core ReviewManager.
 * requestStoreReview asks for a ReviewInfo and hands the outcome to a ReviewInfoForwarder, which
 * holds both this object and the game's listener. launchReviewFlow shows the flow over the stored
 * activity. Each step reports from its Task's completion callback, and a failed Task's exception
 * message becomes the error string.
 */
package com.priterex.essentialkit.ratemyapp;

import android.app.Activity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

/**
 * The game's store review: built with the game's activity, over which the review flow is shown.
 */
public class StoreReview implements IStoreReview {

    private final Activity activity;
    private final ReviewManager reviewManager;

    public StoreReview(Activity activity) {
        this.activity = activity;
        // One ReviewManager serves both steps for the life of this object.
        this.reviewManager = ReviewManagerFactory.create(activity);
    }

    @Override
    public void requestStoreReview(IRequestStoreReviewListener listener) {
        requestReviewInfo(new ReviewInfoForwarder(this, listener));
    }

    private void requestReviewInfo(final IRequestReviewInfoListener listener) {
        reviewManager.requestReviewFlow().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                listener.onSuccess(task.getResult());
            } else {
                // The message is passed as it is, so the listener can get null when the exception
                // carries no message.
                listener.onFailure(task.getException().getMessage());
            }
        });
    }

    @Override
    public void launchReviewFlow(ReviewInfo reviewInfo, final ILaunchReviewFlowListener listener) {
        reviewManager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                listener.onSuccess();
            } else {
                listener.onFailure(task.getException().getMessage());
            }
        });
    }
}
