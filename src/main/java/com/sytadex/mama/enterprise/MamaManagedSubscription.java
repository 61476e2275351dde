package com.sytadex.mama.enterprise;

import com.sytadex.mama.MamaException;
import com.sytadex.mama.MamaMdDataType;
import com.sytadex.mama.MamaMsgQualifier;
import com.sytadex.mama.MamaQueue;
import com.sytadex.mama.MamaSource;
import com.sytadex.mama.MamaSourceGroup;
import com.sytadex.mama.MamaSourceStateChangeListener;
import com.sytadex.mama.MamaSourceSubCreationState;
import com.sytadex.mama.MamaSubscription;
import com.sytadex.mama.MamaSubscriptionCallback;
import com.sytadex.mama.MamaSubscriptionType;
import com.sytadex.mama.MamaTransport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * <b>Overview:</b><br>
 * The <i>MamaManagedSubscription</i> class is used for creating
 * subscriptions that know their Sources (as policed by a <i>MamaSourceGroup</i>).
 * <i>MamaManagedSubscriptions</i> are unique in that they are not passed a concrete data source
 * instead this information will be determined for them and assigned to the <i>MamaManagedSubscription</i>
 * from data in a related <i>MamaSourceGroup</i> object.
 * Managed subscriptions are useful when creating subscriptions
 * for <i>MamaSources</i> which may failover. This approach but the subscription into a
 * 'listen and respond' frame of reference, were source changes are recognized by delegation from a
 * <i>MamaSourceGroup</i>.
 * <p>
 * Additionally, subscriptions with a Source aware context can be safely ignore the plugin which they are created
 * upon. Unlike standard subscriptions which can be tied to a <i>MamaSource</i>, managed subscriptions are handled at the source level.
 * The plugin they are mastered upon is indirectly managed by the MamaSourceGroup they were created with.
 *
 * @see     MamaSubscription
 */

public class MamaManagedSubscription implements MamaSourceStateChangeListener{
    /**************************************************************************
     * Class Members
     *************************************************************************/
    private ManagedSubProperties myProperties = new ManagedSubProperties();
    /**
     * The mapping whose MamaSubscription currently carries data. It is null until create() or a
     * switch creates one.
     */
    private MamaSubscriptionSourceMap myActiveSubscription;
    /**
     * Holds MamaSubscriptionSourceMap entries in insertion order. Lookups compare sources by
     * reference.
     */
    private List mySubscriptionSourceMappings;
    private MamaSourceGroup mySourceGroup;
    private MamaSource      myTopWeightedSource;
    private MamaSubscriptionManager mySubscriptionManager;
    private IMamaManagedSubDestroy myOnDestroyCallback;
    private IMamaManagedSubscriptionSourceSwitch myOnSourceSwitchCallback =null;
    boolean myIsDestroyed;
    /**
     * Gates source switching in onStateChanged; set only by create().
     */
    boolean myIsCreated;
    /**
     * Set by create() and activate(), cleared by deactivate().
     */
    boolean myIsActive;

    private static final Logger logger = Logger.getLogger(MamaManagedSubscription.class.getName());

    /**
     * Seeds the timeout in initProperties(); overridden by setTimeout().
     */
    private final double DEFAULT_TIMEOUT = 10.0;
    /**
     * Seeds the retry count in initProperties(); overridden by setRetries().
     */
    private final int    DEFAULT_RETRIES = 2;


    /**
     * Creates the managed subscription. If no subscription manager is given the
     * subscription is created immediately, otherwise it is added to the manager.
     *
     * @param queue          The MAMA queue that messages received by the subscription should be placed
     *                       upon for dispatch.
     * @param callbacks      MamaSubscriptionCallback for receiving subscription events.
     * @param symbol         The symbol name for the subscription.
     * @param mamaSubManager The subscription manager to add the subscription to, or null.
     * @param closure        A user-provided value attached to the subscription creation
     *                       that is returned with all the callbacks.
     * @exception MamaException
     *
     * @see MamaTransport
     * @see MamaQueue
     * @see MamaSource
     * @see MamaSubscription
     * @see MamaSourceGroup
     */
    public MamaManagedSubscription(MamaQueue            queue,
                                   MamaSubscriptionCallback   callbacks,
                                   String               symbol,
                                   MamaSubscriptionManager mamaSubManager,
                                   Object               closure) {
        // init() comes first because it builds the mapping list and resets the properties to their
        // defaults. setup() then stores the user values, which initProperties() does not touch.
        init();
        setup(queue, callbacks, symbol, mamaSubManager, closure);

        // If there is no subscriptionManagement need to manually call the actual creation of managed subs.
        if (mamaSubManager != null) {
            // Uses the manager that setup() has just stored from mamaSubManager.
            if (!mySubscriptionManager.addManagedSubscription(this)) {
                logger.log(Level.FINE, "Could not add subscription to  manager");
                throw new MamaException("Could not add subscription to manager");
            }
        } else {
            // A false return from create(), meaning no mappings, becomes a MamaException here.
            // Exceptions thrown inside create() propagate unchanged.
            if (!create()) {
                logger.log(Level.FINE, "Could not create managedSubscription");
                throw new MamaException("Could not create managedSubscription");
            }
        }

    }

