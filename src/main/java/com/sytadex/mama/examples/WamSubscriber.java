package com.sytadex.mama.examples;

import com.sytadex.mama.Mama;
import com.sytadex.mama.MamaBridge;
import com.sytadex.mama.MamaDQCause;
import com.sytadex.mama.MamaMsg;
import com.sytadex.mama.MamaMsgStatus;
import com.sytadex.mama.MamaMsgType;
import com.sytadex.mama.MamaQuality;
import com.sytadex.mama.MamaQueue;
import com.sytadex.mama.MamaSource;
import com.sytadex.mama.MamaSubscription;
import com.sytadex.mama.MamaSubscriptionCallback;
import com.sytadex.mama.MamaTransport;
import com.sytadex.mama.MamaTransportListener;
import com.sytadex.wam.WamMethod;
import com.sytadex.wam.WamMethodType;
import com.sytadex.wam.WamParam;
import com.sytadex.wam.WamParamList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/** 
 * Demonstration of how MAMA applications can be controlled
 * over the WAM (Wombat Application Management) interface
 */
public class WamSubscriber {
  // Members
  private static MamaTransport transport = null;
  private static String middleware = "wmw";
  private static MamaBridge bridge = null;
  private static MamaSource source = null;
  private static MamaQueue queue = null;
  private static String transportName = null;
  private static String sourceName = "";
  private static final ArrayList subscriptions = new ArrayList();
  private static final SubscriptionCallback callback = new SubscriptionCallback();

  private final static Logger logger = Logger.getLogger("com.sytadex.mama");
  private static Level realLevel;
  
  /**
   * Application usage help.
   */   
  private static void usage() {
    // Exits with status 0 after printing, so asking for help, giving no arguments at all, or an
    // option without its value, ends the program before MAMA is touched.
    final String HELP = "Demonstration of how MAMA applications can be controlled\n" +
      "over the WAM (Wombat Application Management) interface\n" +
      "Usage:\n" +
      "  WamSubscriber -S sourceName [Options]\n" +
      "Options:\n" +
      "  -tport transport   transport name\n" +
      "  -v                 increase mama verbosity\n" +
      "  -?|--help          show this help";

    System.out.println(HELP);
    System.exit(0);
  }

  /**
   * Application entry point.
   *
   * @param args command-line arguments
   */
  public static void main(String[] args) {
    parseCommandLine(args);
    
    // At least a source (feed) must be specified
    if (sourceName.length() < 1) {
      System.err.println("Error: source name not specified");
      System.exit(1);
    }
    
    // The join on the current thread never returns by itself, so this block is only left by an
    // exception.
    try {
      // Initialize and open MAMA, creating a transport and getting the default queue.
      initializeMama();
      
      // Main processing
      System.out.println("Type CTRL-C to exit.");
      // Runs after initializeMama so the bridge, queue, transport and WAM methods all exist when
      // dispatch starts.
      Mama.start(bridge);
      
      // Block the main thread indefinitely
      Thread.currentThread().join();
    } catch (Exception e) {
      if (e.getCause() != null) e.getCause().printStackTrace();
      e.printStackTrace();
      System.exit(1);
    } finally {
      shutdown();
    }
  }

  /**
   * Cleanup.
   */
  private static void shutdown() {
    // Unsubscribe any subscriptions still active
    Iterator i = subscriptions.iterator();
    while (i.hasNext()) {
      MamaSubscription s = (MamaSubscription)i.next();
      s.destroy();
    }

    // Destroy the transport
    if (transport != null) {
      transport.destroy();
    }

    // Shutdown Mama
    Mama.close();
  }

