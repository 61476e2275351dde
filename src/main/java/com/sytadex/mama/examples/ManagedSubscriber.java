/*
 * Reads options and symbols from the command line, loads and opens the bridge, and connects one
 * transport that the subscription manager works through. Managed subscriptions are not created in
 * main: the manager's onInitialization callback calls subscribe, which creates one per symbol,
 * each with its own SubscriptionCallback that prints its messages, errors and source switches. The
 * static fields carry the parsed options, plus the queue and manager that main sets and subscribe
 * later reads. After starting the bridge, the main thread blocks for good, and all output comes
 * from callbacks on the default queue.
 */
package com.sytadex.mama.examples;

import com.sytadex.mama.Mama;
import com.sytadex.mama.MamaBridge;
import com.sytadex.mama.MamaMsg;
import com.sytadex.mama.MamaMsgStatus;
import com.sytadex.mama.MamaMsgType;
import com.sytadex.mama.MamaQueue;
import com.sytadex.mama.MamaSubscription;
import com.sytadex.mama.MamaSubscriptionCallback;
import com.sytadex.mama.MamaTransport;
import com.sytadex.mama.enterprise.IMamaManagedSubscriptionSourceSwitch;
import com.sytadex.mama.enterprise.MamaManagedSubscription;
import com.sytadex.mama.enterprise.MamaSubscriptionManager;
import com.sytadex.mama.enterprise.MamaSubscriptionManagerCallback;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Demonstration of managed subscriptions: each symbol is resolved through the WorldView
 * service and subscribed on the top weighted source of its group, switching source when the
 * weights change.
 */
public class ManagedSubscriber {
  // Members
  private static String middleware = "wmw";
  /**
   * Stays null when -tport is not given, and is passed as-is to MamaTransport.create, which
   * accepts a null name.
   */
  private static String transportName = null;
  private static String symbologyName = null;
  private static boolean logRequests = false;
  /**
   * Every argument that parseCommandLine does not take as an option or option value is added here
   * as a symbol.
   */
  private static final ArrayList symbols = new ArrayList();
  private static MamaQueue queue = null;
  private static MamaSubscriptionManager manager = null;

  /**
   * Application usage help.
   */
  private static void usage() {
    final String HELP = "Demonstration of managed subscriptions resolved through WorldView\n" +
      "Usage:\n" +
      "  ManagedSubscriber -symbology name [Options] symbol...\n" +
      "Options:\n" +
      "  -tport transport   transport name\n" +
      "  -m middleware      middleware name (default wmw)\n" +
      "  -v                 log the WorldView requests and responses\n" +
      "  -?|--help          show this help";

    System.out.println(HELP);
    // The process ends here, so the option branches in parseCommandLine can call usage without
    // returning afterwards.
    System.exit(0);
  }

  /**
   * Application entry point.
   *
   * @param args command-line arguments
   */
  public static void main(String[] args) {
    parseCommandLine(args);
    // Both are required: a symbology for the manager and at least one symbol to subscribe to.
    if (symbologyName == null || symbols.isEmpty()) {
      System.err.println("Error: symbology or symbols not specified");
      System.exit(1);
    }

    try {
      MamaBridge bridge = Mama.loadBridge(middleware);
      Mama.setApplicationName("ManagedSubscriber");
      Mama.open();
      queue = Mama.getDefaultQueue(bridge);

      // The transport the WorldView service is reached on; the sources bring their own.
      MamaTransport transport = new MamaTransport();
      transport.create(transportName, bridge);

      // The manager gets the queue its callbacks run on, the transport and bridge it works
      // through, and the symbology that symbols are resolved in.
      manager = new MamaSubscriptionManager(queue, transport, bridge, symbologyName);
      if (logRequests)
        manager.enableRequestResponseLogging();
      manager.setCallback(new MamaSubscriptionManagerCallback() {
        public void onInitialization() {
          System.out.println("onInitialization");
          // Subscribing happens only from this callback, so no managed subscription is created
          // before the manager reports that it is initialized.
          subscribe();
        }
      });
      manager.initialize();

      System.out.println("Type CTRL-C to exit.");
      Mama.start(bridge);
      // A thread joining itself waits forever, which keeps main alive while the queue runs
      // callbacks; the process ends only through System.exit or an outside kill.
      Thread.currentThread().join();
    } catch (Exception e) {
      e.printStackTrace();
      System.exit(1);
    }
  }

  /**
   * Create a managed subscription for each symbol.
   */
  private static void subscribe() {
    Iterator i = symbols.iterator();
    while (i.hasNext()) {
      // A separate callback object for each symbol, because its print methods read the symbol and
      // current source from its own managed field.
      SubscriptionCallback callback = new SubscriptionCallback();
      callback.managed = new MamaManagedSubscription(queue, callback, (String)i.next(), manager,
                                                     null);
      // The same object is also told of source switches, so one object reports everything for its
      // symbol.
      callback.managed.setOnSourceSwitchCallback(callback);
    }
  }

  /**
   * Parse command-line arguments.
   *
   * @param args the arguments passed in to main
   */
  private static void parseCommandLine(String[] args) {
    if (args.length < 1) usage();

    // The index moves inside each branch: by two past an option and its value, by one past a flag
    // or a symbol.
    for (int i = 0; i < args.length; /**/) {
      if (args[i].equals("-symbology")) {
        // An option given as the last argument, with no value after it, shows the help and exits.
        if (i + 1 == args.length) usage();
        symbologyName = args[i+1];
        i += 2;
      } else if (args[i].equals("-tport")) {
        if (i + 1 == args.length) usage();
        transportName = args[i+1];
        i += 2;
      } else if (args[i].equals("-m")) {
        if (i + 1 == args.length) usage();
        middleware = args[i+1];
        i += 2;
      } else if (args[i].equals("-v")) {
        logRequests = true;
        ++i;
      } else if (args[i].equals("--help") || args[i].equals("-?")) {
        usage();
      } else {
        // Any unmatched argument becomes a symbol, including an unknown one that starts with a
        // dash, such as "-x".
        symbols.add(args[i]);
        ++i;
      }
    }
  }

  /**
   * Prints what arrives on one managed subscription, and its source switches.
   */
  private static class SubscriptionCallback
      implements MamaSubscriptionCallback, IMamaManagedSubscriptionSourceSwitch {
    private MamaManagedSubscription managed;

    /**
     * Symbol and source are read from the managed subscription, because it may switch its
     * underlying source while this callback stays the same.
     */
    public void onMsg(MamaSubscription s, MamaMsg msg) {
      System.out.println("onMsg [" + managed.getSymbol() + "] from " + managed.getSource() +
                         ": " + MamaMsgType.stringForType(msg) + ", " +
                         MamaMsgStatus.stringForStatus(msg));
    }

    public void onSourceSwitch(MamaManagedSubscription subscription) {
      System.out.println("Source switch [" + subscription.getSymbol() + "] now from " +
                         subscription.getSource());
    }

    public void onCreate(MamaSubscription s) {
      System.out.println("onCreate [" + managed.getSymbol() + "] from " + managed.getSource());
    }

    public void onError(MamaSubscription s, short type, int errorCode, String subject,
                        Exception cause) {
      System.err.println("Symbol=[" + managed.getSymbol() + "] : error " +
                         MamaMsgStatus.stringForStatus(type));
    }

    public void onQuality(MamaSubscription s, short quality, short cause, Object platformInfo) {}

    public void onGap(MamaSubscription s) {}

    public void onRecapRequest(MamaSubscription s) {}
  }
}