    /**
     *  General initialisation of the subscription
     */
    void init() {
        // The synchronized wrapper covers only single calls such as add. Iterating with iterator()
        // is covered only when the caller holds the list's own lock.
        mySubscriptionSourceMappings = Collections.synchronizedList(new ArrayList());
        myIsDestroyed    = false;
        myIsCreated         = false;
        myIsActive          = false;
        // Defaults: NORMAL type, service level 0, timeout 10.0, retries 2, STANDARD data type,
        // pre-initial cache size 10.
        myProperties.initProperties();
    }

    /*
     * This method is the callback from the sourceGroup informing the subscription
     * of a source state change. This is where the re-switching will happen.
     *
     */
    public void onStateChanged (MamaSourceGroup sourceGroup, MamaSource topWeightSource,Object closure) {

        // topWeightSource is dereferenced here for the log message, so a null top source from the
        // group raises NullPointerException.
        logger.log(Level.INFO, "Received state change callback from group Source. " + topWeightSource.getId());

        // Sources without a mapping are ignored, and the current subscription is kept.
        MamaSubscriptionSourceMap topWeightedSourceMapping = checkHaveSourceMapping(topWeightSource);

        if (topWeightedSourceMapping == null) {
            logger.log(Level.INFO, "Could not find mapping for source");
            return;
        }

        myTopWeightedSource = topWeightedSourceMapping.getMamaSource();
        logger.log(Level.INFO, "Received state change callback from group Source after. " + topWeightedSourceMapping.getMamaSource().getId());
        logger.log(Level.INFO, "Switching.....");


        // Before create() has run a switch would create a subscription too early. Until then only
        // the top weighted source is recorded, and create() reads the group's current top source
        // itself.
        if (myIsCreated) {
            switchSources(topWeightedSourceMapping);
        }
    }


    /**
     * This function creates the MamaSubscription for the given source mapping
     * and makes that mapping the active one.
     *
     * @param  subSourceMap The mappings for the subscription and the mamaSubscription
     * @return None
     */
    private void createMamaSubscription (MamaSubscriptionSourceMap subSourceMap) {

        // Properties are applied before createSubscription, so timeout, retries, service level and
        // the other settings take effect for this subscription. Queue, callback and closure are
        // read now, so setQueue or setClosure affect only subscriptions created later, including
        // those made by a source switch.
        MamaSubscription mamaSub = new MamaSubscription ();

        setSubscriptionProperties (mamaSub);

        mamaSub.createSubscription (myProperties.getSubCallback(),
                                    myProperties.getMamaQueue(),
                                    subSourceMap.getMamaSource(),
                                    subSourceMap.getMappedSubscriptionSymbol(),
                                    myProperties.getClosure()
                                    );
        // Reached only if createSubscription returns normally. If it throws, the mapping stays not
        // created and the active mapping is unchanged.
        subSourceMap.setMamaSubscription (mamaSub);
        subSourceMap.setSubscriptionCreated (true);

        // Every successful creation becomes the active mapping, including the top weighted one in
        // create().
        myActiveSubscription = subSourceMap;

    }

    /**
     * Handles a mapping that is not the top weighted source according to its creation state.
     * DEFERED leaves the mapping uncreated until a switch selects it.
     */
    private void createMamaSubscriptionForState (MamaSubscriptionSourceMap subSourceMap) {
        logger.log(Level.FINE, "Determine create state for non top weight subscription.");
        MamaSourceSubCreationState createdState = subSourceMap.getSubscriptionCreatedState();

        if (createdState == MamaSourceSubCreationState.ACTIVE) {
            createActiveMamaSubscription (subSourceMap);

        } else if (createdState == MamaSourceSubCreationState.PASSIVE) {
            createPassiveMamaSubscription (subSourceMap);

        } else if (createdState == MamaSourceSubCreationState.CACHING) {
            createCachingMamaSubscription (subSourceMap);

        } else if (createdState == MamaSourceSubCreationState.DEFERED) {
            logger.log(Level.FINE,"Deferring creation of mamaSubscription");

        } else {
            logger.log(Level.FINE,"Unknown subscription creation state " + subSourceMap.getSubscriptionCreatedState());
            // A mapping added with a null creation state matches none of the constants above, so
            // it ends here and makes create() throw.
            throw new MamaException ("System error exception ");
        }
    }

