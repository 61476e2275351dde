package com.sytadex.mama;

/**
 * Called each time a MamaTimer fires, on the timer's queue.
 */
public interface MamaTimerCallback
{
  void onTimer(MamaTimer timer);
}
