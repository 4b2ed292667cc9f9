/*
 * Measures elapsed wall-clock milliseconds from start and reports them in whole seconds. update
 * adds the time since startTime to totalTime and moves startTime forward, so getTime can be read
 * again and again while the watch runs. A startTime of 0 marks a stopped watch, and a new instance
 * stays at 0 until start is called.
 */
package com.galdato.serenity4.app.timing;

import com.galdato.serenity4.app.log.store.LogStore;

import java.io.Serializable;

public class Stopwatch implements Serializable
{
  long startTime, totalTime;


  public static Stopwatch get()
  {
    return new Stopwatch();
  }


  public Stopwatch log()
  {
    return log("Stopwatch");
  }


  public Stopwatch log(String text)
  {
    return log("Stopwatch", text);
  }


  public Stopwatch log(String tag, String text)
  {
    LogStore.d(tag, text + ": " + getTime() + " seconds" );
    return this;
  }


  public int getTime()
  {
    update();
    // Truncates to whole seconds, so 2999 ms gives 2.
    return (int) (totalTime / 1000);
  }


  public Stopwatch restart()
  {
    return start();
  }


  public Stopwatch start()
  {
    this.startTime = System.currentTimeMillis();
    this.totalTime = 0;

    return this;
  }


  public Stopwatch stop()
  {
    update();
    // Zero makes update skip, so time after stop is not counted; there is no resume, since start
    // also clears totalTime.
    this.startTime = 0;

    return this;
  }


  protected void update()
  {
    if( this.startTime > 0 )
    {
      long now = System.currentTimeMillis();
      totalTime += (now - this.startTime);
      this.startTime = now;
    }
  }
}