    private void createActiveMamaSubscription (MamaSubscriptionSourceMap subSourceMap) {
        logger.log(Level.FINE,"Creating ACTIVE mamaSubscription");

    }
    /**
     * Does nothing for a mapping that was never created.
     */
    private void destroyMamaSubscription (MamaSubscriptionSourceMap subSourceMap) {
        if (!subSourceMap.isSubscriptionCreated()) {
            return;
        }

        try {
            subSourceMap.getMamaSubscription().destroy();
        } catch (Exception ex) {
            // If destroy fails, the exception is rethrown and the mapping keeps its subscription
            // and its created flag.
            throw new MamaException ("managedSubscription: Could not destroy subscription" + ex.getMessage());
        }

        // The flags are cleared only after a successful destroy.
        subSourceMap.setSubscriptionCreated (false);
        subSourceMap.setMamaSubscription (null);

    }

    private void createPassiveMamaSubscription (MamaSubscriptionSourceMap subSourceMap) {
        logger.log(Level.FINE,"Creating PASSIVE mamaSubscription");
    }

    private void createCachingMamaSubscription (MamaSubscriptionSourceMap subSourceMap) {
        logger.log(Level.FINE,"Creating CACHING mamaSubscription");
    }

    /**
     * Any failure from these setters is rethrown as MamaException, carrying only the original
     * message.
     */
    private void setSubscriptionProperties (MamaSubscription mamaSub) {

        try {
            mamaSub.setSubscriptionType (myProperties.getSubscriptionType());
            mamaSub.setServiceLevel (myProperties.getServiceLevel(), myProperties.getServiceLevelOpt());
            mamaSub.setRequiresInitial (myProperties.getRequireInitial());
            mamaSub.setTimeout (myProperties.getTimeout());
            mamaSub.setRetries (myProperties.getRetries());
            mamaSub.setRecoverGaps (myProperties.shouldRecoverGaps());
        } catch (Exception ex) {
            throw new MamaException (ex.getMessage());
        }
    }

    /**
     * Switches the live subscription to the given mapping. Sources are compared by reference, so
     * an equal but distinct MamaSource object counts as a different source. Asking for the source
     * already in use returns false and changes nothing. The old subscription is destroyed before
     * the new one is created, so for a moment neither exists. If creation throws, the old mapping
     * is already destroyed and myActiveSubscription still refers to it. With no active mapping,
     * as when create() found none for the top weighted source, there is nothing to destroy.
     * While deactivated, the preferred mapping only becomes the active one, and activate()
     * creates its subscription.
     */
    private boolean switchSources (MamaSubscriptionSourceMap preferredSourceMap) {

         MamaSubscriptionSourceMap activeSourceMap = myActiveSubscription;

         if (activeSourceMap != null && activeSourceMap.getMamaSource() == preferredSourceMap.getMamaSource()) {
            logger.log(Level.INFO, "Preferred source is already being used by this subscription.");
            return false;
         }

         logger.log(Level.INFO, "Preferred source changing");

         if (activeSourceMap != null)
             destroyMamaSubscription(activeSourceMap);
         if (myIsActive)
             createMamaSubscription (preferredSourceMap);

         myActiveSubscription = preferredSourceMap;
         // The listener runs on the calling thread after the new subscription exists, so
         // getActiveSubscription() already returns the new one, or null while deactivated.
         if (myOnSourceSwitchCallback != null) {
            myOnSourceSwitchCallback.onSourceSwitch(this);
        }

         return true;
     }


     /**
     *
     * This function switches the subscription to the preferred <i>MamaSource</i> object passed in.
     * If this preferred source object differs from the current source this function will
     * terminate the current mamaSubscription and create a new one with the preferred source.
     * This function will do nothing if the source being passed is the same source this
     * subscription is currently using.
     *
     * @param  preferredSource The preferred source for the subscription.
     * @return None
     * @throws MamaException
     * @see     MamaSource
     */
     public void switchSources (MamaSource preferredSource) {

         // Acts only after create(), which sets the mappings up. A null argument throws. A source
         // with no mapping is ignored without any log. The same source as the current one only logs
         // at FINE.
         // ----- if arg is null something has failed in using this method.

         if (preferredSource == null) {
            throw new MamaException ("ManagedSubscription: switchSource - Null arguement exception ");
         }

         MamaSubscriptionSourceMap preferredSourceMap = checkHaveSourceMapping (preferredSource);

         if (preferredSourceMap != null) {
             if (!switchSources (preferredSourceMap)) {
                 logger.log(Level.FINE, "Could not switch source ");
             }
         }


      }

     /**
      * Linear scan that compares by reference (==), not equals(). When several mappings share a
      * source, the first one added wins.
      */
     private MamaSubscriptionSourceMap checkHaveSourceMapping (MamaSource sourceToCheckFor) {

         synchronized (mySubscriptionSourceMappings) {
             Iterator mapIterator = mySubscriptionSourceMappings.iterator();

             while (mapIterator.hasNext()) {

                    MamaSubscriptionSourceMap tempMap = (MamaSubscriptionSourceMap) mapIterator.next();

                    if (tempMap.getMamaSource() == sourceToCheckFor) {
                        return tempMap;
                    }

             }
         }

        return null;

    }

