package com.sytadex.mama;

/**
 * A subscription to one topic: every message published on it is handed to the callback, on the
 * subscription's queue.
 */
public class MamaBasicSubscription
{
  private MamaBasicSubscriptionCallback myCallback;
  private MamaTransport                 myTransport;
  private MamaQueue                     myQueue;
  private String                        myTopic;
  private volatile boolean              myIsActive = false;

  /**
   * Subscribe to a topic.
   *
   * @param callback   told of creation and of each message
   * @param transport  the transport to listen on
   * @param queue      the queue the callbacks run on
   * @param topic      the topic
   * @param closure    not used
   */
  public void createBasicSubscription(MamaBasicSubscriptionCallback callback,
      MamaTransport transport, MamaQueue queue, String topic, Object closure)
  {
    myCallback = callback;
    myTransport = transport;
    myQueue = queue;
    myTopic = topic;
    myIsActive = true;
    transport.addSubscription(topic, this);
    queue.enqueue(new Runnable()
    {
      public void run()
      {
        if (myIsActive)
          myCallback.onCreate(MamaBasicSubscription.this);
      }
    });
  }

  /**
   * Stop listening; messages already queued are not delivered.
   */
  public void destroy()
  {
    myIsActive = false;
    myTransport.removeSubscription(myTopic, this);
  }

  void deliver(final MamaMsg msg)
  {
    myQueue.enqueue(new Runnable()
    {
      public void run()
      {
        if (myIsActive)
          myCallback.onMsg(MamaBasicSubscription.this, msg);
      }
    });
  }
}
