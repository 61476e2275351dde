package com.sytadex.mama;

import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An event queue. Subscription, inbox, timer and transport callbacks are placed on a queue and
 * run, in order, by its dispatch thread once the queue is started.
 */
public class MamaQueue
{
  private static final Logger logger = Logger.getLogger(MamaQueue.class.getName());

  private LinkedList myEvents = new LinkedList();
  /** The dispatch thread; null while the queue is stopped. */
  private Thread     myThread = null;

  MamaQueue()
  {
  }

  /**
   * Place an event on the queue.
   */
  void enqueue(Runnable event)
  {
    synchronized (myEvents)
    {
      myEvents.addLast(event);
      myEvents.notifyAll();
    }
  }

  /**
   * Start the dispatch thread, unless it runs already.
   */
  void start()
  {
    synchronized (myEvents)
    {
      if (myThread != null)
        return;
      myThread = new Thread(new Runnable()
      {
        public void run()
        {
          dispatch();
        }
      }, "MamaQueue");
      myThread.setDaemon(true);
      myThread.start();
    }
  }

  /**
   * Stop the dispatch thread; events still queued stay for a later start.
   */
  void stop()
  {
    synchronized (myEvents)
    {
      myThread = null;
      myEvents.notifyAll();
    }
  }

  private void dispatch()
  {
    while (true)
    {
      Runnable event;
      synchronized (myEvents)
      {
        while (myThread == Thread.currentThread() && myEvents.isEmpty())
        {
          try
          {
            myEvents.wait();
          }
          catch (InterruptedException e)
          {
            return;
          }
        }
        if (myThread != Thread.currentThread())
          return;
        event = (Runnable) myEvents.removeFirst();
      }
      try
      {
        event.run();
      }
      catch (RuntimeException e)
      {
        logger.log(Level.WARNING, "Error in queue callback", e);
      }
    }
  }
}
