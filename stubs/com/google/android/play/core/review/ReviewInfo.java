// Stand-in for Play's in-app review API: the token a review-info request gives, which launches
// the review flow.
package com.google.android.play.core.review;

public final class ReviewInfo {
    ReviewInfo() {
    }
}
