package com.sytadex.mama.enterprise;

import com.sytadex.mama.MamaBridge;
import com.sytadex.mama.MamaQueue;
import com.sytadex.mama.MamaSource;
import com.sytadex.mama.MamaSourceGroup;
import com.sytadex.mama.MamaSourceSubCreationState;
import com.sytadex.mama.MamaSymbology;
import com.sytadex.mama.MamaTransport;

import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.ConsoleHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * This class is used to resolve a particular symbology and locate the most applicable subscriptions
 * from this symbology via the WorldView service.
 */
public class MamaSubscriptionManager implements IMamaManagedSubDestroy {
    //Each manager will manage it's own collection of sources/sourcegroups
    private WorldViewSourceGroupManager mySourceGroupManager;
    private WorldViewSourceManager mySourceManager;
    private WorldViewSymbologyManager mySymbologyManager;
    private WorldViewSymbologyResolver mySymbologyResolver;
    private MamaSymbology mySymbology;
    private String mySymbologyName;
    /**
     * Keyed by subscribed symbol, holding at most one managed subscription per symbol. The
     * synchronized wrapper makes each single call atomic, not a sequence of calls.
     */
    private Map myManagedSubscriptionsMap;
    private MamaBridge myBridge;
    private MamaQueue myQueue;
    private MamaTransport myTransport;
    public static String LOG_REQUEST = "Request : ";
    public static String LOG_RESPONSE = "Response: ";
    //Standard MAMA manager logger
    private final static Logger logger = Logger.getLogger(MamaSubscriptionManager.class.getName());
    //logger used specifically for request/response logging where log messages are pretty printed.
    private final static Logger requestResponseLogger = Logger.getLogger("WORLDVIEW_REQUEST_RESPONSE_LOGGER");
    /**
     * Static, so this handler and its level are shared by every manager instance. Enabling or
     * disabling request/response logging on one manager affects all of them.
     */
    private static Handler myRequestResponseHandler = new ConsoleHandler(); //default output
    /**
     * All three flags start true. onInitialization fires only once all three have been cleared by
     * their completion setters.
     */
    private boolean myWaitingForSources = true;
    private boolean myWaitingForSourceGroups = true;
    private boolean myWaitingForSymbologies = true;
    private static final DateFormat myDateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
    private MamaSubscriptionManagerCallback myCallback = null;
    private boolean myLogRequestResponse = false;
    /**
     * create a new subscription manager.
     *
     * @param queue           the queue to be used
     * @param transport       the transport to be used
     * @param bridge          the bridge to be used
     * @param symbologyName   the symbology to resolve from WorldView
     */
    public MamaSubscriptionManager(MamaQueue queue, MamaTransport transport, MamaBridge bridge, String symbologyName) {
        mySymbologyName = symbologyName;
        myTransport = transport;
        myQueue = queue;
        myBridge = bridge;
        // Entries are added in addManagedSubscription and removed in onManagedSubscriptionDestroy.
        myManagedSubscriptionsMap = Collections.synchronizedMap(new HashMap());
        mySourceManager = new WorldViewSourceManager(this, queue, transport, bridge);
        mySourceGroupManager = new WorldViewSourceGroupManager(this, mySourceManager, myQueue, myTransport);
        mySymbologyManager = new WorldViewSymbologyManager(this, queue, transport);
        mySymbologyResolver = new WorldViewSymbologyResolver(this, queue, transport);
    }

    /**
     * Initialise the different request objects for the symbologies/sources/source groups
     * Note that only those that will create the relevant subscriptions onComplete are kicked off.
     */
    public void initialize() {
        // Source groups are not requested here. setSourcesReceived requests them once the source
        // list has arrived.
        mySymbologyManager.request();
        mySourceManager.request();
    }

    /**
     * Set the symbology resolver request batch size.
     *
     * @param size set the size of the batch request
     */
    public void setSymbologyRequestBatchSize(int size) {
        // Passed straight to the resolver, which batches the mapping requests sent by
        // addManagedSubscription.
        mySymbologyResolver.setRequestBatchSize(size);
    }

