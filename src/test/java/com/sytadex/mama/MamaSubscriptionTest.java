/*
 * Runs subscriptions end to end through a router started by MamaTestSupport and a Feed, run on its
 * own thread, that serves IBM in NYSE. All tests share one transport named md, whose listener
 * records each connection event in transportEvents. A Recorder turns the subscription callbacks
 * into strings that the tests read in order. Subscriptions use a 0.5 second timeout and 4 retries,
 * which keeps the timeout test short. The tests cover an initial image followed by updates,
 * destroy and activate, an unknown symbol, a timeout after retries, gaps with and without
 * recovery, and a router restart.
 */
package com.sytadex.mama;

import com.sytadex.mama.stubs.Feed;
import com.sytadex.mama.stubs.Router;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Market data subscriptions against the feed stand-in, and against messages the test sends.
 */
public class MamaSubscriptionTest
{
  private static Router        router;
  private static MamaBridge    bridge;
  private static MamaTransport transport;
  /**
   * Static because the listener is added once in setUp; the restart test clears it before use.
   */
  private static BlockingQueue transportEvents = new LinkedBlockingQueue();

  @BeforeClass
  public static void setUp() throws Exception
  {
    router = MamaTestSupport.startRouter();
    bridge = Mama.loadBridge("wmw");
    MamaTestSupport.startInThread(new Runnable()
    {
      public void run()
      {
        try
        {
          Feed.main(new String[] { "NYSE", "IBM" });
        }
        catch (InterruptedException e)
        {
          // Ends with the test.
        }
      }
    });
    transport = new MamaTransport();
    transport.create("md", bridge);
    transport.addTransportListener(new MamaTransportListener()
    {
      public void onDisconnect(short cause, Object platformInfo)
      {
        transportEvents.add("onDisconnect " + MamaDQCause.toString(cause));
      }

      public void onReconnect(short cause, Object platformInfo)
      {
        transportEvents.add("onReconnect " + MamaDQCause.toString(cause));
      }

      public void onQuality(short cause, Object platformInfo)
      {
        // The quality is read when the event runs. MamaTransport sets it before enqueueing
        // listeners, so this sees the new value.
        transportEvents.add("onQuality " + MamaQuality.toString(transport.getQuality()));
      }
    });
    // Starts dispatching the default queue, which runs every subscription and transport callback
    // in these tests.
    Mama.start(bridge);
  }

  private static MamaSource source(String namespace)
  {
    MamaSource source = new MamaSource();
    source.setTransport(transport);
    source.setSymbolNamespace(namespace);
    return source;
  }

  private static MamaSubscription subscribe(MamaTestSupport.Recorder recorder, String namespace,
                                            String symbol, boolean requiresInitial)
  {
    MamaSubscription subscription = new MamaSubscription();
    // With a 0.5 s timer and 4 retries, retries go out at 0.5, 1.0, 1.5 and 2.0 s. At 2.5 s no
    // tries are left, so TIMEOUT is reported after 5 requests in about 2.5 s.
    subscription.setTimeout(0.5);
    subscription.setRetries(4);
    subscription.setRequiresInitial(requiresInitial);
    subscription.createSubscription(recorder, Mama.getDefaultQueue(bridge), source(namespace),
                                    symbol, null);
    return subscription;
  }

  /**
   * The next event that is not an update.
   */
  private static String nextNotUpdate(MamaTestSupport.Recorder recorder)
    throws InterruptedException
  {
    String event;
    // Skips the updates the feed keeps sending, so the tests can wait for other events.
    do
      event = recorder.next();
    while ("onMsg UPDATE OK".equals(event));
    return event;
  }

  private static MamaMsg marketData(short type, int seqNum)
  {
    MamaMsg msg = new MamaMsg();
    // Uses the reserved ids of type, status and sequence number, so the subscription sees an OK
    // message of that type carrying that sequence number.
    msg.addI32("type", MamaReservedFields.MsgType.getId(), type);
    msg.addI32("status", MamaReservedFields.MsgStatus.getId(), MamaMsgStatus.OK);
    msg.addI32("seq", MamaReservedFields.SeqNum.getId(), seqNum);
    return msg;
  }