      /**
     *  This function creates the managed subscription. It loops through its list of
     *  mapped sources; a MamaSubscription is created for the top weighted source,
     *  the other mappings are handled according to the creationState specified
     *  in the mapping.
     *
     *  @return true if created, false if no mappings were provided.
     *  @exception MamaException 
     */
    public  boolean create() {

        // setSourceGroup() must be called before create().
        if (mySourceGroup == null) {
            logger.log(Level.FINE,"No source group set for subscription  " + myProperties.getSubscribedSymbol());
            throw new MamaException ("No source group set for subscription");
        }

        // Read once here; later changes arrive through onStateChanged.
        MamaSource topWeightSource = mySourceGroup.getTopWeightSource();

        // ----- Make sure there is at least one source available
        if (topWeightSource == null) {
            logger.log(Level.FINE,"No top weighted source for subscription  " + myProperties.getSubscribedSymbol());
            throw new MamaException ("No top weighted source for subscription ");
        }

        // With no mappings this returns false instead of throwing.
        if (mySubscriptionSourceMappings.size() >0) {

            for (Iterator i = mySubscriptionSourceMappings.iterator(); i.hasNext();) {
                MamaSubscriptionSourceMap nextSubscription = (MamaSubscriptionSourceMap) i.next();


                // The match is by reference, as in checkHaveSourceMapping. If no mapping refers to
                // the top weighted source, no subscription is created here, yet the flags below
                // are still set and myActiveSubscription stays null.
                if (nextSubscription.getMamaSource() == topWeightSource) {
                    logger.log(Level.INFO, "Creating top weighted subscription. Source : [" +
                            nextSubscription.getMamaSource().getId() + "]" );
                    createMamaSubscription (nextSubscription);
                } else {
                    logger.log(Level.INFO, "Creating NON top weighted subscription. Source : [" +
                               nextSubscription.getMamaSource().getId() + "]");
                    createMamaSubscriptionForState (nextSubscription);
                } // end else
            } //end for loop each mappings.

            // The flags are set only after every mapping has been handled. If a creation throws
            // part way through, both flags stay false even though earlier mappings may already
            // hold live subscriptions.
            myIsCreated = true;
            myIsActive = true;
            return true;
            
        } else {
            logger.log (Level.FINE,"Cannot create managed subscription. No mappings provided." +
                        myProperties.getSubscribedSymbol());

            return false;
        }

                
    }

    /**
     * This function sets up the basic properties of the managed subscription.
     * 
     *
     * @param  queue       The queue upon which the MamaMsgs will be placed. 
     * @param  callbacks   The callbacks to use for data arrivals and status updates. 
     * @return None                  
     */
    public void setup (MamaQueue queue,
                       MamaSubscriptionCallback callbacks,
                       String symbol,
                       MamaSubscriptionManager mamaSubManager,
                       Object closure) {

        // Only these four values and the manager are set. The other properties keep their current
        // values.
        myProperties.setSubscribedSymbol (symbol);
        myProperties.setMamaSubscriptionCallback (callbacks);
        myProperties.setMamaQueue (queue);
        myProperties.setClosure (closure);

        mySubscriptionManager = mamaSubManager;

    }

    /**
     * This function activates the subscription. This is actually done on the underlying
     * MamaSubscription for the active source map.
     *
     * @return true if activated, false if the subscription was already active
     * @see MamaSubscription
     * @exception MamaException
     */
    public boolean activate() {
        // create() already sets myIsActive, so calling activate() straight after create() returns
        // false without touching the underlying subscription. It acts only after a deactivate().
        if (myIsActive) {
            logger.log(Level.FINE,"Managed subscription is already active");
            return false;
        }

        // deactivate() destroyed the subscription of the active mapping, so it is created again.
        // If create() found no mapping for the top weighted source there is none to create.
        if (myActiveSubscription != null)
            createMamaSubscription (myActiveSubscription);
        myIsActive = true;

        return true;
    }

    /**
     * This function deactivates the subscription. This is actually done on the underlying
     * MamaSubscription for the active source map.
     *
     * @param void
     * @return none
     * @see MamaSubscription
     * @exception MamaException
     */
     public void deactivate() {

         // A repeat call throws here, whereas a repeat activate() only returns false.
         if (!myIsActive) {
            logger.log(Level.FINE,"Cannot deactivate, subscription not active");
            throw new MamaException ("Cannot deactivate, subscription not active");
         }

         // The manager is told before the underlying destroy, so it still sees the subscription in
         // place.
         if (mySubscriptionManager != null) {
            mySubscriptionManager.onManagedSubscriptionDestroy (this);
         }

         // The underlying subscription is destroyed and the mapping marked not created; it stays
         // the active mapping, for activate().
         if (myActiveSubscription != null)
             destroyMamaSubscription (myActiveSubscription);
         myIsActive = false;
     }

