/*
 * Schedules refreshes of one Updatable based on how old its data is and whether it is active.
 * While it is active, a main-looper Handler runs onHandlerRun every activeUpdateInterval
 * milliseconds, and each run forces an update and then reposts itself. onActive updates first only
 * when the last update is older than updateInterval, and onInactive cancels the pending run.
 * needsUpdate forces an update at once when active; otherwise it marks the item stale and sets
 * forceNextUpdate, so the next onActive sends the FORCE flag. Intervals are passed in seconds and
 * stored in milliseconds.
 */
package com.galdato.serenity4.model.update;

import android.os.Handler;
import android.os.Looper;

import com.galdato.serenity4.converter.TimeConverter;
import com.galdato.serenity4.model.loader.Loader;

import java.util.EnumSet;

import org.joda.time.DateTime;

public class SmartUpdater {

  public static final int DEFAULT_ACTIVE_UPDATE_INTERVAL = 20; // Seconds between updates while active
  public static final int DEFAULT_UPDATE_INTERVAL = 30; // Seconds until an update is needed without cached values
  public static final int DEFAULT_UPDATE_INTERVAL_WHEN_CACHED = 10; // Seconds until an update is needed with cached values
  public static final int FAST = 10;
  public static final int MEDIUM = 20;
  public static final int SLOW = 30;
  public static final int SUPER_FAST = 2;
  public static final int VERY_FAST = 5;
  public static final int VERY_SLOW = 60;

  /**
   * Interval for updates while active, in milliseconds.
   */
  int activeUpdateInterval;

  boolean forceNextUpdate;

  boolean isActive;

  /**
   * Time of the last update of the observed object in milliseconds
   */
  long lastUpdateTime;

  /**
   * Time in milliseconds after which the observed object is no longer up to date.
   */
  int updateInterval;

  Handler updateHandler = new Handler(Looper.getMainLooper());

  Updatable updatable;

  protected void forceUpdate() {
    forceUpdate(false);
  }

  public void needsUpdate() {
    needsUpdate(false);
  }

  protected void forceUpdate(boolean isUserTriggered) {
    log("Update " + updatable.toString() + " with force flag");
    // Only user-triggered forced updates drop IF_NOT_LOADING; timer-driven and stale forced
    // updates keep it alongside FORCE.
    updatable.update(
        isUserTriggered ? EnumSet.of(Loader.Flag.FORCE, Loader.Flag.IS_USER_TRIGGERED)
            : EnumSet.of(Loader.Flag.FORCE, Loader.Flag.IF_NOT_LOADING));
    setLastUpdateTime();
    forceNextUpdate = false;
  }

  public void needsUpdate(boolean isUserTriggered) {
    if (isActive) {
      cancelUpdateHandler();
      forceUpdate(isUserTriggered);
      scheduleUpdateHandler();
    }
    else {
      // Zeroing lastUpdateTime makes the elapsed time in isUpToDate the full current epoch time,
      // so the next onActive sees the item as stale.
      lastUpdateTime = 0;
      forceNextUpdate = true;
    }
  }

  /**
   * lastUpdateTime starts at 0, so the first onActive always runs an update.
   */
  public SmartUpdater(Updatable updatable, boolean useCachedValue) {
    this.updatable = updatable;
    setUpdateInterval(useCachedValue ? DEFAULT_UPDATE_INTERVAL_WHEN_CACHED : DEFAULT_UPDATE_INTERVAL);
    setActiveUpdateInterval(DEFAULT_ACTIVE_UPDATE_INTERVAL);
  }

  public static SmartUpdater register(Updatable updatable, boolean useCachedValue) {
    return new SmartUpdater(updatable, useCachedValue);
  }

  protected void cancelUpdateHandler() {
    updateHandler.removeCallbacksAndMessages(null);
  }

  public boolean isUpToDate() {
    // Example: with updateInterval 10000 and the last update 4000 ms ago, 4000 < 10000 gives true;
    // at exactly 10000 ms it gives false.
    return (System.currentTimeMillis() - lastUpdateTime) < updateInterval;
  }

  protected void log(String s) {
  }

  public void onActive() {
    if (!isUpToDate()) {
      update();
      // Forced updates already stamp the time inside forceUpdate; for the unforced path this is
      // the only stamp.
      setLastUpdateTime();
    }
    else {
      log("Skip update of " + updatable.toString() + ", next update " + TimeConverter.get()
          .relativeTime(new DateTime(lastUpdateTime + updateInterval)));
    }
    scheduleUpdateHandler();
    isActive = true;
  }

  protected void onHandlerRun() {
    forceUpdate();
    scheduleUpdateHandler();
  }

  public void onInactive() {
    cancelUpdateHandler();
    isActive = false;
  }

  protected void scheduleUpdateHandler() {
    // Canceling first keeps at most one run pending, because removeCallbacksAndMessages(null)
    // drops every queued callback on this handler.
    cancelUpdateHandler();
    updateHandler.postDelayed(this::onHandlerRun, activeUpdateInterval);
  }

  public SmartUpdater setActiveUpdateInterval(int seconds) {
    // Example: 20 seconds is stored as 20000, the millisecond delay postDelayed expects.
    this.activeUpdateInterval = seconds * 1000;
    return this;
  }

  public SmartUpdater setIntervals(int updateInterval, int activeUpdateInterval) {
    setUpdateInterval(updateInterval);
    setActiveUpdateInterval(activeUpdateInterval);
    return this;
  }

  public void setIsUpToDate(boolean isUpToDate) {
    // Passing true only stamps the current time; passing false goes through needsUpdate, so an
    // active updater refreshes at once.
    if (isUpToDate) {
      setLastUpdateTime();
    }
    else {
      needsUpdate();
    }
  }

  protected void setLastUpdateTime() {
    lastUpdateTime = System.currentTimeMillis();
  }

  public SmartUpdater setUpdateInterval(int seconds) {
    this.updateInterval = seconds * 1000;
    return this;
  }

  protected void update() {
    if (forceNextUpdate) {
      forceUpdate();
    }
    else {
      log("Update " + updatable.toString() + " without flags");
      updatable.update(EnumSet.of(Loader.Flag.IF_NOT_LOADING));
    }
  }
}