    /**
     * Get the symbology resolver request batch size
     *
     * @return batch size as an integer
     */
    public int getSymbologyRequestBatchSize() {
        return mySymbologyResolver.getRequestBatchSize();
    }

    /**
     * Set the symbology resolver request batch time
     *
     * @param timeInSecs the batch time in seconds
     */
    public void setSymbologyRequestBatchTime(double timeInSecs) {
        mySymbologyResolver.setRequestBatchTime(timeInSecs);
    }

    /**
     * Get the symbology resolver request batch time
     *
     * @return double the batch time in seconds
     */
    public double getSymbologyRequestBatchTime() {
        return mySymbologyResolver.getRequestBatchTime();
    }

    /**
     * Get the name of the symbology.
     *
     * @return String the name of the symbology.
     */
    public String getSymbologyName() {
        return mySymbologyName;
    }

    /**
     * Enables logging at the specificed level.
     *
     * @param level the logging level, e.g. Level.WARNING, Level.FINE, Level.INFO, Level.ALL
     */
    public void enableLogging(Level level) {
        // The logger is static, so this level applies to every manager instance.
        logger.setLevel(level);
    }

    /**
     * Disables logging by resetting the logging level to WARNING
     */
    public void disableLogging() {
        logger.setLevel(Level.WARNING);
    }

    /*
     * This method sets the formatter for the myRequestResponseHandler
     */
    public void enableRequestResponseLogging() {
        // Clearing the named logger first stops repeated calls from attaching the same handler
        // twice and printing every message twice. It also drops any other handler attached to that
        // logger.
        removeHandlers(requestResponseLogger);
        myRequestResponseHandler.setLevel(Level.FINE);
        requestResponseLogger.addHandler(myRequestResponseHandler);
        // A record is printed only if both the logger level and the handler level allow it, so
        // both are set to FINE.
        requestResponseLogger.setLevel(Level.FINE);

        myRequestResponseHandler.setFormatter(new Formatter() {
            public String format(LogRecord logRecord) {
                StringBuffer sb = new StringBuffer();
                // Stamps the time of formatting, not the record's own time. Output looks like
                // "<date time> : Worldview Request : ...".
                sb.append(myDateFormat.format(new Date()));
                sb.append(" : ");
                sb.append("Worldview ");
                sb.append(logRecord.getMessage());
                sb.append("\n");
                return sb.toString();
            }
        });
        myLogRequestResponse = true;
    }

    /**
     * Only raises the handler level. The handler stays attached and the logger stays at FINE, so
     * FINE records are still created but no longer printed.
     */
    public void disableRequestResponseLogging() {
        myRequestResponseHandler.setLevel(Level.WARNING);
        myLogRequestResponse = false;
    }

    private static void removeHandlers(Logger log) {
        Handler[] handler = log.getHandlers();

        if (handler != null) {
            for (int i = 0; i < handler.length; i++) {
                log.removeHandler(handler[i]);
            }
        }
    }

    public boolean isLogRequestResponseEnabled() {
        return myLogRequestResponse;
    }

    /**
     * Adds a managed subscription to the list of managed subscriptions that
     * is to be processed for the symbology manager.
     *
     * @param managedSubscription the managed subscription to be added
     * @return boolean true if managed subscription was successfully added, false otherwise
     */
    public boolean addManagedSubscription(MamaManagedSubscription managedSubscription) {
        // With no symbol there is no map key, so nothing is stored and no request is sent.
        String subscribedSymbol = managedSubscription.getSymbol();
        if (subscribedSymbol == null) {
            logger.log(Level.FINE, "Sub Manager: Could not get subscribedSymbol from managed subscription");
            return false;
        }

        // A second subscription for an already managed symbol is rejected, and the first one is
        // kept.
        if (myManagedSubscriptionsMap.containsKey(subscribedSymbol)) {
            logger.log(Level.FINE, "Subscription previously added for this symbol.");
            return false;
        }

        // Must be stored before requesting mappings, because addSourceSymbolMappings looks the
        // subscription up in this map when the reply arrives.
        myManagedSubscriptionsMap.put(subscribedSymbol, managedSubscription);
        // Lets the subscription remove itself from the map when it is destroyed.
        managedSubscription.setOnDestroyCallback(this);

        // requestMappingsFromWorldView always returns true, so any stored subscription returns
        // true here.
        if (requestMappingsFromWorldView(subscribedSymbol, managedSubscription)) {
            return true;
        }
        return false;
    }