  /**
   * Initialize MAMA.
   */
  private static void initializeMama() {
    // Load the bridge
    try {
      // The bridge name defaults to "wmw" and can be replaced with -m before this runs.
      bridge = Mama.loadBridge(middleware);
      Mama.setApplicationName("WamSubscriber");

      // Open MAMA
      Mama.open();

      // Get the default queue
      queue = Mama.getDefaultQueue(bridge);
    }
    catch (Exception e) {
      e.printStackTrace();
      System.out.println("Failed to initialize MAMA");
      System.exit(1);
    }

    // Create transport and a listener which is notified of transport
    // disconnects and reconnects
    transport = new MamaTransport();
    // A null transportName is passed through as is when -tport was not given.
    transport.create(transportName, bridge);
    transport.addTransportListener(new MamaTransportListener() {
      public void onDisconnect(short cause, Object platformInfo)
      {
        System.out.println("TRANSPORT DISCONNECTED!");
      }
      public void onReconnect(short cause, Object platformInfo)
      {
        System.out.println("TRANSPORT RECONNECTED!");
      }
      public void onQuality(short cause, Object platformInfo) {
        System.out.println("TRANSPORT QUALITY!");
        // Reads the transport's current quality; the cause passed to the callback is printed
        // beside it.
        short quality    = transport.getQuality();
        System.out.println("Transport quality is now " +
                           MamaQuality.toString(quality)+
                           ", cause "                 +
                           MamaDQCause.toString(cause)+
                           ", platformInfo: "         +
                           platformInfo); 
      }
    });

    // Every subscription made by the 'subscribe' WAM method uses this source, so the transport and
    // namespace apply to all of them.
    source = new MamaSource();
    source.setTransport(transport);
    source.setSymbolNamespace(sourceName);

    // Add our WAM methods
    Mama.addWamMethod(new WamMethodSubscribe());
    Mama.addWamMethod(new WamMethodUnsubscribe());
    Mama.addWamMethod(new dummyMethod());

    // Now disable the dummy method
    Mama.disableWamMethod("dummyMethod");
  }

  /**
   * Parse command-line arguments.
   *
   * @param args the arguments passed in to main
   */
  private static void parseCommandLine(String[] args) {
    if (args.length < 1) usage();
    
    // Process command-line arguments
    for (int i = 0; i < args.length; /**/) {
      if (args[i].equals("-source") || args[i].equals("-S")) {
        if (i + 1 == args.length) usage();
        sourceName = args[i+1];
        i+=2;
      } else if (args[i].equals("-tport")) {
        if (i + 1 == args.length) usage();
        transportName = args[i+1];
        i+=2;
      } else if (args[i].equals("--help") || args[i].equals("-?")) {
        usage();
      } else if (args[i].equals("-v")) {
        // Each -v lowers the log level one step. For example, -v gives FINE, -v -v gives FINER,
        // and a third or later -v gives FINEST.
        realLevel = (realLevel == null ? Level.FINE :
                     realLevel == Level.FINE ? Level.FINER : Level.FINEST);
        Mama.enableLogging(realLevel);
        ++i;
      } else if (args[i].equals("-m")) {
	      if (i + 1 == args.length) usage();
	      middleware = args[i+1];
	      i += 2;
      } else {
        System.err.println("Error: unrecognized parameter: " + args[i]);
        System.exit(1);
      }
    }
  }
    
  /**
   * Subscription callback that tracks created subscriptions and processes
   * messages on them.
   */
  private static class SubscriptionCallback implements MamaSubscriptionCallback {
    /**
     * Process a message received on a subscription
     */
    public void onMsg(MamaSubscription s, MamaMsg msg) {
      try {
        switch (MamaMsgType.typeForMsg(msg)) {
          // Delete and expire messages end the subscription.
          case MamaMsgType.DELETE:
          case MamaMsgType.EXPIRE:
            s.destroy();
            subscriptions.remove(s);
            return;
        }
  
        switch (MamaMsgStatus.statusForMsg(msg)) {
        // A bad symbol, no entitlement or a symbol not found end the subscription in the same way
        // as the two types above.
        case MamaMsgStatus.BAD_SYMBOL:
        case MamaMsgStatus.NOT_ENTITLED:
        case MamaMsgStatus.NOT_FOUND:
          s.destroy();
          subscriptions.remove(s);
          return;
        }
      }
      catch (Exception ex) {
      	ex.printStackTrace();
      	// Any failure while classifying a message stops the whole process, with exit status 0.
      	System.exit(0);
      }
      System.out.println("onMsg [" +
              s.getSymbol() +
              "] " +
              MamaMsgType.stringForType(msg) +
              ", " +
              MamaMsgStatus.stringForStatus(msg));
    }

    /**
     * Process the creation of a subscription
     */
    public void onCreate(MamaSubscription s) {
      // Only subscriptions that reach onCreate can later be found by 'unsubscribe' or destroyed by
      // shutdown.
      subscriptions.add(s);
      System.out.println("onCreate [" + s.getSymbol() + "]");
    }

