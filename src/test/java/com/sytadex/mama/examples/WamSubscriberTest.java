/*
 * Runs WamSubscriber's main with "-S NYSE" on a daemon thread and calls its WAM methods over the
 * bus from a separate transport. wamRequest returns an empty list when no reply comes within five
 * seconds, so the first subscribe is retried up to five times while the subscriber starts. After
 * that, each call checks one reply: subscribe and unsubscribe, their errors for blank, missing and
 * unknown symbols, and a method that is disabled.
 */
package com.sytadex.mama.examples;

import com.sytadex.mama.Mama;
import com.sytadex.mama.MamaTestSupport;
import com.sytadex.mama.MamaTransport;
import com.sytadex.mama.WamInterfaceMama;

import java.util.ArrayList;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * WamSubscriber's own WAM methods, called over the bus while it runs.
 */
public class WamSubscriberTest
{
  @Test
  public void subscribeUnsubscribeAndDisabledDummyMethod() throws Exception
  {
    MamaTestSupport.startRouter();
    MamaTestSupport.startInThread(new Runnable()
    {
      public void run()
      {
        WamSubscriber.main(new String[] { "-S", "NYSE" });
      }
    });
    MamaTransport transport = new MamaTransport();
    transport.create("wam", Mama.loadBridge("wmw"));
    String prefix = Mama.getUserName() + "@" + WamInterfaceMama.GetLocalHostName() + ": ";

    ArrayList reply = new ArrayList();
    for (int i = 0; i < 5 && reply.isEmpty(); i++)
      reply = MamaTestSupport.wamRequest(transport, "mama.WamSubscriber.subscribe", "IBM");
    assertEquals(prefix + "Subscribed to: IBM", reply.get(0));
    // A blank symbol and a missing symbol give different errors.
    assertEquals(prefix + "Error: 'symbol' parameter empty",
                 MamaTestSupport.wamRequest(transport, "mama.all.subscribe", " ").get(0));
    assertEquals(prefix + "Error: 'symbol' parameter not found",
                 MamaTestSupport.wamRequest(transport, "mama.all.unsubscribe", null).get(0));
    assertEquals(prefix + "Removed subscription for IBM",
                 MamaTestSupport.wamRequest(transport, "mama.all.unsubscribe", "IBM").get(0));
    // A second unsubscribe of IBM fails because the first one removed it.
    assertEquals(prefix + "Error, not subscribed to IBM",
                 MamaTestSupport.wamRequest(transport, "mama.all.unsubscribe", "IBM").get(0));
    assertEquals(prefix + "This method is currently disabled",
                 MamaTestSupport.wamRequest(transport, "mama.all.dummymethod", null).get(0));
  }
}
