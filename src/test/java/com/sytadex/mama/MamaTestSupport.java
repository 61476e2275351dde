package com.sytadex.mama;

import com.sytadex.mama.stubs.Router;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test helpers: a router stand-in on a free port, WAM requests, and a subscription callback
 * that records what it is told.
 */
public class MamaTestSupport
{
  /**
   * Start a router on a free port and point the wmw bridge at it.
   */
  public static Router startRouter() throws Exception
  {
    return startRouter(0);
  }

  /**
   * Start a router on a given port, waiting while the old one's connections close.
   */
  public static Router startRouter(int port) throws Exception
  {
    Router router = null;
    for (int i = 0; router == null; i++)
    {
      try
      {
        router = new Router(port);
      }
      catch (java.net.BindException e)
      {
        if (i == 50)
          throw e;
        Thread.sleep(100);
      }
    }
    Thread thread = new Thread(router);
    thread.setDaemon(true);
    thread.start();
    System.setProperty("mama.wmw.port", String.valueOf(router.getPort()));
    return router;
  }

  /**
   * Run a stand-in's main on a thread of its own.
   */
  public static void startInThread(final Runnable main)
  {
    Thread thread = new Thread(main);
    thread.setDaemon(true);
    thread.start();
  }

  /**
   * Send one WAM request from an inbox and return the fields of the first reply.
   */
  public static ArrayList wamRequest(MamaTransport transport, String topic, String args)
    throws InterruptedException
  {
    final BlockingQueue replies = new LinkedBlockingQueue();
    MamaInbox inbox = new MamaInbox();
    inbox.create(transport, transport.myBridge.myDefaultQueue, new MamaInboxCallback()
    {
      public void onMsg(MamaInbox inbox, MamaMsg msg)
      {
        replies.add(msg);
      }
    });
    MamaMsg request = new MamaMsg();
    if (args != null)
      request.addString("args", 1, args);
    MamaPublisher publisher = new MamaPublisher();
    publisher.create(transport, topic);
    publisher.sendFromInbox(inbox, request);
    MamaMsg reply = (MamaMsg) replies.poll(5, TimeUnit.SECONDS);
    inbox.destroy();
    final ArrayList fields = new ArrayList();
    if (reply != null)
      reply.iterateFields(new MamaMsgFieldIterator()
      {
        public void onField(MamaMsg msg, MamaMsgField field, MamaDictionary dictionary,
                            Object closure)
        {
          fields.add(field.getString());
        }
      }, null, null);
    return fields;
  }

  /**
   * Records each callback as a line such as "onMsg INITIAL OK".
   */
  public static class Recorder implements MamaSubscriptionCallback
  {
    public final BlockingQueue events = new LinkedBlockingQueue();

    /**
     * The next event, or null when none comes within five seconds.
     */
    public String next() throws InterruptedException
    {
      return (String) events.poll(5, TimeUnit.SECONDS);
    }

    public void onCreate(MamaSubscription subscription)
    {
      events.add("onCreate " + subscription.getSymbol());
    }

    public void onError(MamaSubscription subscription, short status, int platformError,
                        String subject, Exception cause)
    {
      events.add("onError " + MamaMsgStatus.stringForStatus(status));
    }

    public void onMsg(MamaSubscription subscription, MamaMsg msg)
    {
      events.add("onMsg " + MamaMsgType.stringForType(msg) + " " +
                 MamaMsgStatus.stringForStatus(msg));
    }

    public void onQuality(MamaSubscription subscription, short quality, short cause,
                          Object platformInfo)
    {
      events.add("onQuality " + MamaQuality.toString(quality));
    }

    public void onGap(MamaSubscription subscription)
    {
      events.add("onGap");
    }

    public void onRecapRequest(MamaSubscription subscription)
    {
      events.add("onRecapRequest");
    }
  }
}