  /**
   * Record the requests to a namespace that no feed serves, each as "TYPE SYMBOL", and answer
   * a recap request with a recap of sequence number 10.
   */
  private static BlockingQueue requests(String namespace)
  {
    final BlockingQueue requests = new LinkedBlockingQueue();
    final MamaPublisher replier = new MamaPublisher();
    // A null topic, since this publisher only replies to the requesters' inboxes.
    replier.create(transport, null);
    new MamaBasicSubscription().createBasicSubscription(new MamaBasicSubscriptionCallback()
    {
      public void onCreate(MamaBasicSubscription subscription) {}

      public void onError(MamaBasicSubscription subscription, short wombatStatus,
                          int platformError, String subject) {}

      public void onMsg(MamaBasicSubscription subscription, MamaMsg request)
      {
        requests.add(MamaMsgType.stringForType(request) + " " +
                     request.getString(MamaReservedFields.Symbol));
        // The reply reaches the subscription's inbox and ends its wait for an image; with a recap
        // at 10, the next expected update is 11.
        if (MamaMsgType.typeForMsg(request) == MamaMsgType.RECAP)
          replier.sendReplyToInbox(request, marketData(MamaMsgType.RECAP, 10));
      }
    }, transport, Mama.getDefaultQueue(bridge), "_REQUEST." + namespace, null);
    return requests;
  }

  @Test
  public void servedSymbolGetsInitialThenUpdatesUntilDestroyedAndAgainOnActivate()
    throws Exception
  {
    MamaTestSupport.Recorder recorder = new MamaTestSupport.Recorder();
    MamaSubscription subscription = subscribe(recorder, "NYSE", "IBM", true);
    assertEquals("onCreate IBM", recorder.next());
    assertEquals("onMsg INITIAL OK", recorder.next());
    assertEquals("onMsg UPDATE OK", recorder.next());
    assertEquals("onMsg UPDATE OK", recorder.next());

    subscription.destroy();
    assertFalse(subscription.isActive());
    // Clears the events first, so the empty poll shows that nothing, not even an already queued
    // message, is delivered after destroy.
    recorder.events.clear();
    assertNull(recorder.events.poll(1500, TimeUnit.MILLISECONDS));

    // Activating again resets the sequence number and requests a fresh initial image.
    subscription.activate();
    assertTrue(subscription.isActive());
    assertEquals("onCreate IBM", recorder.next());
    assertEquals("onMsg INITIAL OK", recorder.next());
    subscription.destroy();
  }

  @Test
  public void unservedSymbolGetsBadSymbol() throws Exception
  {
    MamaTestSupport.Recorder recorder = new MamaTestSupport.Recorder();
    subscribe(recorder, "NYSE", "NOPE", true);
    assertEquals("onCreate NOPE", recorder.next());
    // The image is delivered even though its status is not OK, but its sequence number is not
    // taken.
    assertEquals("onMsg INITIAL BAD_SYMBOL", recorder.next());
  }

  @Test
  public void unservedNamespaceTimesOutAfterTheRetries() throws Exception
  {
    BlockingQueue requests = requests("NONE");
    MamaTestSupport.Recorder recorder = new MamaTestSupport.Recorder();
    long start = System.currentTimeMillis();
    subscribe(recorder, "NONE", "IBM", true);
    assertEquals("onCreate IBM", recorder.next());
    assertEquals("onError TIMEOUT", recorder.next());
    // Checks the elapsed time against the 2.5 s worked out for the settings in subscribe.
    assertTrue(System.currentTimeMillis() - start >= 2500);
    // One initial request plus the 4 retries.
    assertEquals("[INITIAL IBM, INITIAL IBM, INITIAL IBM, INITIAL IBM, INITIAL IBM]",
                 requests.toString());
  }

