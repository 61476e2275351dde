/*
 * Checks managed subscriptions against a separate WorldView JVM that resolves symbols and weights
 * sources, fed by two in-process Feed threads that publish IBM and MSFT under NYSE and ARCA. setUp
 * starts the router first, because the child JVM, the feeds and the shared transport all connect
 * to the port it sets. setUp then waits for the child's ready line and drains the rest of its
 * output on a daemon thread. Each test builds its own manager over the shared queue and transport,
 * subscribes with Recorders and reads their events in order. setWeight steers the child by writing
 * commands to its standard input. Source weights live in that one child process, so a test that
 * changes them restores them.
 */
package com.sytadex.mama.enterprise;

import com.sytadex.mama.Mama;
import com.sytadex.mama.MamaBridge;
import com.sytadex.mama.MamaException;
import com.sytadex.mama.MamaQueue;
import com.sytadex.mama.MamaSubscription;
import com.sytadex.mama.MamaTestSupport;
import com.sytadex.mama.MamaTransport;
import com.sytadex.mama.stubs.Feed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Managed subscriptions resolved through the WorldView stand-in (stubs/worldview.txt), with a
 * feed of NYSE and one of ARCA.
 */
public class MamaSubscriptionManagerTest
{
  private static Process       worldView;
  private static MamaBridge    bridge;
  private static MamaQueue     queue;
  private static MamaTransport transport;

