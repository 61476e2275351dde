package com.sytadex.mama;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A named connection to the middleware, through the bridge it was created on. It holds the
 * topics its subscriptions listen on, hands each arriving message to them, and tells its
 * listeners when the connection drops and returns.
 */
public class MamaTransport
{
  /** The bridge this transport was created on. */
  MamaBridge         myBridge;
  private ArrayList  myListeners = new ArrayList();
  private volatile short myQuality = MamaQuality.OK;
  /** topic -> ArrayList of the MamaBasicSubscriptions on it */
  private HashMap    mySubscriptions = new HashMap();

  /**
   * Connect the transport.
   *
   * @param name    the transport name, or null (every transport of this bridge reaches the same
   *                middleware)
   * @param bridge  the bridge to connect through
   * @exception MamaException when the middleware can't be reached
   */
  public void create(String name, MamaBridge bridge)
  {
    myBridge = bridge;
    bridge.connect(this);
    synchronized (bridge.myTransports)
    {
      bridge.myTransports.add(this);
    }
  }

  /**
   * Disconnect the transport.
   */
  public void destroy()
  {
    myBridge.disconnect(this);
    synchronized (myBridge.myTransports)
    {
      myBridge.myTransports.remove(this);
    }
  }

  /**
   * Add a listener told of disconnects, reconnects and quality changes.
   */
  public void addTransportListener(MamaTransportListener listener)
  {
    synchronized (myListeners)
    {
      myListeners.add(listener);
    }
  }

  void removeTransportListener(MamaTransportListener listener)
  {
    synchronized (myListeners)
    {
      myListeners.remove(listener);
    }
  }

  /**
   * Get the current quality: MamaQuality.OK while connected, MamaQuality.STALE while not.
   */
  public short getQuality()
  {
    return myQuality;
  }

  void addSubscription(String topic, MamaBasicSubscription subscription)
  {
    synchronized (mySubscriptions)
    {
      ArrayList subscriptions = (ArrayList) mySubscriptions.get(topic);
      if (subscriptions == null)
      {
        subscriptions = new ArrayList();
        mySubscriptions.put(topic, subscriptions);
        myBridge.subscribe(this, topic);
      }
      subscriptions.add(subscription);
    }
  }

  void removeSubscription(String topic, MamaBasicSubscription subscription)
  {
    synchronized (mySubscriptions)
    {
      ArrayList subscriptions = (ArrayList) mySubscriptions.get(topic);
      if (subscriptions == null || !subscriptions.remove(subscription))
        return;
      if (subscriptions.isEmpty())
      {
        mySubscriptions.remove(topic);
        myBridge.unsubscribe(this, topic);
      }
    }
  }

  /**
   * Called by the bridge for each message arriving on a topic.
   */
  void onMsg(String topic, String replyTopic, MamaMsg msg)
  {
    msg.myReplyTopic = replyTopic;
    Object[] subscriptions;
    synchronized (mySubscriptions)
    {
      ArrayList list = (ArrayList) mySubscriptions.get(topic);
      if (list == null)
        return;
      subscriptions = list.toArray();
    }
    for (int i = 0; i < subscriptions.length; i++)
      ((MamaBasicSubscription) subscriptions[i]).deliver(msg);
  }

  /**
   * Called by the bridge when the connection drops (false) or returns (true). The listeners are
   * told on the bridge's default queue.
   */
  void onConnection(final boolean connected)
  {
    myQuality = connected ? MamaQuality.OK : MamaQuality.STALE;
    final short cause = connected ? MamaDQCause.RECONNECT : MamaDQCause.DISCONNECT;
    myBridge.myDefaultQueue.enqueue(new Runnable()
    {
      public void run()
      {
        Object[] listeners;
        synchronized (myListeners)
        {
          listeners = myListeners.toArray();
        }
        for (int i = 0; i < listeners.length; i++)
        {
          MamaTransportListener listener = (MamaTransportListener) listeners[i];
          if (connected)
            listener.onReconnect(cause, null);
          else
            listener.onDisconnect(cause, null);
          listener.onQuality(cause, null);
        }
      }
    });
  }
}
