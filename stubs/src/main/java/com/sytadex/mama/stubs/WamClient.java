/*
 * STAND-IN: the WAM management console is not part of this project. This stand-in sends one WAM
 * request and prints the replies.
 */
package com.sytadex.mama.stubs;

import com.sytadex.mama.Mama;
import com.sytadex.mama.MamaBridge;
import com.sytadex.mama.MamaDictionary;
import com.sytadex.mama.MamaInbox;
import com.sytadex.mama.MamaInboxCallback;
import com.sytadex.mama.MamaMsg;
import com.sytadex.mama.MamaMsgField;
import com.sytadex.mama.MamaMsgFieldIterator;
import com.sytadex.mama.MamaPublisher;
import com.sytadex.mama.MamaTransport;
import com.sytadex.mama.WamInterfaceMama;

/**
 * Stand-in WAM client. Usage: WamClient TOPIC [ARG...]
 * Sends one request on TOPIC (such as mama.all.help) of the "wam" transport, the arguments
 * joined with the WAM separator, then prints every field of every reply for two seconds.
 */
public class WamClient
{
  public static void main(String[] args) throws InterruptedException
  {
    if (args.length < 1)
    {
      System.err.println("Usage: WamClient TOPIC [ARG...]");
      System.exit(1);
    }
    System.setProperty("mama.wam.enabled", "false");
    MamaBridge bridge = Mama.loadBridge("wmw");
    Mama.open();
    MamaTransport transport = new MamaTransport();
    transport.create("wam", bridge);

    MamaInbox inbox = new MamaInbox();
    inbox.create(transport, Mama.getDefaultQueue(bridge), new MamaInboxCallback()
    {
      public void onMsg(MamaInbox inbox, MamaMsg msg)
      {
        msg.iterateFields(new MamaMsgFieldIterator()
        {
          public void onField(MamaMsg msg, MamaMsgField field, MamaDictionary dictionary,
                              Object closure)
          {
            System.out.println(field.getString());
          }
        }, null, null);
      }
    });

    MamaMsg request = new MamaMsg();
    // No arguments: no argument field at all.
    if (args.length > 1)
    {
      StringBuffer joined = new StringBuffer(args[1]);
      for (int i = 2; i < args.length; i++)
        joined.append(WamInterfaceMama.getParamSep()).append(args[i]);
      request.addString("args", 1, joined.toString());
    }
    MamaPublisher publisher = new MamaPublisher();
    publisher.create(transport, args[0]);
    publisher.sendFromInbox(inbox, request);

    Mama.start(bridge);
    Thread.sleep(2000);
    Mama.close();
  }
}
