/*
 * First step of a store review request: a failure to get review info goes straight to the
 * listener, while success launches the review flow through StoreReview.
 */
package com.priterex.essentialkit.ratemyapp;

import com.google.android.play.core.review.ReviewInfo;

public final class ReviewInfoForwarder implements IStoreReview.IRequestReviewInfoListener {

    public final IStoreReview.IRequestStoreReviewListener listener;
    public final StoreReview storeReview;

    public ReviewInfoForwarder(StoreReview storeReview, IStoreReview.IRequestStoreReviewListener listener) {
        this.storeReview = storeReview;
        this.listener = listener;
    }

    @Override
    public final void onFailure(String error) {
        if (this.listener != null) {
            this.listener.onFailure(error);
        }
    }

    @Override
    public final void onSuccess(ReviewInfo reviewInfo) {
        // The listener is not checked for null here, because ReviewFlowForwarder checks it before
        // reporting the flow's result.
        this.storeReview.launchReviewFlow(reviewInfo, new ReviewFlowForwarder(this));
    }
}
