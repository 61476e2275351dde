/*
 * Keeps the local symbology table in step with WorldView symbology data, which arrives in two
 * ways: broadcasts on the update topic through the basic subscription, and replies to request().
 * request() publishes a prebuilt message from the inbox, so its answer reaches the inbox onMsg.
 * Both paths run processSymbologyMsg, which passes each entry's id, name and description to
 * findOrCreateSymbology, and then tell the subscription manager that symbologies were received.
 * The constructor creates the subscription, inbox and publisher that request() later uses, and it
 * releases the ones already made if a later step fails.
 */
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
import com.sytadex.mama.MamaSymbologyManager;
import com.sytadex.mama.MamaTransport;

import java.util.logging.Level;
import java.util.logging.Logger;

public class WorldViewSymbologyManager extends MamaSymbologyManager implements MamaBasicSubscriptionCallback, MamaInboxCallback, WorldViewClient
{
    private MamaInbox myInbox;
    private MamaBasicSubscription mySubscription;
    private MamaPublisher myPublisher;
    private MamaSubscriptionManager mySubscriptionManager;
    /**
     * Request message built once in the constructor and sent unchanged by every request(), so the
     * host, user and application values it carries are those read at construction.
     */
    private MamaMsg myMsg;

    private static final Logger logger = Logger.getLogger(WorldViewSymbologyManager.class.getName());
    private static final Logger requestResponseLogger = Logger.getLogger("WORLDVIEW_REQUEST_RESPONSE_LOGGER");
    private static final short myVersion = 1; // Supported Version

    public WorldViewSymbologyManager(MamaSubscriptionManager subscriptionManager, MamaQueue queue, MamaTransport transport)
    {
        mySubscriptionManager = subscriptionManager;
        // The logger is static, so each construction sets FINEST on the one logger shared by the
        // class, overriding any configured level.
        logger.setLevel(Level.FINEST);
        logger.finest("Created SymbologyInterface");

        mySubscription = new MamaBasicSubscription();
        try
        {
            // A failure here is rethrown, so construction fails, as it does when the inbox or the
            // publisher fails.
            mySubscription.createBasicSubscription ( this, transport, queue, WorldViewTopics.UPDATE_SYMBOLOGIES, null );
        }
        catch (MamaException e)
        {
            e.printStackTrace();
            logger.warning("Exception creating symbology subscription: " + e );
            throw e;
        }

        try
        {
            myInbox = new MamaInbox ();
            myInbox.create ( transport, queue, this );
        }
        catch (Exception e)
        {
            e.printStackTrace();
            logger.warning("Error creating symbology inbox: " + e);
            // Only the subscription exists at this point, so only it is destroyed. Any exception,
            // checked or not, is then reported as a MamaException.
            mySubscription.destroy();
            throw new MamaException("Error creating symbology inbox: " + e);
        }

        try
        {
            myPublisher = new MamaPublisher ();
            myPublisher.create ( transport, WorldViewTopics.REQUEST_SYMBOLOGIES );
        }
        catch (Exception e)
        {
            e.printStackTrace();
            logger.warning("Error creating symbology publisher: " + e);
            mySubscription.destroy();
            // Both resources created earlier are released before the failure is reported, so a
            // failed constructor leaves neither the listener nor the inbox open.
            myInbox.destroy();
            throw new MamaException("Error creating symbology publisher: " + e);
        }

        myMsg = new MamaMsg ();

        String hostName = Mama.getHostName();
        String userName = Mama.getUserName();
        String appName = Mama.getApplicationName();
        String appClass = Mama.getApplicationClassName();
        String ipAddress = Mama.getIpAddress();

        // The reserved type fields get fixed values, followed by myVersion and the identity fields
        // below. Each identity string falls back to an empty string when the Mama getter returns
        // null.
        myMsg.addU8 ( MamaReservedFields.AppDataType.getName(), MamaReservedFields.AppDataType.getId(), (short) 0x03 );
        myMsg.addI32 ( MamaReservedFields.AppMsgType.getName(), MamaReservedFields.AppMsgType.getId(), 180 );
        myMsg.addU8 ( WorldViewFields.SUPPORTED_VERSION.getName(), WorldViewFields.SUPPORTED_VERSION.getFid(), myVersion  );
        myMsg.addString ( WorldViewFields.USER_NAME.getName(), WorldViewFields.USER_NAME.getFid(), userName != null ? userName : "" );
        myMsg.addString ( WorldViewFields.HOST_NAME.getName(), WorldViewFields.HOST_NAME.getFid(), hostName != null ? hostName : "" );
        myMsg.addString ( WorldViewFields.APPLICATION_NAME.getName(), WorldViewFields.APPLICATION_NAME.getFid(), appName != null ? appName : "" );
        myMsg.addString ( WorldViewFields.APPLICATION_CLASS.getName(), WorldViewFields.APPLICATION_CLASS.getFid(), appClass != null ? appClass : "" );
        myMsg.addString ( WorldViewFields.APPLICATION_IP_ADDRESS.getName(), WorldViewFields.APPLICATION_IP_ADDRESS.getFid(), ipAddress != null ? ipAddress : "" );
        myMsg.addI32 ( WorldViewFields.SERVICE.getName(), WorldViewFields.SERVICE.getFid(), 1 );
    }

