package com.sytadex.mama.enterprise;

import com.sytadex.mama.Mama;
import com.sytadex.mama.MamaBasicSubscription;
import com.sytadex.mama.MamaBasicSubscriptionCallback;
import com.sytadex.mama.MamaBridge;
import com.sytadex.mama.MamaException;
import com.sytadex.mama.MamaFieldNotFoundException;
import com.sytadex.mama.MamaInbox;
import com.sytadex.mama.MamaInboxCallback;
import com.sytadex.mama.MamaMsg;
import com.sytadex.mama.MamaPublisher;
import com.sytadex.mama.MamaQueue;
import com.sytadex.mama.MamaReservedFields;
import com.sytadex.mama.MamaSource;
import com.sytadex.mama.MamaSourceManager;
import com.sytadex.mama.MamaTransport;
import com.sytadex.mama.MamaTransportMap;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class retrieves the sources over the WorldView network, inserts
 * them into this source manager and notifies the enclosing subscription
 * manager that they have been received.
 */
public class WorldViewSourceManager extends MamaSourceManager 
                                    implements MamaBasicSubscriptionCallback,
                                               MamaInboxCallback,
                                               WorldViewClient
{
    private MamaInbox               myInbox;
    private MamaBasicSubscription   mySubscription;
    private MamaPublisher           myPublisher;
    private MamaBridge              myBridge;
    private MamaMsg                 myMsg;
    private MamaSubscriptionManager mySubscriptionManager;

    private static final Logger logger 
			= Logger.getLogger(WorldViewSourceManager.class.getName());
    private static final Logger requestResponseLogger 
			= Logger.getLogger("WORLDVIEW_REQUEST_RESPONSE_LOGGER");  

    private static final short myVersion = 1;

    /**
     * This map is static, so every instance shares it. The same transport name resolves to the
     * same transport across managers.
     */
    private static final MamaTransportMap myTransportMap 
			= new MamaTransportMap();

    public WorldViewSourceManager(MamaSubscriptionManager subscriptionManager,
                                  MamaQueue               queue,
                                  MamaTransport           transport,
                                  MamaBridge              bridge)
    {
	    mySubscriptionManager = subscriptionManager;
        // This sets the level on the class-wide logger, so it affects every instance.
        logger.setLevel(Level.FINEST);
        myBridge = bridge;
        mySubscription = new MamaBasicSubscription();

	// 
	// Set up the subscription that will get the source info on the
	// topic
        try
        {
            // The update subscription is created before the request path exists, so updates can
            // arrive before the initial reply. If it fails, no inbox or publisher is created and
            // the constructor throws, as it does when they fail.
            mySubscription.createBasicSubscription (this,
                                                    transport,
                                                    queue,
                                                    WorldViewTopics.UPDATE_SOURCES,
                                                    null);
        }
        catch (MamaException e)
        {
            e.printStackTrace();
            logger.warning ("Exception creating WorldViewSourceManager subscription: " + e);
            throw e;
        }

	// Create the MamaInbox the request is sent from
	try
	{
	    myInbox = new MamaInbox();
		myInbox.create (transport,queue,this);
	    }
        catch (Exception e)
	{
	    e.printStackTrace();
	    logger.warning ("Error creating WorldViewSourceManager inbox: " + e);
	    mySubscription.destroy();
	    throw new MamaException ("Error creating WorldViewSourceManager inbox: " + e);
	    }

	// Create the MamaPublisher the request is sent with
	try
	{
	    myPublisher = new MamaPublisher();
	myPublisher.create (transport,
                            WorldViewTopics.REQUEST_SOURCES);
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	    logger.warning ("Error creating WorldViewSourceManager publisher: " + e);
	    mySubscription.destroy();
	    myInbox.destroy();
	    throw new MamaException ("Error creating WorldViewSourceManager publisher: " + e);
	    }

	// Create the single msg used to request sources.

	myMsg = new MamaMsg();
	String hostName=null, userName=null;
	String appName  = null, appClass = null;
	String ipAddress=null; 

	// Get the local machine name
	hostName = Mama.getHostName();

	// Get the user name of the user we're logged in as.
	userName = Mama.getUserName();

	// Get the application name and class
	appName = Mama.getApplicationName();
	appClass = Mama.getApplicationClassName();

	ipAddress = Mama.getIpAddress();

	myMsg.addU8      (MamaReservedFields.AppDataType.getName(),
                          MamaReservedFields.AppDataType.getId(),
				  (short)3);
	myMsg.addI32     (MamaReservedFields.AppMsgType.getName(),
                          MamaReservedFields.AppMsgType.getId(),
                          183);
	// The version is sent as an unsigned 8-bit field, so it must stay between 0 and 255.
	myMsg.addU8      (WorldViewFields.SUPPORTED_VERSION.getName(),
                          WorldViewFields.SUPPORTED_VERSION.getFid(),
                          myVersion); 
	myMsg.addString  (WorldViewFields.USER_NAME.getName(),
                          WorldViewFields.USER_NAME.getFid(),
				      (userName!=null)?userName:"");
	myMsg.addString  (WorldViewFields.HOST_NAME.getName(),
                          WorldViewFields.HOST_NAME.getFid(),
				      (hostName!=null)?hostName:"");
	myMsg.addString  (WorldViewFields.APPLICATION_NAME.getName(),
                          WorldViewFields.APPLICATION_NAME.getFid(),
				      (appName!=null)?appName:"");
        myMsg.addString  (WorldViewFields.APPLICATION_CLASS.getName(),
                          WorldViewFields.APPLICATION_CLASS.getFid(),
                          (appClass!=null)?appClass:"");
        myMsg.addString  (WorldViewFields.APPLICATION_IP_ADDRESS.getName(),
                          WorldViewFields.APPLICATION_IP_ADDRESS.getFid(),
				      (ipAddress!=null)?ipAddress:"");
	myMsg.addU8      (WorldViewFields.SERVICE.getName(),
                          WorldViewFields.SERVICE.getFid(),
				      (short)1);
    }

    /**
     * get the supported interface version number
     */
    public int getInterfaceVersion()
    {
        // This is a fixed value, separate from the myVersion field sent in the request.
        return 1;
    }

    public void request()
    {
        requestResponseLogger.fine(MamaSubscriptionManager.LOG_REQUEST
                             + "Requesting sources.");
        myPublisher.sendFromInboxWithThrottle (myInbox,myMsg);
    }

    public void onCreate (MamaBasicSubscription subscription)
    {
        logger.finest (subscription 
                + " : Created WorldViewSourceManager listener");
    }

    public void onError  (MamaBasicSubscription subscription,
                          short                 wombatStatus,
                          int                   platformError,
                          String                subject)
    {
        logger.warning (subscription 
                + " : Received WorldViewSourceManager listener error"
                + wombatStatus);
    }

    public void onMsg (MamaBasicSubscription    mamaSubscription,
                       MamaMsg                  msg)
    {
	    // Updates are applied the same way as the initial reply, but the subscription manager is
	    // not notified.
	    processSourceMsg (msg);
    }

    public void onMsg (MamaInbox     inbox,
                       MamaMsg                  msg)
    {
        requestResponseLogger.fine(MamaSubscriptionManager.LOG_RESPONSE
                             + "Received sources.");

        // Field errors are caught inside processSourceMsg, so the subscription manager is notified
        // even if processing stopped partway.
        processSourceMsg (msg);
        mySubscriptionManager.setSourcesReceived();
    }

    /**
     * Processes source messages received from the network.  The method extracts
     * all of the source information from the message and inserts the
     * source/transport/namespace trio into this source manager.
     *
     * @param msg The source message received over the network
     */
    private void processSourceMsg (MamaMsg msg)
    {
        try {
            // A missing field in any source ends the loop. Sources before it stay applied, and
            // those after it are skipped.
            MamaMsg[] sources = msg.getArrayMsg (WorldViewFields.MAMA_SOURCES);

            // Foreach Source message, extract source name and add (or update on refresh)
            for(int i = 0; i < sources.length; i++){
               String id = sources[i].getString (WorldViewFields.SOURCE_ID);
               String transportName = sources[i].getString (WorldViewFields.SOURCE_TPORT_NAME);
               String namespace = sources[i].getString (WorldViewFields.SOURCE_NAMESPACE);

               requestResponseLogger.fine(MamaSubscriptionManager.LOG_RESPONSE
                                    + "Source: "
                                    + "id [" + id + "] "
                                    + "transport [" + transportName + "] "
                                    + "namespace [" + namespace + "]");

               // Existing sources are updated in place, so a refresh replaces their namespace and
               // transport rather than adding duplicates.
               MamaSource source = findOrCreateSource (id);
               source.setId (id);
               source.setSymbolNamespace (namespace);

           // Get a transport from the static myTransportMap which contains
                // a mapping of transport names to transports.  If the map doesn't
                // have a matching name/transport pair, a new pair is created
                MamaTransport transport = myTransportMap.findOrCreate(transportName, myBridge);
                source.setTransport(transport);
            }
        }
        catch (MamaFieldNotFoundException e) {
            e.printStackTrace();
            logger.warning("Error extracting source message "
                    + e
                    + " Msg [ "
                    + msg.toString()
                    + "]");
        }
    }

}
