// Stand-in for Play Core's review.ReviewInfo (the Play Store's in-app review is not served): the go-ahead for one review flow.
package com.google.android.play.core.review;

public final class ReviewInfo {
  ReviewInfo() {
  }
}
