package com.sytadex.mama;

import java.util.ArrayList;

/**
 * The middleware's side of MAMA. A bridge connects transports, subscribes and unsubscribes
 * topics, sends messages, and hands each arriving message, and each loss and return of a
 * connection, back to the MamaTransport. Bridges are loaded by name with Mama.loadBridge.
 */
public abstract class MamaBridge
{
  /** The name it was loaded under. */
  String myName;
  /** The transports created on this bridge and not yet destroyed. */
  final ArrayList myTransports = new ArrayList();
  /** Each bridge owns its default queue. */
  final MamaQueue myDefaultQueue = new MamaQueue();

  /**
   * Connect a transport; throws MamaException when the middleware can't be reached.
   */
  abstract void connect(MamaTransport transport);

  /**
   * Start delivering the messages published on the topic to the transport.
   */
  abstract void subscribe(MamaTransport transport, String topic);

  /**
   * Stop delivering the topic to the transport.
   */
  abstract void unsubscribe(MamaTransport transport, String topic);

  /**
   * Publish a message on a topic, with the topic replies go to, or null.
   */
  abstract void send(MamaTransport transport, String topic, String replyTopic, MamaMsg msg);

  /**
   * Close the transport's connection.
   */
  abstract void disconnect(MamaTransport transport);
}
