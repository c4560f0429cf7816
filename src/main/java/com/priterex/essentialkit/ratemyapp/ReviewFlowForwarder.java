/*
 * Second step of a store review request: it passes the result of launching the review flow to the
 * listener held by the ReviewInfoForwarder that created it, and does nothing when that listener is
 * null.
 */
package com.priterex.essentialkit.ratemyapp;

public final class ReviewFlowForwarder implements IStoreReview.ILaunchReviewFlowListener {

    public final ReviewInfoForwarder reviewInfoListener;

    public ReviewFlowForwarder(ReviewInfoForwarder reviewInfoListener) {
        this.reviewInfoListener = reviewInfoListener;
    }

    @Override
    public final void onFailure(String error) {
        if (reviewInfoListener.listener != null) {
            reviewInfoListener.listener.onFailure(error);
        }
    }

    @Override
    public final void onSuccess() {
        if (reviewInfoListener.listener != null) {
            reviewInfoListener.listener.onSuccess();
        }
    }
}
