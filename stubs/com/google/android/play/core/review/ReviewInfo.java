// Stand-in for Play Core's ReviewInfo: the token of one review flow, from requestReviewFlow().
package com.google.android.play.core.review;

public class ReviewInfo {
    ReviewInfo() {
    }
}