    /**
     * This function gets the MamaSubscriptionCallback associated with this subscription.
     *
     * @param void
     * @return MamaSubscriptionCallback;
     * @see MamaSubscriptionCallback
     */
     public MamaSubscriptionCallback getSubscriptionCb() {
        return myProperties.getSubCallback();
     }

     /**
     *  This function sets the queue on which MAMA messages arriving at the subscription callbacks
     *  (onQuality, onCreate, onError, etc.) are placed.
     *  Note that this queue will be applied to any subsequently activated MamaSubscription, including
     *  subscriptions that auto-switch on <i>MamaSourceGroup</i> callback.
     *
     * @param queue  The MamaQueue to be assigned to the subscription.
     * @return  void
     */
    public void setQueue (MamaQueue queue)  {
        myProperties.setMamaQueue (queue);
    }

    /**
     * This function gets the queue on which messages arriving at this subscription(MamaManagedSubscritpion object)
     * are placed.
     *
     * @param   void 
     * @return  The MamaQueue assigned to the subscription 
     */
    public MamaQueue getQueue () {
        return myProperties.getMamaQueue();
    }

    /** 
     * This function returns the underlying MamaSubscription object being used
     * by the MamaManaged subscription. This may be null as this function might
     * return null either before the subscription has been created and
     * after it has been destroyed. Typically, in both cases this method should not
     * be used.
     *
     * @param void
     * @return  MamaSubscription
     * @see MamaSubscription
     */
    public MamaSubscription getActiveSubscription() {
        // Null before create(), when no mapping matched the top weighted source, or while
        // deactivated.
        if (myActiveSubscription != null) {
            return myActiveSubscription.getMamaSubscription();
        }

        return null;
    }

    /**
     * This function sets the user-provided closure to be returned with all callbacks.
     *
     * @param closure User closure to set.
     * @return None.
     */
    public void setClosure (Object closure) {
        myProperties.setClosure(closure);
    }

    /**
     * This function returns the user-provided closure.
     * 
     *  @param void 
     * @return  User closure value. 
     */
    public Object getClosure () {
        return myProperties.getClosure();

    }

    /**
     * This function return the MamaTransport associated with this subscription.
     *
     * @param void
     * @return  MamaTransport of the active subscription
     */
    public MamaTransport getTransport() {
        if(getActiveSubscription() != null) {
            return myActiveSubscription.getMamaSubscription().getTransport();
        }

        return null;

    }

    /**
     * This function returns the symbol namespace of the active source being used by the MamaManagedSubscription.
     *
     * @param void
     * @return  The symbol namespace of the active data source for the subscription.
     * @see MamaSource
     */
    public String getSource () {

        if (myActiveSubscription != null) {

            // A mapping with a null source gives null rather than throwing.
            if (myActiveSubscription.getMamaSource() == null) {
                logger.severe("MamaManagedSubcription. getSource() Null arguement exception");
                return null;
            }
            return myActiveSubscription.getMamaSource().getSymbolNamespace();
        }

        return null;
     }


     /**
     *
     * This function returns the user symbol of the managed subscription.
     *
     * @param void
     * @return  The symbol of the source being subscribed to.
     */
    public String getSymbol () {
        return myProperties.getSubscribedSymbol();
    }

    /**
     * This function sets the MamaSubscriptionType. A default subscription
     * is used if this function is unused. Setting the subscription type normal and
     * default are equivalent.
     *
     */
    public void setSubscriptionType (MamaSubscriptionType type) {
        myProperties.setSubscriptionType (type);

    }

    /**
     * This function returns the subscription type set on this managed subscription.
     */
    public MamaSubscriptionType getSubscriptionType () {
        return myProperties.getSubscriptionType();

    }

    /** 
     * set the service level and service level id.
     * 
     *  @param level            Service level. 
     *  @param serviceLevelOpt  Service level option.
     * @return None 
     */
    public void setServiceLevel (short level, long serviceLevelOpt ) {
        myProperties.setServiceLevel (level, serviceLevelOpt);
    }

    /**
     * This function returns the current Service level of the MamaManagedSubscription.
     *
     */
    public short getServiceLevel () {
        return myProperties.getServiceLevel();
    }

    /**
     * This function returns the current Service level option of the MamaManagedSubscription
     *
     */
    public long getServiceLevelOpt () {
        return myProperties.getServiceLevelOpt();
    }