    /**
     * Process an error on a subscription
     */
    public void onError(MamaSubscription s, short type, int errorCode, String subject, Exception cause) {
      System.err.println("Symbol=[" +
              s.getSymbol() +
              "] : " +
              "An error occurred creating subscription: " +
              MamaMsgStatus.stringForStatus(type));
    }

    public void onQuality(MamaSubscription s, short quality, short cause, Object platformInfo) {
        System.err.println(s.getSymbol() +
                ": quality is now " + MamaQuality.toString(quality) +
                ", cause " + cause +
                ", platformInfo: " + platformInfo);
    }

    public void onGap(MamaSubscription s) {
        System.err.println(s.getSymbol() +
                ": gap detected ");
    }
    
    public void onRecapRequest(MamaSubscription s) {
        System.err.println(s.getSymbol() +
                ": recap requested ");
    }
  }

  /**
   * A class representing the WAM method 'subscribe' for subscribing to items
   */
  private static class WamMethodSubscribe extends WamMethod { 
    public WamMethodSubscribe() {
      super("subscribe", WamMethodType.WAM_METHOD_ACTION, "Subscribe to a symbol");
      addArgParamDef("Symbol", "Symbol name", "MSFT", false);
      addResultParamDef("Status", "Mama status message");
    }

    /**
     * Each message is both printed locally and returned to the WAM caller as the "Status" result.
     */
    private void doMsg(String msg, WamParamList results) {
      System.out.println(msg);
      results.add("Status", msg);
    }

    public void invoke(WamParamList args, WamParamList results) {
      // Get parameter from args (default param)
      WamParam symbolParam = args.getParam("symbol");
      if (symbolParam == null) {
        doMsg("Error: 'symbol' parameter not found", results);
        return;
      }
      // Blank and whitespace-only symbols are rejected before a subscription is created.
      if (symbolParam.getValue().trim().length() == 0) {
        doMsg("Error: 'symbol' parameter empty", results);
        return;
      }

      // Create Subscription
      MamaSubscription s = new MamaSubscription();
      s.createSubscription(callback, queue, source, symbolParam.getValue(), null);

      // Reported as soon as the request is made; the subscription joins the tracked list only when
      // onCreate fires.
      doMsg("Subscribed to: " + symbolParam.getValue(), results);
    }
  }; 

  /**
   * A class representing the WAM method 'unsubscribe'
   */
  private static class WamMethodUnsubscribe extends WamMethod {
    public WamMethodUnsubscribe() {
      super("unsubscribe", WamMethodType.WAM_METHOD_ACTION, "Remove the subscription for a symbol");
      addArgParamDef("Symbol", "The name of the symbol to be unsubscribed", "MSFT", false);
      addResultParamDef("Status", "Mama status message");
    }

    private void doMsg(String msg, WamParamList results) {
      System.out.println(msg);
      results.add("Status", msg);
    }

    public void invoke(WamParamList args, WamParamList results) {
      // Get parameter from args (default param)
      WamParam p = args.getParam("symbol");
      if (p == null) {
        doMsg("Error: 'symbol' parameter not found", results);
        return;
      }
      // Whitespace-only values are rejected, but the untrimmed value is used when matching symbols
      // below.
      if (p.getValue().trim().length() == 0) {
        doMsg("Error: 'symbol' parameter empty", results);
        return;
      }

      // Remove subscription
      Iterator i = subscriptions.iterator();
      while (i.hasNext()) {
        MamaSubscription s = (MamaSubscription)i.next();
        if (s.getSymbol().equals(p.getValue())) {
          s.destroy();
          // Removing through the list during iteration is only valid because the loop returns
          // right after and never advances the iterator again.
          subscriptions.remove(s);
          doMsg("Removed subscription for " + p.getValue(), results);
          return;
        }
      }
      doMsg("Error, not subscribed to " + p.getValue(), results);
    }
  };

  /**
   * A class representing a 'dummy' WAM method 'dummyMethod'
   */
  private static class dummyMethod extends WamMethod {
    public dummyMethod() {
      super("dummyMethod", WamMethodType.WAM_METHOD_INFO, "display a message");
    }

    public void invoke(WamParamList args, WamParamList results) {
      System.out.println("Hello, World!");
      results.add("resultX", "Hello, World!");
    }
  } 
}
