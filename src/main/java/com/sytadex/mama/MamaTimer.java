package com.sytadex.mama;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A repeating timer: its callback runs on its queue every interval until it is destroyed.
 */
public class MamaTimer
{
  private static final Timer ourTimer = new Timer("MamaTimer", true);
  private TimerTask myTask;
  private volatile boolean myIsActive;

  /**
   * Start the timer.
   *
   * @param queue     the queue the callback runs on
   * @param callback  called each time the timer fires
   * @param interval  the interval, in seconds
   */
  public void create(final MamaQueue queue, final MamaTimerCallback callback, double interval)
  {
    final Runnable fire = new Runnable()
    {
      public void run()
      {
        if (myIsActive)
          callback.onTimer(MamaTimer.this);
      }
    };
    myTask = new TimerTask()
    {
      public void run()
      {
        queue.enqueue(fire);
      }
    };
    myIsActive = true;
    long period = (long) (interval * 1000);
    ourTimer.schedule(myTask, period, period);
  }

  /**
   * Stop the timer; a firing already queued does not call the callback.
   */
  public void destroy()
  {
    myIsActive = false;
    myTask.cancel();
  }
}
