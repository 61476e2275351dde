/*
 * Resolves symbols in the configured symbology by batching them into requests on the symbol
 * resolution topic, then turns the replies into source and symbol mappings for the subscription
 * manager. requestMappings appends each symbol to a shared array under the resolver's lock and
 * sends when the batch is full, while a timer sends any partial batch under the same lock.
 * sendRequest holds back while the subscription manager is waiting for a response, so pending
 * symbols pile up and go out together in a later request. Replies reach the inbox onMsg, which
 * maps each requested symbol to its group, its sources and its mapped symbols.
 */
package com.sytadex.mama.enterprise;

import com.sytadex.mama.Mama;
import com.sytadex.mama.MamaBasicSubscription;
import com.sytadex.mama.MamaInbox;
import com.sytadex.mama.MamaInboxCallback;
import com.sytadex.mama.MamaMsg;
import com.sytadex.mama.MamaPublisher;
import com.sytadex.mama.MamaQueue;
import com.sytadex.mama.MamaReservedFields;
import com.sytadex.mama.MamaSourceManager;
import com.sytadex.mama.MamaString;
import com.sytadex.mama.MamaTimer;
import com.sytadex.mama.MamaTimerCallback;
import com.sytadex.mama.MamaTransport;

import java.util.logging.Logger;

public class WorldViewSymbologyResolver implements MamaInboxCallback, WorldViewClient
{
    private MamaSourceManager mySourceMan;
    private MamaInbox myInbox;
    /**
     * Read once from the subscription manager at construction, then put into every request and
     * every log line.
     */
    private String mySymbologyName;
    private MamaPublisher myPublisher;
    private MamaSubscriptionManager mySubscriptionManager;
    /**
     * The queue the batch timer is created on, kept because the timer is only made on the first
     * requestMappings call.
     */
    private MamaQueue myQueue = null;

    private static final short myVersion = 1; // Supported Version
    /**
     * A batch is sent when it holds myBatchSize symbols. A partial batch is sent on the next timer
     * tick, 0.1 s by default. Symbols queued while the manager waits for a response go out
     * together once it stops waiting.
     */
    private int myBatchSize = 100;
    /**
     * Seconds between timer ticks. The value is read only when the timer is created, so a later
     * setRequestBatchTime does not change the interval of a timer that already exists.
     */
    private double myBatchTimeLimit = 0.1;
    private MamaTimer myBatchTimer = null;

    /**
     * Pending symbols occupy indexes 0 to mySymbolCount-1. Slots beyond that can hold leftovers
     * from earlier batches, and they are never read.
     */
    private String [] mySymbolArray = null;
    private int mySymbolCount = 0;
    

    private static final Logger logger = Logger.getLogger(WorldViewSymbologyResolver.class.getName());
    private static final Logger requestResponseLogger = Logger.getLogger("WORLDVIEW_REQUEST_RESPONSE_LOGGER");

    public WorldViewSymbologyResolver( MamaSubscriptionManager subscriptionManager, MamaQueue queue, MamaTransport transport)
    {
        mySubscriptionManager = subscriptionManager;
        mySymbologyName = mySubscriptionManager.getSymbologyName();
        myQueue = queue;
        
        logger.finest("Created WorldViewSymbologyResolver" );
        
        try
        {
            myInbox = new MamaInbox ();
            myInbox.create ( transport, queue, this );
        }
        catch (Exception e)
        {
            e.printStackTrace();
            logger.fine("Error creating Symbology Resolver inbox: " + e);
            // A failure to create the inbox ends the whole JVM with status 1 instead of throwing
            // to the caller.
            System.exit(1);
        }

        try
        {
            myPublisher = new MamaPublisher ();
            myPublisher.create ( transport, WorldViewTopics.REQUEST_SYMBOL_RESOLUTION );
        }
        catch (Exception e)
        {
            e.printStackTrace();
            logger.fine("Error creating Symbology Resolver publisher: " + e);
            // As with the inbox, the process exits instead of leaving the resolver without a
            // publisher.
            System.exit(1);
        }
        // The array starts with room for one batch; setRequestBatchSize replaces it.
        mySymbolArray = new String [myBatchSize];
                
    }

    /**
     * Creates the timer on the first call only; later calls return at once.
     */
    private void startBatchTimer ( )
    {
        if ( myBatchTimer != null )
        {
            return;
        }
        myBatchTimer = new MamaTimer ();

        // The BatchSender gets this resolver so that each tick can lock it and flush a partial
        // batch.
        myBatchTimer.create ( myQueue, new BatchSender( this), myBatchTimeLimit);
    }
    public int getInterfaceVersion()
    {
        return myVersion;
    }
    


    public void onCreate ( MamaBasicSubscription subscription )
    {
        logger.info(subscription + " : " + "Created Symbology Resolver listener");
    }

    public void onError (MamaBasicSubscription subscription, short wombatStatus, int platformError, String subject )
    {
        logger.warning ( subscription + " : " + "Received Symbology Resolver listener error" + wombatStatus);
    }


