package com.sytadex.mama;

import java.util.UUID;

/**
 * A private topic that replies are sent to. A request sent with MamaPublisher.sendFromInbox
 * carries the inbox, and MamaPublisher.sendReplyToInbox answers to it.
 */
public class MamaInbox
{
  private MamaBasicSubscription mySubscription = new MamaBasicSubscription();
  /** The inbox's own topic. */
  String myTopic;

  /**
   * Create the inbox.
   *
   * @param transport  the transport replies arrive on
   * @param queue      the queue the callback runs on
   * @param callback   told of each reply
   */
  public void create(MamaTransport transport, MamaQueue queue, final MamaInboxCallback callback)
  {
    myTopic = "_INBOX." + UUID.randomUUID();
    mySubscription.createBasicSubscription(new MamaBasicSubscriptionCallback()
    {
      public void onCreate(MamaBasicSubscription subscription) {}

      public void onError(MamaBasicSubscription subscription, short wombatStatus,
                          int platformError, String subject) {}

      public void onMsg(MamaBasicSubscription subscription, MamaMsg msg)
      {
        callback.onMsg(MamaInbox.this, msg);
      }
    }, transport, queue, myTopic, null);
  }

  /**
   * Stop receiving replies.
   */
  public void destroy()
  {
    mySubscription.destroy();
  }
}