    /**
     * Set the received sources for this request.
     * This will only be called onComplete the sources request for the initial onComplete
     * requests
     */
    public void setSourcesReceived() {
        myWaitingForSources = false;
        // Every completion of the sources request also starts a source-groups request, including
        // completions after initialization.
        mySourceGroupManager.request();
        // Whichever of the three setters clears the last flag fires the callback. Any later
        // completion fires it again.
        if (myCallback != null && !isWaitingForResponse()) {
            myCallback.onInitialization();
        }
    }

    /**
     * Set the received source groups for this request
     * This will only be called onComplete the source groups request for the initial
     * source groups request
     */
    public void setSourceGroupsReceived() {
        myWaitingForSourceGroups = false;
        if (myCallback != null && !isWaitingForResponse()) {
            myCallback.onInitialization();
        }
    }

    /**
     * Set the symbologies received for this request
     * This will only be called onComplete the symbologies request.
     */
    public void setSymbologiesReceived() {
        myWaitingForSymbologies = false;
        // Resolved only now, because the symbology list must have arrived before the configured
        // name can be looked up.
        mySymbology = mySymbologyManager.findSymbology(mySymbologyName);
        if (myCallback != null && !isWaitingForResponse()) {
            myCallback.onInitialization();
        }
    }

    /**
     * The class is in a waiting state while it is waiting on a reply on any one of its
     * initialization requests.
     *
     * @return true if the class is in a waiting state else false
     */
    public boolean isWaitingForResponse() {
        if (myWaitingForSources || myWaitingForSourceGroups || myWaitingForSymbologies) {
            return true;
        }
        return false;
    }

    /**
     * Add the mapping from source symbol to name. Note that the subscription SHOULD be
     * added to its appropriate subscription list before this call.
     *
     * @param sourceGroupName   name of the source group for this mapping
     * @param subscriptionSymbol the symbol the subscription was expecting
     * @param sourceNames       array of source names for source:symbol mappings
     * @param mappedSymbols     array of mapped symbols for source:symbol mappings
     */
    public void addSourceSymbolMappings(String sourceGroupName,
                                        String subscriptionSymbol,
                                        String[] sourceNames,
                                        String[] mappedSymbols) {
        MamaSourceGroup sourceGroup = null;
        MamaSource source = null;
        MamaManagedSubscription subscription = null;

        // If the group or the subscription is unknown, this returns without creating anything and
        // without calling the subscription's error callback.
        if ((sourceGroup = mySourceGroupManager.findSourceGroup(sourceGroupName)) == null) {
            logger.warning("Can not find source: " + sourceGroupName);
            return;
        }
        //Find the subscription to add the source name to
        if ((subscription = (MamaManagedSubscription) myManagedSubscriptionsMap.get(subscriptionSymbol)) == null) {
            logger.warning("Can not find subscription for symbol : [" + subscriptionSymbol + "]");
            return;
        }
        //Associate the source group with the subscription
        subscription.setSourceGroup(sourceGroup);
        // sourceNames and mappedSymbols are parallel by index. mappedSymbols must be at least as
        // long as sourceNames, or the lookup throws ArrayIndexOutOfBoundsException. Unknown
        // sources are logged and skipped, but the subscription is still created with whichever
        // sources were found.
        for (int i = 0; i < sourceNames.length; i++) {
            if ((source = sourceGroup.findSource(sourceNames[i])) == null) {
                logger.warning("Can not find source: " + sourceNames[i]);
            } else {
                subscription.addSourceSymbolMapping(source, mappedSymbols[i], MamaSourceSubCreationState.ACTIVE);
            }
        }

        // Creation failures are not rethrown. They are logged and passed to the subscription's own
        // error callback.
        try {
            subscription.create();
        } catch (Exception e) {
            logger.warning("Filed to create subscription : [" + subscriptionSymbol + "]");
            e.printStackTrace();
            subscription.getSubscriptionCb().onError(subscription.getActiveSubscription()
                    , (short) 999
                    , 0
                    , subscription.getSymbol(), e);
        }
    }

