package com.sytadex.mama;

/**
 * Sends messages on a topic of a transport, and replies to inboxes.
 */
public class MamaPublisher
{
  private MamaTransport myTransport;
  private String        myTopic;

  /**
   * @param transport  the transport to send on
   * @param topic      the topic, or null for a publisher that only replies
   */
  public void create(MamaTransport transport, String topic)
  {
    myTransport = transport;
    myTopic = topic;
  }

  /**
   * Publish a message on the topic.
   */
  public void send(MamaMsg msg)
  {
    myTransport.myBridge.send(myTransport, myTopic, null, msg);
  }

  /**
   * Publish a request on the topic; its replies go to the inbox.
   */
  public void sendFromInbox(MamaInbox inbox, MamaMsg msg)
  {
    myTransport.myBridge.send(myTransport, myTopic, inbox.myTopic, msg);
  }

  /**
   * Publish a request on the topic; its replies go to the inbox. No throttle is set here, so the
   * request is sent at once.
   */
  public void sendFromInboxWithThrottle(MamaInbox inbox, MamaMsg msg)
  {
    sendFromInbox(inbox, msg);
  }

  /**
   * Send a reply to the inbox of a request.
   *
   * @param request  the request received
   * @param reply    the reply
   * @exception MamaException when the request came from no inbox
   */
  public void sendReplyToInbox(MamaMsg request, MamaMsg reply)
  {
    if (request.myReplyTopic == null)
      throw new MamaException("The request has no inbox to reply to");
    myTransport.myBridge.send(myTransport, request.myReplyTopic, null, reply);
  }
}
