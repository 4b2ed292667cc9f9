/*
 * Runs one runnable after a delay on a Handler and drops it if the observed lifecycle is below
 * started when the delay ends. A Delayer holds at most one pending runnable, because runDelayed
 * cancels the previous one first. With a lifecycle owner, ON_START and ON_STOP switch isActive on
 * and off; without an owner it stays active.
 */
package com.galdato.serenity4.app.timing;

import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

public class Delayer implements LifecycleObserver
{
  Handler delayHandler;
  boolean isActive;

  public static Delayer run(LifecycleOwner lifecycleOwner, Runnable runnable, long delayMilliSeconds)
  {
    return new Delayer(lifecycleOwner).runDelayed(runnable, delayMilliSeconds);
  }


  public static Delayer run(Runnable runnable, long delayMilliSeconds)
  {
    return new Delayer().runDelayed(runnable, delayMilliSeconds);
  }


  public Delayer()
  {
    this.isActive = true;
  }


  public Delayer(LifecycleOwner lifecycleOwner)
  {
    setLifecycleOwner(lifecycleOwner);
  }


  public Delayer cancel()
  {
    if( delayHandler != null )
    {
      // A null token removes every callback and message on this handler, and this handler only
      // ever holds this Delayer's own runnable.
      delayHandler.removeCallbacksAndMessages(null);
      delayHandler = null;
    }

    return this;
  }


  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onActive()
  {
    this.isActive = true;
  }


  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  public void onInactive()
  {
    this.isActive = false;
  }


  public Delayer runDelayed(Runnable runnable, long delayMilliSeconds)
  {
    cancel();
    Runnable delayedRunnable = () ->
    {
      // The check happens when the delay ends, not when the runnable is posted, so an owner that
      // stops and starts again before then still gets the run.
      if( isActive )
      {
        runnable.run();
      }
    };
    // new Handler() binds to the calling thread's Looper, so runDelayed must be called on a thread
    // that has one, and the runnable runs on that thread.
    delayHandler = new Handler();
    delayHandler.postDelayed(delayedRunnable, delayMilliSeconds);

    return this;
  }


  public Delayer setLifecycleOwner(LifecycleOwner owner)
  {
    owner.getLifecycle().addObserver(this);
    // Sets isActive from the owner's current state so it is correct as soon as the owner is
    // attached.
    this.isActive = owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);

    return this;
  }
}