    /**
     * Queues one symbol for resolution. Duplicates are not filtered, so a symbol requested twice
     * appears twice in the batch.
     */
    public void requestMappings ( String symbol )
    {
        startBatchTimer ();
        // Locks the resolver, as BatchSender.onTimer does, so appends and sends from the timer do
        // not interleave.
        synchronized ( this )
        {
            // A full batch stays while the manager waits for a response, so the array grows.
            if ( mySymbolCount == mySymbolArray.length )
            {
                // Example: with a batch size of 100 and 100 symbols held back, the array grows
                // from 100 to 200 slots, and the pending symbols are copied over first.
                String [] symbols = new String [mySymbolCount + myBatchSize];
                System.arraycopy ( mySymbolArray, 0, symbols, 0, mySymbolCount );
                mySymbolArray = symbols;
            }
            mySymbolArray[mySymbolCount++] = symbol;

            // While requests are held back, every further call reaches sendRequest again, which
            // returns at once until the manager stops waiting.
            if ( mySymbolCount >= myBatchSize )
            {
                sendRequest();
            }
        }
    }

    /**
     * Sets the count at which requestMappings sends, and allocates a fresh array of that size.
     */
    public void setRequestBatchSize ( int batchSize )
    {
        myBatchSize = batchSize;
        mySymbolArray = new String[myBatchSize];
    }

    public int getRequestBatchSize ( )
    {
        return myBatchSize;
    }

    public void setRequestBatchTime ( double seconds )
    {
        myBatchTimeLimit = seconds;
    }

    public double getRequestBatchTime ()
    {
        return myBatchTimeLimit;
    }

    /**
     * Callers hold the resolver's lock. While the manager is waiting, this returns with the array
     * and mySymbolCount untouched, so no symbol is dropped and the next call retries with
     * everything pending.
     */
    private void sendRequest ()
    {
        if ( mySubscriptionManager.isWaitingForResponse() )
        {
            logger.fine("Not sending, waiting for response");
            return;
        }
        // A new message is built on each send because the symbol list differs from one request to
        // the next.
        MamaMsg msg = createNewRequestMsg();
        // Only the first mySymbolCount entries go into the message, so stale slots beyond them
        // never leave.
        msg.addArrayString ( WorldViewFields.SUBSCRIBE_SYMBOLS.getName(), WorldViewFields.SUBSCRIBE_SYMBOLS.getFid(), mySymbolArray, mySymbolCount );
        // Sent from the inbox, so the reply comes to onMsg(MamaInbox, MamaMsg) below.
        myPublisher.sendFromInboxWithThrottle ( myInbox, msg );
        
        // The per-symbol log lines are built only when request and response logging is enabled.
        if(mySubscriptionManager.isLogRequestResponseEnabled())
        {
            requestResponseLogger.fine(MamaSubscriptionManager.LOG_REQUEST+"Sent symbology resolution request for " +
                    "symbology ["+mySymbologyName+"] " +
                    "symbols:");
            StringBuffer symbolStrBuf = new StringBuffer(64);
            // Log the REQUEST.
            for(int i = 0; i < mySymbolCount; ++i)
            {
                if(symbolStrBuf.length() > 0) 
                    symbolStrBuf.append('|');

                symbolStrBuf.append(mySymbolArray[i]);

                // Group 10 symbols on a line.
                if (((i+1)%10) == 0)
                {
                    requestResponseLogger.fine(MamaSubscriptionManager.LOG_REQUEST+"["+symbolStrBuf.toString()+"]");
                    symbolStrBuf = new StringBuffer(64);
                }
            }
            // Flushes the last partial line; with 25 symbols, the lines hold 10, 10 and 5.
            if (symbolStrBuf.length() > 0)
            {
                requestResponseLogger.fine(MamaSubscriptionManager.LOG_REQUEST+"["+symbolStrBuf.toString()+"]");
            }
        }
        // Resetting the count, rather than clearing the array, starts the next batch; new symbols
        // overwrite the old entries.
        mySymbolCount = 0;
        
    }

    /**
     * Adds the same identity fields as the symbology manager's request, plus the symbology name. A
     * null host, user or application value becomes an empty string.
     */
    private MamaMsg createNewRequestMsg ()
    {
        MamaMsg request = new MamaMsg ();

        String hostName = Mama.getHostName();
        String userName = Mama.getUserName();
        String appName = Mama.getApplicationName();
        String appClass = Mama.getApplicationClassName();
        String ipAddress = Mama.getIpAddress();

        request.addU8 ( MamaReservedFields.AppDataType.getName(), MamaReservedFields.AppDataType.getId(), (short) 0x03 );
        request.addI32 ( MamaReservedFields.AppMsgType.getName(), MamaReservedFields.AppMsgType.getId(), 189 );
        request.addU8 ( WorldViewFields.SUPPORTED_VERSION.getName(), WorldViewFields.SUPPORTED_VERSION.getFid(), myVersion  );
        request.addString ( WorldViewFields.USER_NAME.getName(), WorldViewFields.USER_NAME.getFid(), userName != null ? userName : "" );
        request.addString ( WorldViewFields.HOST_NAME.getName(), WorldViewFields.HOST_NAME.getFid(), hostName != null ? hostName : "" );
        request.addString ( WorldViewFields.APPLICATION_NAME.getName(), WorldViewFields.APPLICATION_NAME.getFid(), appName != null ? appName : "" );
        request.addString ( WorldViewFields.APPLICATION_CLASS.getName(), WorldViewFields.APPLICATION_CLASS.getFid(), appClass != null ? appClass : "" );
        request.addString ( WorldViewFields.APPLICATION_IP_ADDRESS.getName(), WorldViewFields.APPLICATION_IP_ADDRESS.getFid(), ipAddress != null ? ipAddress : "" );
        request.addU8 ( WorldViewFields.SERVICE.getName(), WorldViewFields.SERVICE.getFid(), (short) 1  );
        request.addString ( WorldViewFields.SYMBOLOGY_NAME.getName(), WorldViewFields.SYMBOLOGY_NAME.getFid(), mySymbologyName);

        return request;
    }