    public int getInterfaceVersion()
    {
        // Returns the short constant 1, widened to int.
        return myVersion;
    }

    public void request()
    {
        requestResponseLogger.fine(MamaSubscriptionManager.LOG_REQUEST+"Requesting symbologies.");
        // Sending from the inbox makes the reply arrive at onMsg(MamaInbox, MamaMsg) instead of at
        // the subscription callback.
        myPublisher.sendFromInbox ( myInbox, myMsg );
    }

    public void onCreate ( MamaBasicSubscription subscription )
    {
        logger.finest (subscription + " : " + "Created symbology listener");
    }

    public void onError (MamaBasicSubscription subscription, short wombatStatus, int platformError, String subject )
    {
        // Errors are only logged; the subscription is left as it is and nothing is retried.
        logger.fine ( subscription + " : " + "Received symbology listener error" + wombatStatus);
    }

    public void onMsg ( MamaBasicSubscription subscription, MamaMsg msg )
    {
        processSymbologyMsg(msg);
        // Runs after processSymbologyMsg returns, including when that method stopped early on a
        // missing field.
        mySubscriptionManager.setSymbologiesReceived();
    }

    public void onMsg ( MamaInbox inbox, MamaMsg msg )
    {
        requestResponseLogger.fine(MamaSubscriptionManager.LOG_RESPONSE+"Received symbologies.");
        processSymbologyMsg(msg);
        mySubscriptionManager.setSymbologiesReceived();
    }

    /**
     * Reads the SYMBOLOGIES array and registers its entries in array order. A missing field in
     * entry k ends the loop: entries before k stay registered, later ones are skipped, and the
     * error is printed to standard error along with the whole message.
     */
    private void processSymbologyMsg ( MamaMsg msg )
    {
        try
        {
            MamaMsg[] symbologies = msg.getArrayMsg(WorldViewFields.SYMBOLOGIES);

            for(int i =0; i < symbologies.length; ++i)
            {
                int id = symbologies[i].getI32 ( WorldViewFields.SYMBOLOGY_ID );
                String name = symbologies[i].getString( WorldViewFields.SYMBOLOGY_NAME );
                String description = symbologies[i].getString( WorldViewFields.SYMBOLOGY_DESC );
                requestResponseLogger.fine(MamaSubscriptionManager.LOG_RESPONSE+"Symbology: " +
                        "id ["+id+"] " +
                        "name ["+name+"] " +
                        "description ["+description+"]");
                findOrCreateSymbology(id, name, description);
            }
        }
        catch ( MamaFieldNotFoundException e )
        {
            e.printStackTrace();
            System.err.println ( "Error extracting symbology message " + e + " Msg [ " + msg.toString() + "]" );
            return;
        }

    }
            

}