  @Test
  public void gapCallsOnGapAndRecoversWithARecap() throws Exception
  {
    BlockingQueue requests = requests("GAP");
    MamaPublisher publisher = new MamaPublisher();
    publisher.create(transport, "GAP.X");

    MamaTestSupport.Recorder recorder = new MamaTestSupport.Recorder();
    // Without an initial image there is no wait, so updates are delivered at once, and the first
    // one sets the sequence number.
    subscribe(recorder, "GAP", "X", false);
    assertEquals("onCreate X", recorder.next());
    publisher.send(marketData(MamaMsgType.UPDATE, 1));
    publisher.send(marketData(MamaMsgType.UPDATE, 2));
    // Trace: 1 and 2 are delivered. 4 is not 2 + 1, so it brings onGap, onRecapRequest and a recap
    // request, and 4 is dropped. 5 is dropped while the recap is awaited, and the recap sets the
    // sequence number to 10.
    publisher.send(marketData(MamaMsgType.UPDATE, 4));
    publisher.send(marketData(MamaMsgType.UPDATE, 5));
    assertEquals("onMsg UPDATE OK", recorder.next());
    assertEquals("onMsg UPDATE OK", recorder.next());
    assertEquals("onGap", recorder.next());
    assertEquals("onRecapRequest", recorder.next());
    assertEquals("onMsg RECAP OK", recorder.next());
    assertEquals("[RECAP X]", requests.toString());
    publisher.send(marketData(MamaMsgType.UPDATE, 11));
    assertEquals("onMsg UPDATE OK", recorder.next());

    MamaTestSupport.Recorder unrecovered = new MamaTestSupport.Recorder();
    MamaSubscription subscription = subscribe(unrecovered, "GAP", "Y", false);
    // Set after creation, which still takes effect because the flag is read at each gap.
    subscription.setRecoverGaps(false);
    // The same publisher is created again on the second symbol's topic.
    publisher.create(transport, "GAP.Y");
    assertEquals("onCreate Y", unrecovered.next());
    publisher.send(marketData(MamaMsgType.UPDATE, 1));
    publisher.send(marketData(MamaMsgType.UPDATE, 3));
    assertEquals("onMsg UPDATE OK", unrecovered.next());
    assertEquals("onGap", unrecovered.next());
    // Without recovery, the update after the gap (3) is still delivered and becomes the new
    // sequence number.
    assertEquals("onMsg UPDATE OK", unrecovered.next());
  }

  @Test
  public void routerRestartTellsQualityAndRecoversTheGap() throws Exception
  {
    MamaTestSupport.Recorder recorder = new MamaTestSupport.Recorder();
    MamaSubscription subscription = subscribe(recorder, "NYSE", "IBM", true);
    assertEquals("onCreate IBM", recorder.next());
    assertEquals("onMsg INITIAL OK", recorder.next());

    transportEvents.clear();
    // Closing the router drops the transport's connection, and restarting on the same port lets it
    // reconnect.
    router.close();
    router = MamaTestSupport.startRouter(router.getPort());
    // Updates sent while the router was down are missed, so the next update is a gap and the
    // subscription asks for a recap.
    assertEquals("onQuality STALE", nextNotUpdate(recorder));
    assertEquals("onQuality OK", nextNotUpdate(recorder));
    assertEquals("onGap", nextNotUpdate(recorder));
    assertEquals("onRecapRequest", nextNotUpdate(recorder));
    assertEquals("onMsg RECAP OK", nextNotUpdate(recorder));
    // Each drop or return first calls onDisconnect or onReconnect, then onQuality, in the order
    // MamaTransport.onConnection uses.
    assertEquals("[onDisconnect DISCONNECT, onQuality STALE, onReconnect RECONNECT, " +
                 "onQuality OK]", transportEvents.toString());
    subscription.destroy();
  }
}