    /**
     * Each SUBSCRIBE_GROUPS entry answers one requested symbol. Any exception, such as a missing
     * field, is logged and abandons the rest of the message, while mappings already added for
     * earlier entries stay.
     */
    public void onMsg ( MamaInbox inbox, MamaMsg msg )
    {
        try
        {
            MamaMsg [] subscribeGroups = msg.getArrayMsg ( WorldViewFields.SUBSCRIBE_GROUPS );
            
            // One holder serves every entry: tryString overwrites it, and its value is used before
            // the next iteration.
            MamaString groupName = new MamaString();
            
            for ( int i = 0; i < subscribeGroups.length; ++i )
            {
                String originalSymbol = subscribeGroups[i].getString ( WorldViewFields.SUBSCRIBE_SYMBOL);
                        
                // An entry with no source group name is only logged as not found, and no mappings
                // are added for it.
                if(subscribeGroups[i].tryString(WorldViewFields.SOURCE_GROUP_NAME, groupName))
                {
                    requestResponseLogger.fine(MamaSubscriptionManager.LOG_RESPONSE+"Symbology resolution: " +
                            "requested symbol ["+originalSymbol+"] " +
                            "symbology ["+mySymbologyName+"] " +
                            "found in group [" + groupName + "]");

                    MamaMsg [] mappingsMsgs = subscribeGroups[i].getArrayMsg ( WorldViewFields.SYMBOL_MAPPINGS );
                
                    // we need to convert the MamaMsg array into a string array
                    int numMappings = mappingsMsgs.length;
                    // These are parallel arrays: symbols[j] and sources[j] come from the same
                    // mapping entry, so entry 0 fills index 0 of both.
                    String[] symbols = new String[numMappings];
                    String[] sources = new String[numMappings];

                    for ( int j = 0; j < mappingsMsgs.length; ++j )
                    {
                        String mappedSymbol = mappingsMsgs[j].getString ( WorldViewFields.MAPPED_SYMBOL );
                        String sourceName = mappingsMsgs[j].getString (WorldViewFields.SOURCE_NAME);
                    
                        requestResponseLogger.fine(MamaSubscriptionManager.LOG_RESPONSE+
                                "symbol ["+mappedSymbol+"] " +
                                "source ["+ sourceName+"]");

                        symbols[j] = mappedSymbol;
                        sources[j] = sourceName;
                    }
                
                    // One call per entry passes the group, the symbol as it was requested, and the
                    // matching source and mapped-symbol arrays.
                    mySubscriptionManager.addSourceSymbolMappings(groupName.getValue(), originalSymbol, sources, symbols);
                }
                else
                {
                    requestResponseLogger.fine(MamaSubscriptionManager.LOG_RESPONSE+"Symbology resolution: " +
                            "requested symbol ["+originalSymbol+"] " +
                            "symbology ["+mySymbologyName+"] " +
                            "not found");
                }
                
                

            }
        
        }
        catch (Exception e)
        {
            e.printStackTrace();
            requestResponseLogger.warning("Error extracting Symbology Resolver message " + e + " Msg [ " + msg.toString() + "]");
            return;
        }
    }

    /**
     * Timer callback that flushes a partial batch on each tick.
     */
    private class BatchSender implements MamaTimerCallback
    {
        private WorldViewSymbologyResolver mySymbologyResolver = null;
        public BatchSender ( WorldViewSymbologyResolver symbologyResolver )
        {
            if ( symbologyResolver == null )
                throw new NullPointerException("WorldViewSymbologyResolver.BatchSender: Nullpointer exception in construction");
            mySymbologyResolver = symbologyResolver;
        }

        
        public void onTimer ( MamaTimer timer )
        {
            synchronized ( mySymbologyResolver )
            {
                // An empty batch sends nothing, so an idle tick only takes the lock. Sharing the
                // lock with requestMappings keeps a tick from sending while a symbol is being
                // appended.
                if ( mySymbologyResolver.mySymbolCount > 0 )
                    mySymbologyResolver.sendRequest();                
            }
        }
    }
}
