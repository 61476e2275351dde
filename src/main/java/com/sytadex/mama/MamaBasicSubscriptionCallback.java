package com.sytadex.mama;

/**
 * Callbacks of a MamaBasicSubscription, run on its queue.
 */
public interface MamaBasicSubscriptionCallback
{
  /**
   * The subscription was created.
   */
  void onCreate(MamaBasicSubscription subscription);

  /**
   * The subscription failed.
   */
  void onError(MamaBasicSubscription subscription, short wombatStatus, int platformError,
               String subject);

  /**
   * A message arrived on the subscription's topic.
   */
  void onMsg(MamaBasicSubscription subscription, MamaMsg msg);
}
