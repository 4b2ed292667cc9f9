// Stand-in for Play Core's review.ReviewManagerFactory (the Play Store's in-app review is not served): makes the review manager.
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {
  public static ReviewManager create(Context context) {
    return new ReviewManager(context);
  }
}
