// Stand-in for Play Core's review.ReviewManager (the Play Store's in-app review is not served): grants a review flow and completes it.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.tasks.Task;

/**
 * No store is here to show the review card, so a launched flow completes at once; like the
 * store, it never tells whether a review was given.
 */
public class ReviewManager {
  ReviewManager() {
  }

  public Task<ReviewInfo> requestReviewFlow() {
    return new Task<>(Tasks.forResult(new ReviewInfo()));
  }

  /**
   * Fails for an activity that is going away, as the card would have nowhere to show.
   */
  public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
    if (activity.isFinishing()) {
      return new Task<>(Tasks.forException(new IllegalStateException("The activity is finishing")));
    }
    return new Task<>(Tasks.forResult(null));
  }
}
