// Stand-in for Play Core's review.ReviewManager (the Play Store's in-app review is not served): grants a review flow and completes it.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.tasks.Task;

/**
 * No store is here to show the review card, so a launched flow completes at once; like the
 * store, it never tells whether a review was given.
 */
public class ReviewManager {
  private final Context context;

  ReviewManager(Context context) {
    this.context = context.getApplicationContext();
  }

  /**
   * Fails without a network, as the store could not be asked for the go-ahead.
   */
  public Task<ReviewInfo> requestReviewFlow() {
    NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    if (network == null || !network.isConnected()) {
      return new Task<>(Tasks.forException(new IllegalStateException("No network to reach the store")));
    }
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