  @BeforeClass
  public static void setUp() throws Exception
  {
    MamaTestSupport.startRouter();
    // Same Java and classpath as the test, plus the port, so the child finds the router just
    // started.
    worldView = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
        System.getProperty("java.class.path"),
        "-Dmama.wmw.port=" + System.getProperty("mama.wmw.port"),
        "com.sytadex.mama.stubs.WorldView").redirectErrorStream(true).start();
    final BufferedReader out = new BufferedReader(
        new InputStreamReader(worldView.getInputStream()));
    // If the child exits before printing its ready line, readLine returns null and setUp fails
    // with a NullPointerException.
    while (!out.readLine().startsWith("WorldView ready"))
      ;
    MamaTestSupport.startInThread(new Runnable()
    {
      public void run()
      {
        try
        {
          // Keeps reading so the child never blocks on a full output pipe.
          while (out.readLine() != null)
            ;
        }
        catch (Exception e)
        {
          // The stand-in ended.
        }
      }
    });
    startFeed("NYSE");
    startFeed("ARCA");
    bridge = Mama.loadBridge("wmw");
    queue = Mama.getDefaultQueue(bridge);
    transport = new MamaTransport();
    transport.create("worldview", bridge);
    Mama.start(bridge);
  }

  @AfterClass
  public static void tearDown()
  {
    worldView.destroy();
  }

  private static void startFeed(final String namespace)
  {
    MamaTestSupport.startInThread(new Runnable()
    {
      public void run()
      {
        try
        {
          // Publishes IBM and MSFT under the given namespace until the thread is interrupted.
          Feed.main(new String[] { namespace, "IBM", "MSFT" });
        }
        catch (InterruptedException e)
        {
          // Ends with the test.
        }
      }
    });
  }

  private static MamaSubscriptionManager initializedManager(String symbology) throws Exception
  {
    // Counted down by onInitialization. If that does not happen within five seconds, the assertion
    // below fails the test before any subscription is made.
    final CountDownLatch initialized = new CountDownLatch(1);
    MamaSubscriptionManager manager =
      new MamaSubscriptionManager(queue, transport, bridge, symbology);
    manager.setCallback(new MamaSubscriptionManagerCallback()
    {
      public void onInitialization()
      {
        initialized.countDown();
      }
    });
    manager.initialize();
    assertTrue(initialized.await(5, TimeUnit.SECONDS));
    return manager;
  }

  private static void setWeight(String source, int weight) throws Exception
  {
    OutputStream in = worldView.getOutputStream();
    // The command reaches the child only on flush, because the stream may buffer it otherwise.
    in.write(("weight EQUITIES " + source + " " + weight + "\n").getBytes());
    in.flush();
  }

  @Test
  public void subscriptionOnTopWeightedMappedSymbolOncePerSymbolUntilDeactivated()
    throws Exception
  {
    MamaSubscriptionManager manager = initializedManager("ISIN");
    MamaTestSupport.Recorder recorder = new MamaTestSupport.Recorder();
    // The ISIN is expected to resolve to ticker IBM on NYSE, the top-weighted source at the start.
    MamaManagedSubscription managed =
      new MamaManagedSubscription(queue, recorder, "US4592001014", manager, null);
    assertEquals("onCreate IBM", recorder.next());
    assertEquals("onMsg UPDATE OK", recorder.next());
    assertEquals("NYSE", managed.getSource());
    assertEquals("IBM", managed.getSubscSymbol());
    assertTrue(managed.checkDebugLevel(Level.INFO));

    try
    {
      // The same symbol on the same manager is refused while the first subscription is active.
      new MamaManagedSubscription(queue, recorder, "US4592001014", manager, null);
      fail();
    }
    catch (MamaException e)
    {
      assertEquals("Could not add subscription to manager", e.getMessage());
    }

    MamaSubscription active = managed.getActiveSubscription();
    managed.deactivate();
    assertFalse(active.isActive());
    assertNull(managed.getActiveSubscription());
    MamaTestSupport.Recorder again = new MamaTestSupport.Recorder();
    // After deactivate the symbol may be added again and gets a fresh onCreate.
    new MamaManagedSubscription(queue, again, "US4592001014", manager, null);
    assertEquals("onCreate IBM", again.next());
  }

  @Test
  public void weightUpdateSwitchesSource() throws Exception
  {
    MamaSubscriptionManager manager = initializedManager("TICKER");
    MamaTestSupport.Recorder recorder = new MamaTestSupport.Recorder();
    final MamaManagedSubscription managed =
      new MamaManagedSubscription(queue, recorder, "MSFT", manager, null);
    final BlockingQueue switches = new LinkedBlockingQueue();
    managed.setOnSourceSwitchCallback(new IMamaManagedSubscriptionSourceSwitch()
    {
      public void onSourceSwitch(MamaManagedSubscription subscription)
      {
        switches.add(subscription.getSource());
      }
    });
    MamaTestSupport.Recorder arcaOnly = new MamaTestSupport.Recorder();
    // ORCL gets no onCreate at first, and it only gets one once ARCA becomes the top source.
    new MamaManagedSubscription(queue, arcaOnly, "ORCL", manager, null);
    MamaTestSupport.Recorder ibm = new MamaTestSupport.Recorder();
    MamaManagedSubscription deactivated =
      new MamaManagedSubscription(queue, ibm, "IBM", manager, null);
    assertEquals("onCreate MSFT", recorder.next());
    assertEquals("onCreate IBM", ibm.next());
    // Deactivated before the switch, so the switch must not resubscribe it (checked at 524).
    deactivated.deactivate();
    ibm.events.clear();
    MamaSubscription first = managed.getActiveSubscription();
    MamaTransport nyse = managed.getTransport();

    // Raising ARCA_FEED to 30 puts it above NYSE and triggers the switch for every managed
    // subscription on this manager.
    setWeight("ARCA_FEED", 30);
    try
    {
      assertEquals("ARCA", switches.poll(5, TimeUnit.SECONDS));
      assertEquals("onCreate ORCL", arcaOnly.next());
      assertNull(ibm.events.poll(1, TimeUnit.SECONDS));
      // Reactivating after the switch subscribes on the new top source, ARCA.
      deactivated.activate();
      assertEquals("onCreate IBM", ibm.next());
      assertEquals("ARCA", deactivated.getSource());
      assertFalse(first.isActive());
      assertTrue(managed.getActiveSubscription().isActive());
      // The switch moves the subscription to a different transport object as well as a new
      // subscription.
      assertFalse(nyse == managed.getTransport());
      String event;
      // Updates already queued from the old NYSE subscription may arrive before the new onCreate,
      // so they are skipped.
      do
        event = recorder.next();
      while ("onMsg UPDATE OK".equals(event));
      assertEquals("onCreate MSFT", event);
      assertEquals("onMsg UPDATE OK", recorder.next());
    }
    finally
    {
      // Restores ARCA's weight so other tests see NYSE on top again. The switch back is checked
      // just after.
      setWeight("ARCA_FEED", 10);
    }
    assertEquals("NYSE", switches.poll(5, TimeUnit.SECONDS));
  }

  @Test
  public void fullBatchIsSentWithoutWaitingForTheBatchTime() throws Exception
  {
    MamaSubscriptionManager manager = initializedManager("TICKER");
    // With a batch of two and a long batch time, one symbol waits, and the second fills the batch
    // and sends both.
    manager.setSymbologyRequestBatchSize(2);
    manager.setSymbologyRequestBatchTime(60);
    MamaTestSupport.Recorder ibm = new MamaTestSupport.Recorder();
    MamaTestSupport.Recorder msft = new MamaTestSupport.Recorder();
    new MamaManagedSubscription(queue, ibm, "IBM", manager, null);
    // A one-second silence shows IBM is held until the batch fills.
    assertNull(ibm.events.poll(1, TimeUnit.SECONDS));
    new MamaManagedSubscription(queue, msft, "MSFT", manager, null);
    assertEquals("onCreate IBM", ibm.next());
    assertEquals("onCreate MSFT", msft.next());
  }

  @Test
  public void symbolsAddedBeforeInitializationAreResolvedAfterIt() throws Exception
  {
    MamaSubscriptionManager manager =
      new MamaSubscriptionManager(queue, transport, bridge, "TICKER");
    // A batch size of 1 sends each symbol on its own once initialize runs.
    manager.setSymbologyRequestBatchSize(1);
    MamaTestSupport.Recorder ibm = new MamaTestSupport.Recorder();
    MamaTestSupport.Recorder msft = new MamaTestSupport.Recorder();
    new MamaManagedSubscription(queue, ibm, "IBM", manager, null);
    new MamaManagedSubscription(queue, msft, "MSFT", manager, null);
    // Both symbols were added before initialize and are resolved only after it. No latch is used
    // here, so Recorder.next waits up to five seconds.
    manager.initialize();
    assertEquals("onCreate IBM", ibm.next());
    assertEquals("onCreate MSFT", msft.next());
  }
}
