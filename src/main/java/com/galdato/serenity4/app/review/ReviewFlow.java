/*
 * Drives an in-app review prompt through states stored in SystemSettingsCache. The first run marks
 * the flow pending and stores a waiting flag with a lifetime of POPUP_EVERY_X_DAYS seconds. Later
 * runs show the Play review flow whenever isWaiting reports false, and a completed launch marks
 * the flow rated, after which run does nothing. The review request is posted two seconds after run
 * through Delayer, tied to the activity's lifecycle, and each show attempt raises a stored count.
 * run must be called before any other instance method, since it creates the cache they all read.
 */
package com.galdato.serenity4.app.review;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.galdato.serenity4.app.activity.SerenityActivity;
import com.galdato.serenity4.app.log.store.LogStore;
import com.galdato.serenity4.app.timing.Delayer;
import com.galdato.serenity4.cache.SystemSettingsCache;

public class ReviewFlow
{
  public final static int POPUP_DELAY = 2;
  /**
   * Passed to waitSomeTime as seconds: 432000 / 86400 = 5 days between the first run and the first
   * possible prompt.
   */
  public final static int POPUP_EVERY_X_DAYS = 432000;
  public final static boolean TEST = false;
  SystemSettingsCache cache;

  public interface Listener
  {
    void onReviewCompleted();
  }

  public static class EmptyListener implements Listener
  {
    @Override
    public void onReviewCompleted()
    {

    }
  }

  public enum State
  {
    NEVER_STARTED,
    PENDING,
    RATED
  }


  public static ReviewFlow get()
  {
    return new ReviewFlow();
  }


  public void run(SerenityActivity activity)
  {
    run(activity, new EmptyListener());
  }


  public void run(SerenityActivity activity, Listener listener)
  {
    cache = new SystemSettingsCache(activity.getApplicationContext());

    // RATED has no case, so once the flow is rated, run does nothing more.
    switch( getState() )
    {
      case NEVER_STARTED:
      {
        setState(State.PENDING);
        waitSomeTime(POPUP_EVERY_X_DAYS);
      }
      break;


      case PENDING:
      {
        // While the flow is pending, every run that finds the flag cleared shows the prompt again,
        // so it can repeat until a launch completes and sets RATED.
        if( !isWaiting() )
        {
          show(activity, listener);
          increaseShowCount();
        }
      }
      break;
    }
  }


  public int getShowCount()
  {
    return cache.getInt("ReviewFlow.showCount");
  }


  public State getState()
  {
    // A missing or unknown stored value falls back to NEVER_STARTED, which starts the flow over.
    String state = cache.getString("ReviewFlow.state");

    if( state != null )
    {
      if( state.equals(State.PENDING.toString()) )
      {
        return State.PENDING;
      }
      else if( state.equals(State.RATED.toString()) )
      {
        return State.RATED;
      }
    }

    return State.NEVER_STARTED;
  }


  protected void increaseShowCount()
  {
    int count = getShowCount();
    cache.putInt("ReviewFlow.showCount", count + 1);
  }


  public boolean isWaiting()
  {
    return cache.getBoolean("ReviewFlow.isWaiting", true);
  }


  protected void setState(State state)
  {
    cache.putString("ReviewFlow.state", state.toString());
  }


  protected void show(SerenityActivity activity, Listener listener)
  {
    // The delay is POPUP_DELAY * 1000 = 2000 ms; passing the activity as lifecycle owner means the
    // request is skipped if the activity is stopped when the delay ends.
    Delayer.run(activity, () ->
    {
      ReviewManager manager = ReviewManagerFactory.create(activity);
      manager.requestReviewFlow().addOnCompleteListener(request ->
                    {
                      // Only a successful request reaches launchReviewFlow; a failure is logged
                      // with the exception message when there is one, and the listener is not
                      // called.
                      if( request.isSuccessful() )
                      {
                        ReviewInfo info = request.getResult();
                        LogStore.d(getClass().getSimpleName(), "Launch review flow");
                        manager.launchReviewFlow(activity, info).addOnCompleteListener(launchTask ->
                        {
                          LogStore.d(getClass().getSimpleName(), "Review flow completed");
                          // Set when the launch task completes, whatever its outcome, so the
                          // prompt is not offered again.
                          setState(State.RATED);
                          listener.onReviewCompleted();
                        });
                      }
                      else
                      {
                        String errorText = "Error in review flow";

                        if( request.getException() != null )
                        {
                          errorText = request.getException().getMessage();
                        }

                        LogStore.e(getClass().getSimpleName(), errorText);
                      }
                    });
    }, POPUP_DELAY * 1000L);
  }


  // The waiting flag expires after the given number of seconds
  protected void waitSomeTime(int seconds)
  {
    cache.putBoolean("ReviewFlow.isWaiting", true, seconds);
  }
}
