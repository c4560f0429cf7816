package com.priterex.essentialkit.ratemyapp;

import com.google.android.play.core.review.ReviewInfo;

/**
 * Asks the store for an in-app review in two steps: review info first, then the review flow.
 */
public interface IStoreReview {

    /** Starts a review; the listener hears once, after the flow finishes or a step fails. */
    void requestStoreReview(IRequestStoreReviewListener listener);

    /**
     * The second step: shows the review flow over the activity, with the ReviewInfo from a
     * successful first step.
     */
    void launchReviewFlow(ReviewInfo reviewInfo, ILaunchReviewFlowListener listener);

    interface ILaunchReviewFlowListener {
        void onSuccess();

        void onFailure(String error);
    }

    /**
     * The first step's listener; its success carries the ReviewInfo the second step needs.
     */
    interface IRequestReviewInfoListener {
        void onSuccess(ReviewInfo reviewInfo);

        void onFailure(String error);
    }

    interface IRequestStoreReviewListener {
        void onSuccess();

        void onFailure(String error);
    }
}