    /**
     * Add a source group to the subscription manager without overwriting existing ones.
     *
     * @param sourceGroup the source group to be added
     */
    private boolean addSourceGroup(MamaSourceGroup sourceGroup) {
        if (sourceGroup == null) {
            logger.severe("Null argument exception");
            return false;
        }
        String groupName = sourceGroup.getName();
        if (mySourceGroupManager.findSourceGroup(groupName) != null) {
            logger.log(Level.FINE, "Source group already registered : " + groupName);
            return true;
        }
        mySourceGroupManager.addSourceGroup(sourceGroup);
        logger.log(Level.FINER, "Source group added to subscription manager");
        return true;
    }

    /**
     * Add a source to the subscription manager without overwriting existing ones.
     *
     * @param source the source to be added
     */
    private boolean addSource(MamaSource source) {
        if (source == null) {
            logger.severe("Null argument exception");
            return false;
        }
        String sourceId = source.getId();
        if (mySourceManager.findSource(sourceId) != null) {
            logger.log(Level.FINE, "Source group already registered : " + sourceId);
            return true;
        }
        mySourceManager.addSource(source);
        logger.log(Level.FINER, "Source added to subscription manager");
        return true;
    }

    /**
     * Request the mappings for the given symbol from WorldView.
     */
    private boolean requestMappingsFromWorldView(String subscribedSymbol
            , MamaManagedSubscription managedSubscription) {
        // The resolver sends the request according to its batch size and time settings. This
        // method always returns true.
        mySymbologyResolver.requestMappings(subscribedSymbol);
        return true;
    }

    /**
     * request symbologies list from worldview
     */
    public void requestSymbologiesFromWorldView() {
        mySymbologyManager.request();
    }

    /**
     * request sources list from worldview
     */
    public void requestSourcesFromWorldView() {
        mySourceManager.request();
    }

    /**
     * request source groups list from worldview
     */
    public void requestSourceGroupsFromWorldView() {
        mySourceGroupManager.request();
    }

    /**
     * This is called from the managed subscription's onDestroy() message .
     * It removes it from the map.
     *
     * @param managedSubscription the managed subscription being destroyed
     */
    public void onManagedSubscriptionDestroy(
            MamaManagedSubscription managedSubscription) {
        // A null subscription or null symbol is ignored without logging. Otherwise the map entry
        // is removed by symbol.
        if (managedSubscription != null) {
            String subscribedSymbol = managedSubscription.getSymbol();
            if (subscribedSymbol != null) {
                if (myManagedSubscriptionsMap.containsKey(subscribedSymbol)) {
                    myManagedSubscriptionsMap.remove(subscribedSymbol);
                } else {
                    logger.log(Level.FINE, "ERROR: The symbol " + subscribedSymbol + "does not exist in the map");
                }
            }
        }
    }

    /**
     * Specifies a callback to be invoked once the initial sources, source groups
     * and symbologies have been received from the worldview service.
     *
     * @param callback Callback function.
     */
    public void setCallback(MamaSubscriptionManagerCallback callback) {
        myCallback = callback;
    }

    /**
     * Retrieves the callback invoked once the initial sources, source groups
     * and symbologies have been received from the worldview service.
     *
     * @return MamaSubscriptionManagerCallback Callback function.
     */
    public MamaSubscriptionManagerCallback getCallback() {
        return myCallback;
    }
}
