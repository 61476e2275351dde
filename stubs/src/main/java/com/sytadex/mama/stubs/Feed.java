/*
 * STAND-IN: the market data feed is not part of this project. This stand-in serves a few
 * symbols of one namespace, with a made-up price.
 */
package com.sytadex.mama.stubs;

import com.sytadex.mama.Mama;
import com.sytadex.mama.MamaBasicSubscription;
import com.sytadex.mama.MamaBasicSubscriptionCallback;
import com.sytadex.mama.MamaBridge;
import com.sytadex.mama.MamaMsg;
import com.sytadex.mama.MamaMsgStatus;
import com.sytadex.mama.MamaMsgType;
import com.sytadex.mama.MamaPublisher;
import com.sytadex.mama.MamaQueue;
import com.sytadex.mama.MamaReservedFields;
import com.sytadex.mama.MamaTimer;
import com.sytadex.mama.MamaTimerCallback;
import com.sytadex.mama.MamaTransport;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Random;

/**
 * Stand-in feed. Usage: Feed NAMESPACE SYMBOL...
 * Answers the initial and recap requests of its namespace (topic _REQUEST.NAMESPACE) with an
 * image, or with status BAD_SYMBOL for a symbol it doesn't serve, and publishes an UPDATE of each
 * symbol on NAMESPACE.SYMBOL every second, with the next sequence number.
 */
public class Feed
{
  private static final Random myRandom = new Random();

  public static void main(String[] args) throws InterruptedException
  {
    if (args.length < 2)
    {
      System.err.println("Usage: Feed NAMESPACE SYMBOL...");
      System.exit(1);
    }
    final String namespace = args[0];
    System.setProperty("mama.wam.enabled", "false");
    MamaBridge bridge = Mama.loadBridge("wmw");
    Mama.open();
    MamaQueue queue = Mama.getDefaultQueue(bridge);
    final MamaTransport transport = new MamaTransport();
    transport.create(null, bridge);

    // symbol -> int[] { sequence number, price }; local, so feeds may share a process.
    final LinkedHashMap symbols = new LinkedHashMap();
    final LinkedHashMap publishers = new LinkedHashMap();
    for (int i = 1; i < args.length; i++)
    {
      symbols.put(args[i], new int[] { 0, 10000 });
      MamaPublisher publisher = new MamaPublisher();
      publisher.create(transport, namespace + "." + args[i]);
      publishers.put(args[i], publisher);
    }

    final MamaPublisher replier = new MamaPublisher();
    replier.create(transport, null);
    new MamaBasicSubscription().createBasicSubscription(new MamaBasicSubscriptionCallback()
    {
      public void onCreate(MamaBasicSubscription subscription) {}

      public void onError(MamaBasicSubscription subscription, short wombatStatus,
                          int platformError, String subject) {}

      public void onMsg(MamaBasicSubscription subscription, MamaMsg request)
      {
        String symbol = request.getString(MamaReservedFields.Symbol);
        short type = (short) request.getI32(MamaReservedFields.MsgType);
        int[] data = (int[]) symbols.get(symbol);
        MamaMsg reply = new MamaMsg();
        addType(reply, type, data == null ? MamaMsgStatus.BAD_SYMBOL : MamaMsgStatus.OK);
        if (data != null)
          addData(reply, data);
        System.out.println(MamaMsgType.stringForType(reply) + " " + symbol + ": " +
                           MamaMsgStatus.stringForStatus(reply));
        replier.sendReplyToInbox(request, reply);
      }
    }, transport, queue, "_REQUEST." + namespace, null);

    new MamaTimer().create(queue, new MamaTimerCallback()
    {
      public void onTimer(MamaTimer timer)
      {
        for (Iterator i = symbols.keySet().iterator(); i.hasNext();)
        {
          String symbol = (String) i.next();
          int[] data = (int[]) symbols.get(symbol);
          data[0]++;
          data[1] += myRandom.nextInt(11) - 5;
          MamaMsg update = new MamaMsg();
          addType(update, MamaMsgType.UPDATE, MamaMsgStatus.OK);
          addData(update, data);
          ((MamaPublisher) publishers.get(symbol)).send(update);
        }
      }
    }, 1.0);

    System.out.println("Feed of " + namespace + " serving " + symbols.keySet());
    Mama.start(bridge);
    Thread.currentThread().join();
  }

  private static void addType(MamaMsg msg, short type, short status)
  {
    msg.addI32(MamaReservedFields.MsgType.getName(), MamaReservedFields.MsgType.getId(), type);
    msg.addI32(MamaReservedFields.MsgStatus.getName(), MamaReservedFields.MsgStatus.getId(),
               status);
  }

  private static void addData(MamaMsg msg, int[] data)
  {
    msg.addI32(MamaReservedFields.SeqNum.getName(), MamaReservedFields.SeqNum.getId(), data[0]);
    msg.addI32("Price", 200, data[1]);
  }
}