    /**
     *  This function enables indication of whether to receive initial values
     *  from the source as well as updates, as necessary.
     *  If requiresInitial is true, initial values will be returned.
     *
     * @param requiresInitial Set this <i>MamaManagedSubscription</i> to require initial values upon connecting
     * from the source plugin of the subscription.
     */
    public void setRequiresInitial (boolean requiresInitial) {
        myProperties.setRequireInitial (requiresInitial);
    }

    /**
     *  This function gets whether this MamaManagedSubscription require initial values from the source.
     * A return value of false indicates that initial values will not be provided.
     */
    public boolean getRequiresInitial () {
        return myProperties.getRequireInitial();
    }

    /**
     * Platform errors are not available for a <i>MamaManagedSubscription</i>; this always returns null.
     *
     */

   public Object getPlatformError () {

        return null;

    }

    /**
     * This function sets the item closure on the active subscription, if there is one.
     *
     */
    public void setItemClosure (Object closure)  {

        // Applied only to the current subscription and not stored, so a later source switch does
        // not carry it over.
        if (myActiveSubscription != null) {

             MamaSubscription tempSubscription = myActiveSubscription.getMamaSubscription();

            if (tempSubscription != null) {
                tempSubscription.setItemClosure (closure);
            }
         }

    }

    /**
     * This function returns the item closure for the subscription.
     *
     */
    public Object getItemClosure () {
         if (myActiveSubscription != null) {

            MamaSubscription tempSubscription = myActiveSubscription.getMamaSubscription();

            if (tempSubscription != null) {
                return tempSubscription.getItemClosure();
            }

        }

        return null;
    }

    /**
     * Returns the symbol used to create the MamaSubscription of the active source map.
     *
     */

    public String getSubscSymbol() {
        if (myActiveSubscription != null) {
            return myActiveSubscription.getMappedSubscriptionSymbol();
        }

        return null;
    }

    /**
     * This function sets the time out period for the MamaManagedSubscritpion.
     *
     */
    public void setTimeout (double timeout) {
        myProperties.setTimeout (timeout);
    }

    /**
     * This function returns the timeout period set on this MamaManagedSubscription.
     */
        public double getTimeout() {
            return myProperties.getTimeout();
        }

    /**
     * This function sets the number of retry periods on the subscription.
     *
     */
    public void setRetries (int retries) {
        myProperties.setRetries (retries);
    }

    /**
     * This function returns the current set number of retries on the subscription.
     */
    public int getRetries() {
        return myProperties.getRetries();
    }

    /** 
     * Adds a subscription data type for properly dispatching messages.
     *
     * This function is 
     * used to add an application data type to be be used for decoding received messages.
     *  
     * @param appDataType  Data type to give to the <i>MamaManagedSubscription</i> for decoding.
     * @return None 
     * @see MamaMdDataType
     */
    public void setAppDataType(MamaMdDataType appDataType) {

        myProperties.setDataType (appDataType);

    }

    /**
     * Returns the App Data type of the subscription. This function assumes there 
     * is only one App Data Type required for this subscription.
     *
     * @param  void
     * @return MamaAppDataType
     */
    public MamaMdDataType getAppDataType() {

        return myProperties.getDataType();

    }
    /**
     * Returns whether the subscription of the active source map is active.
     *
     * @return true if the active mapped subscription is active
     */

    boolean isActive() {

        if (getActiveSubscription() != null) {

            try {
                // A MamaException from the query is logged and reported as false.
                return getActiveSubscription().isActive();

            } catch (MamaException ex) {
                logger.log(Level.INFO, ex.getMessage());
                return false;
            }
        }

        return false;

    }


    /**
     * Sets recover gaps.
     *
     * @param  doesRecover   Whether the  MamaManagedSubscription should recover sequences.
     */
    public void setRecoverGaps (boolean doesRecover) {
        myProperties.setRecoverGaps (doesRecover);
    }

    /**
     * Returns recover gaps.
     *
     * @param  None
     * @return Whether the  MamaManagedSubscription recovers gaps.
     */
    public boolean getRecoverGaps () {
        return myProperties.shouldRecoverGaps();
    }

    /**
     *  This function sets the level of the logger used by managed subscriptions.
     *
     * @param   debugLevel  Debug level to use. Overrides default log level.
     * @return  void
     */
    public void setDebugLevel (Level debugLevel) {

        // The logger is static, so this level applies to every managed subscription in the JVM.
        logger.setLevel(debugLevel);
    }

    /**
     *  This function reduces logging. It sets the log level to WARNING.
     *
     * @param   void
     * @return  void
     */

    public void disableLogging() {

        // Also shared by all instances through the static logger.
        logger.setLevel(Level.WARNING);

    }

    /**
     *  This function gets the level of the logger used by managed subscriptions.
     *
     * @return  The current log level.
     */
    Level getDebugLevel() {
        return logger.getLevel();
    }
    /**
     * Sets the size of the initial message cache. Defaults to 10.
     *
     */
    public void setPreInitialCacheSize(int preInitialCacheSize) {
        myProperties.setPreInitialCacheSize (preInitialCacheSize);
    }

