package com.sytadex.mama.enterprise;

import com.sytadex.mama.Mama;
import com.sytadex.mama.MamaBasicSubscription;
import com.sytadex.mama.MamaBasicSubscriptionCallback;
import com.sytadex.mama.MamaException;
import com.sytadex.mama.MamaFieldNotFoundException;
import com.sytadex.mama.MamaInbox;
import com.sytadex.mama.MamaInboxCallback;
import com.sytadex.mama.MamaMsg;
import com.sytadex.mama.MamaPublisher;
import com.sytadex.mama.MamaQueue;
import com.sytadex.mama.MamaReservedFields;
import com.sytadex.mama.MamaSource;
import com.sytadex.mama.MamaSourceGroup;
import com.sytadex.mama.MamaSourceGroupManager;
import com.sytadex.mama.MamaSourceManager;
import com.sytadex.mama.MamaTransport;

import java.util.logging.Logger;

/**
 * This class is a MamaSourceGroup manager for the WorldView environment.
 * It retrieves MamaSourceGroups over a network using a MamaInbox and a
 * MamaBasicSubscription.
 */
public class WorldViewSourceGroupManager extends MamaSourceGroupManager
                                         implements MamaBasicSubscriptionCallback,
                                                    MamaInboxCallback,
                                                    WorldViewClient
{

    private MamaSourceManager                mySourceMan = null;
    private MamaInbox                        myInbox     = null;
    private MamaBasicSubscription            mySubscription;
    private MamaPublisher                    myPublisher;
    private MamaMsg                          myMsg;
    private MamaSubscriptionManager          mySubscriptionManager;
    private MamaTransport                    myTransport;
    private MamaQueue                        myQueue;

    private static final Logger logger 
			= Logger.getLogger(WorldViewSourceGroupManager.class.getName());
    private static final Logger requestResponseLogger 
			= Logger.getLogger("WORLDVIEW_REQUEST_RESPONSE_LOGGER");  

    private static final short  myVersion = 1;

    /**
     * This is the constructor for the WorldViewSourceGroupManager class.  It 
     * creates an inbox, publisher and basic subscription to retrieve source
     * group information over the WorldView network.   The callback will make use
     * of the sourceMan to populate the sourceGroupMan with the sources that exist.
     *
     * @param subscriptionManager The subscription manager that is waiting for a realized
     *                            callback on the source group retrieval
     * @param sourceMan The MamaSourceManager whose sources are used to populate the
     *                  MamaSourceGroupManager
     * @param queue The MamaQueue to be used in the creation of the transport components
     * @param transport The MamaTransport to be used in the creation of the transport
     *                  components
     */
    public WorldViewSourceGroupManager(MamaSubscriptionManager subscriptionManager,
                                       MamaSourceManager       sourceMan,
                                       MamaQueue               queue,
                                       MamaTransport           transport)
    {
        // The source manager must already hold the sources, because the initial reply looks each
        // source up by name in it.
        mySubscriptionManager = subscriptionManager;
        myTransport = transport;
        myQueue = queue;

        mySourceMan = sourceMan;

        // Create a subscription used to get changed source groups
        mySubscription = new MamaBasicSubscription();

        // Create the MamaInbox the request is sent from
        try
        {
            // If the inbox, or the publisher below, fails to create, the constructor throws.
            myInbox = new MamaInbox();
            myInbox.create (transport,queue,this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            logger.warning ("Error creating sourceGroup inbox: " + e);
            throw new MamaException ("Error creating sourceGroup inbox: " + e);
        }

        // Create the MamaPublisher the request is sent with
        try
        {
            myPublisher = new MamaPublisher();
            myPublisher.create (transport,WorldViewTopics.REQUEST_SOURCE_GROUPS);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            logger.warning ("Error creating sourceGroup publisher: " + e);
            myInbox.destroy();
            throw new MamaException ("Error creating sourceGroup publisher: " + e);
        }

        // Create the single msg used to request sourceGroups.
        myMsg = new MamaMsg();
        String hostName=null, userName=null;
        String appName  = null, appClass = null;
        String ipAddress=null; 

        // Any of these values may be null. Each one is replaced by an empty string below, so every
        // field is always present in the request.
        hostName = Mama.getHostName();
        userName = Mama.getUserName();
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
        // Send the request to get source group info.
        requestResponseLogger.fine (MamaSubscriptionManager.LOG_REQUEST
                             + "Requesting source groups.");
        // The reply comes back through the inbox onMsg handler, not through the subscription.
        myPublisher.sendFromInboxWithThrottle (myInbox,myMsg);
    }

    public void onCreate (MamaBasicSubscription subscription)
    {
        logger.fine (subscription 
                     + " : Created sourceGroup listener");
    }

    public void onError  (MamaBasicSubscription subscription,
                          short                 wombatStatus,
                          int                   platformError,
                          String                subject) 
    {
        // The error is only logged. The subscription is not recreated.
        logger.warning(subscription 
                     + " : Received sourceGroup listener error"
                     + wombatStatus);
    }

    /**
     * This is the onMsg called when an update source group message
     * arrives over the network.
     */
    public void onMsg (MamaBasicSubscription  subscription,
                       MamaMsg                msg)
    {
        requestResponseLogger.fine (MamaSubscriptionManager.LOG_RESPONSE
                             + "Received updated source groups.");
        processSourceGroupMsg (msg,true);
    }

    /**
     * This is the onMsg called when the initial source group update 
     * message arrives over the network. It causes a subscription to be 
     * created to the update topic named in the message, over which source
     * group updates will be sent.
     */
    public void onMsg (MamaInbox    inbox,
                       MamaMsg                msg)
    {
        requestResponseLogger.fine (MamaSubscriptionManager.LOG_RESPONSE
                             + "Received source groups.");

        // The order matters. The update subscription is created first, then the initial groups are
        // loaded, then the subscription manager is notified.
        try
        {
            String subject = msg.getString (WorldViewFields.UPDATE_TOPIC);
            mySubscription.createBasicSubscription (this,
                                                    myTransport,
                                                    myQueue,
                                                    subject,
                                                    null);
            System.out.println("!!!! subscribed");
        }
        catch (MamaException e)
        {
            e.printStackTrace();
            logger.warning ("Exception creating sourceGroup subscription: " + e);
            // If the subscription fails, the groups are not processed and the subscription manager
            // is never told they were received.
            return;
        }
        // Passing false makes each source name be checked against the source manager.
        processSourceGroupMsg (msg,false);
        mySubscriptionManager.setSourceGroupsReceived();
    }

    /**
     * Processes source group messages received over the network.  The message
     * will contain all of the currently registered source groups which will be
     * loaded into the source group manager.  This currently includes the weight
     * of sources within the source groups.
     *
     * @param msg The source group message received over the network
     * @param updateOnly True to indicate this is an update and therefore source
     *                   group names and source names can be presumed to be valid
     */
    private void processSourceGroupMsg (MamaMsg msg,
                                        boolean updateOnly)
    {
        try {
            // If this array or any group name is missing, the outer catch ends processing. Groups
            // handled earlier keep their changes, and the rest are skipped.
            MamaMsg[] sourceGroups = msg.getArrayMsg (WorldViewFields.SOURCE_GROUPS);

            for (int s = 0; s < sourceGroups.length; s++){
                // Add source group
                String groupName = sourceGroups[s].getString (WorldViewFields.SOURCE_GROUP_NAME);

                requestResponseLogger.fine(MamaSubscriptionManager.LOG_RESPONSE
                                     + "Source group: ["
                                     + groupName + "] ");

                MamaSourceGroup sourceGroup = findOrCreateSourceGroup (groupName);

                // A group without a weights array also goes to the outer catch, and that group is
                // not re-evaluated.
                MamaMsg[] sourceWeights = sourceGroups[s].getArrayMsg(WorldViewFields.SOURCE_WEIGHTS);

                // Foreach Source weight message, extract source name, weight and add (or update on refresh)
                for(int i = 0; i < sourceWeights.length; i++){
                    try {
                        String sourceName = sourceWeights[i].getString(WorldViewFields.SOURCE_ID);
                        // The weight is read as a 32-bit integer and widened to long.
                        long   sourceWeight = sourceWeights[i].getI32(WorldViewFields.SOURCE_WEIGHT);

                        requestResponseLogger.fine(MamaSubscriptionManager.LOG_RESPONSE
                                             + "Source weights: "
                                             + "group [" + groupName + "] "
                                             + "source [" + sourceName + "] "
                                             + "source weight [" 
                                             + sourceWeight + "]");

                        // Updates set weights by name without looking the source up. The initial
                        // load adds only sources the source manager knows.
                        if (updateOnly)
                        {
                            sourceGroup.setSourceWeight (sourceName,sourceWeight);
                        }
                        else
                        {
                            MamaSource source = mySourceMan.findSource (sourceName);
                            if (source == null)
                            {
                                logger.warning ("Error processsing source group ["
                                                       + groupName
                                                       + "] source ["
                                                       + sourceName
                                                       + "] not found.");
                                // An unknown source is skipped, and the group's other sources are
                                // still added.
                                continue;
                            }
                            sourceGroup.addSource (source,sourceWeight);
                        }
                    }
                    catch (MamaFieldNotFoundException e) {
                        // A bad weight entry is skipped, and the loop goes on to the next entry.
                        e.printStackTrace();
                        logger.warning("Error extracting field from source message "
                                + e
                                + " Msg [ "
                                + sourceWeights[i].toString()
                                + "]");
                    }
                }
                // This runs once per group after all its entries, even if every entry failed.
                sourceGroup.reevaluate();
            }
        }
        catch (MamaFieldNotFoundException e) {
            logger.warning("Error extracting sourceGroup message "
                    + e
                    + " Msg [ "
                    + msg.toString()
                    + "]");
        }
    }

}