    /**
     * Returns the size of the initial message cache.
     *
     */
    public int getPreInitialCacheSize() {
        return myProperties.getPreInitialCacheSize();
    }


    /**
     * This function is used to check whether the logger is set at or above a specified debug level.
     *
     * @param debugLevel The debug level to check for.
     * @return boolean True if the subscription is operating on this level.
     * @exception None
     */

    public boolean checkDebugLevel (Level debugLevel) {
        // java.util.logging levels compare by intValue, where higher means more severe. With the
        // logger at WARNING (900) and debugLevel INFO (800) the result is true. Until a level is
        // set on this logger, the level it inherits from its parents is used.
        Logger levelLogger = logger;
        while (levelLogger.getLevel() == null) {
            levelLogger = levelLogger.getParent();
        }
        if (levelLogger.getLevel().intValue() >= debugLevel.intValue()) {
            return true;
        }

        return false;
    }

    /**
     *  This function sets a message qualifier filter to be used for all MAMA messages handled by this
     *  <i>MamaManagedSubscritpion</i>. <i>MamaMsgQualifiers</i> must be added to the underlying <i>MamaTransport</i>'s
     *  <i>MamaMsgQualifierManager </i> for this method to be of useful for filtering messages.
     *
     * @see MamaMsgQualifier
     */
    public void setMsgQualifierFilter (MamaMsgQualifier qualifier) {
        myProperties.setMessageQualifier (qualifier);


    }

    /**
     * This function returns the message qualifier filter of the <i>MamaManagedSubscription</i>.
     */
    public MamaMsgQualifier getMsgQualifier () {
        return myProperties.getMessageQualifier();

    }


    /**
     * Sets the group of sources to be associated with this subscription.
     * This will be used for dynamically determining subscription sources.
     *
     * @param sourceGroup The source group to be used to determine the appropriate data source.
     * @return None.
     */
    public void setSourceGroup (MamaSourceGroup sourceGroup) {
        // A null group throws NullPointerException. Calling this again registers with the new
        // group; the earlier group is not unregistered here.
        mySourceGroup = sourceGroup;
        mySourceGroup.registerStateChangeListener (this);

    }


    /**
     * This function adds the mapping between a <i>MamaSource</i> and a symbol.
     * The symbol will be used to create a subscription on the associated into the
     * map <i>MamaSource</i>.
     *
     * @param source The source in use by the subscription
     * @param symbol The symbol to use for creating the <i>MamaSubscription</i> on the source.
     * @param creationState The creation state that subscription will be at when created.
     * @return None.
     * @see MamaSourceGroup
     */
    public void addSourceSymbolMapping (MamaSource source, String symbol, MamaSourceSubCreationState creationState) {

        // Duplicates are not checked. A mapping added after create() gets no subscription until a
        // switch selects it.
        MamaSubscriptionSourceMap newSubscription = new MamaSubscriptionSourceMap ();

        newSubscription.setMamaSource (source);
        newSubscription.setSubscriptionCreated (false);
        newSubscription.setMappedSubscriptionSymbol (symbol);
        newSubscription.setSubscriptionCreatedState(creationState);

        mySubscriptionSourceMappings.add(newSubscription);

    }

    /**
     * This function sets the destroy callback for the managed subscription. This is what will be called when this
     * subscription is about to be destroyed.
     *
     * @param subCb The destroy callback; must be a MamaSubscriptionManager.
     * @return None.
     * @see MamaSubscription
     */
    public void setOnDestroyCallback (IMamaManagedSubDestroy subCb) {
        // The cast throws ClassCastException unless subCb is a MamaSubscriptionManager. It
        // replaces the manager given to the constructor, and deactivate() notifies that manager.
        mySubscriptionManager = (MamaSubscriptionManager) subCb;
    }

    /**
     * This function sets the source switch callback for the managed subscription. This will be called if the subscription
     * successfully switches to a new <i>MamaSource</i>.
     *
     * @param callback The callback of type IMamaManagedSubscriptionSourceSwitch
     * @return None.
     * @see IMamaManagedSubscriptionSourceSwitch
     */
    public void setOnSourceSwitchCallback (IMamaManagedSubscriptionSourceSwitch callback) {
        // Passing null stops source switch notifications.
        myOnSourceSwitchCallback = callback;
    }

    /**************************************************************************
     * Member Classes
     *************************************************************************/

    /**************************************************************************
     * Private Subscription Properties holder class.   *
     * *************************************************************************/
    private class ManagedSubProperties {

        /***************************************************************************
         * Class Member data
         ***************************************************************************/
        private MamaQueue myMamaQueue;
        private MamaSubscriptionCallback myUserCallbacks;
        private Object myUserClosure;
        private MamaSubscriptionType mySubscriptionType;
        private short myServiceLevel;
        private long myServiceLevelOpt;
        private boolean myRequiresInitial;
        private double myTimeout;
        private int myRetries;
        private MamaMdDataType myAppDataType;
        private boolean myRecoverGaps;
        private int myPreInitialCacheSize;
        private MamaMsgQualifier myMessageQualifier;
        private String myUserSubscribedSymbol;

        /**************************************************************************
         *  Member functions.
         * *************************************************************************/

        public void initProperties () {
            mySubscriptionType = MamaSubscriptionType.NORMAL;
            myServiceLevel     = 0;
            myServiceLevelOpt  = 0;
            myRequiresInitial  = false;
            myTimeout          = DEFAULT_TIMEOUT;
            myRetries          = DEFAULT_RETRIES;
            myAppDataType      = MamaMdDataType.STANDARD;
            myRecoverGaps      = false;
            myPreInitialCacheSize = 10;
        }

        public void setMamaQueue (MamaQueue queue) {
            myMamaQueue = queue;
        }

        public void setSubscribedSymbol (String symbol) {
            myUserSubscribedSymbol = symbol;
        }

        public String getSubscribedSymbol () {
            return myUserSubscribedSymbol;
        }

        public MamaQueue getMamaQueue () {
            return myMamaQueue;
        }

        public void setMamaSubscriptionCallback (MamaSubscriptionCallback cb) {
            myUserCallbacks = cb;
        }

        public MamaSubscriptionCallback getSubCallback () {
            return myUserCallbacks;
        }

        public void setClosure (Object closure) {
            myUserClosure = closure;
        }

        public Object getClosure ()  {
             return myUserClosure;
        }

        public void setSubscriptionType (MamaSubscriptionType type) {
            mySubscriptionType = type;
        }

        public MamaSubscriptionType getSubscriptionType () {
            return mySubscriptionType;
        }

        public void setServiceLevel (short level, long serviceLevelOpt) {
            myServiceLevel      = level;
            myServiceLevelOpt   = serviceLevelOpt;
        }

        public short getServiceLevel () {
            return myServiceLevel;
        }

        public long getServiceLevelOpt () {
            return myServiceLevelOpt;
        }

        public void setRequireInitial (boolean require) {
            myRequiresInitial = require;
        }

        public boolean getRequireInitial() {
            return myRequiresInitial;
        }

        public void setTimeout (double timeout) {
            myTimeout = timeout;
        }

        public double getTimeout () {
            return myTimeout;
        }

        public void setRetries (int retries) {
            myRetries = retries;
        }

        public int getRetries () {
            return myRetries;
        }

        public void setDataType (MamaMdDataType type) {
            myAppDataType = type;
        }

        public MamaMdDataType getDataType () {
            return myAppDataType;
        }

        public void setRecoverGaps (boolean recoverGaps) {
            myRecoverGaps = recoverGaps;
        }

        public boolean shouldRecoverGaps () {
            return myRecoverGaps;
        }

        public void setPreInitialCacheSize (int size) {
            myPreInitialCacheSize = size;
        }

        public int getPreInitialCacheSize () {
            return myPreInitialCacheSize;
        }

        public void setMessageQualifier (MamaMsgQualifier qualifier) {
            myMessageQualifier = qualifier;
        }

        public MamaMsgQualifier getMessageQualifier () {
            return myMessageQualifier;
        }
    }


    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Inner class for mapping a mama subscription to a source.
    //
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    class MamaSubscriptionSourceMap {

       public MamaSubscriptionSourceMap () {
       }
       private MamaSubscription mySubscription = null;
       private MamaSource mySource;
       private String myMappedSubscriptionSymbol;
       /**
        * True from a successful createMamaSubscription until a successful destroyMamaSubscription.
        */
       boolean  myIsSubscriptionCreated;
       private MamaSourceSubCreationState mySubscriptionCreationState;

       public void setSubscriptionCreatedState (MamaSourceSubCreationState state){
           mySubscriptionCreationState = state;
       }

       public MamaSourceSubCreationState getSubscriptionCreatedState () {
           return mySubscriptionCreationState;
       }

       public void setMamaSubscription (MamaSubscription subscription) {
            mySubscription = subscription;
       }

       public void setMamaSource (MamaSource source) {
            mySource = source;
       }


       public void setMappedSubscriptionSymbol (String symbol) {
            myMappedSubscriptionSymbol = symbol;
       }

       public void setSubscriptionCreated (boolean subCreated) {
           myIsSubscriptionCreated = subCreated;
       }

       public MamaSubscription getMamaSubscription() {
            return mySubscription;
       }
       public MamaSource getMamaSource () {
            return mySource;
        }
        public String getMappedSubscriptionSymbol() {
            return myMappedSubscriptionSymbol;
        }
        public boolean isSubscriptionCreated () {
            return myIsSubscriptionCreated;
        }
    }

}
