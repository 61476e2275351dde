package com.sytadex.mama;

import com.sytadex.wam.WamMethod;
import com.sytadex.wam.WamParam;
import com.sytadex.wam.WamParamDef;
import com.sytadex.wam.WamParamList;
import com.sytadex.wam.WamUsageException;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 *  WamMethodInvoker is the target of method invocations.
 */
public class WamMethodInvoker implements MamaBasicSubscriptionCallback
{
  private WamMethod              myMethod;
  private MamaPublisher          myReplyPublisher = new MamaPublisher();
  private Logger                 myLogger;
  private boolean                myLogInvoc;
  private boolean                myLogInvocResponse;
  private String                 myWamName;
  private WamInterfaceMama       myWamInterface;

  /**
   *  Constructor
   */
  public WamMethodInvoker(WamMethod method, MamaTransport transport,
      Logger logger, boolean logInvoc, boolean logInvocResponse,
      String wamName, WamInterfaceMama wamInterface)
  {
    myMethod = method;
    myLogger = logger;
    myLogInvoc = logInvoc;
    myLogInvocResponse = logInvocResponse;
    myWamName = wamName;
    myWamInterface = wamInterface;
    // One publisher per invoker is created with no topic. It is used only to reply to the
    // request's inbox.
    myReplyPublisher.create(transport, null);
  }

  private class FieldIterator implements MamaMsgFieldIterator
  {
    public void onField(MamaMsg msg, MamaMsgField field,
        MamaDictionary dictionary, Object closure)
    {
      WamParamList params = (WamParamList)closure;
      switch (field.getType())
      {
        // Only string fields are read as arguments; every other field type is ignored.
        case MamaMsgField.STRING:
          String args = field.getString();
          // String.split drops trailing empty strings, so "a\t\t" gives one argument, while
          // "a\t\tb" gives three, the middle one empty.
          List paramList = Arrays.asList(args.split(
                WamInterfaceMama.getParamSep()));
          int argNum = 0;
          String paramName = "";
          for (Iterator i = paramList.iterator(); i.hasNext();)
          {
            // Try to get the name of the parameter, which will be contained
            // in the WAM method object the user registered.
            try
            {
              // Argument names come from the method's definitions by position. Beyond the defined
              // count, the index exception yields names such as "Arg2".
              WamParamDef paramDef = myMethod.getArgParamDefs().getParam(
                  argNum);
              paramName = paramDef.getName();
            }
            catch (IndexOutOfBoundsException e)
            {
              paramName = "Arg" + argNum;
            }

            // All parameters are passed in as strings.
            params.add(paramName, (String) i.next());
            argNum++;
          }
          break;

        default:
          break;
      }
    }
  }

  public final void onMsg(MamaBasicSubscription subscription, MamaMsg msg)
  {
    // Where we store the request parameters
    WamParamList params  = new WamParamList();

    // Where we store the responses
    WamParamList results = new WamParamList();

    // Say what we're doing...
    if (myLogInvoc && !myMethod.getQuiet())
      myLogger.fine("invoke (" + myMethod.getName() + ")");

    // For each field inside the message...
    {
      // params is the closure, so every string field appends to it. Numbering restarts at 0 for
      // each field.
      msg.iterateFields(new FieldIterator(), null, params);
    }

    // Invoke the method, unless it has been disabled.
    try
    {
      // A disabled method still produces a reply, so the caller learns why nothing ran.
      if (myMethod.getEnabled())
        myMethod.invoke(params, results);
      else
        results.add("Result", "This method is currently disabled");
    }
    catch (WamUsageException e)
    {
      // User provided invalid parameter and needs help.
      results.add("Usage", myMethod.getFullHelp());
    }

    // If the method produced results, send them back.
    if (results.getSize() > 0)
    {
      MamaMsg replyMsg = new MamaMsg(myWamInterface.getBridge());

      // Each reply is prefixed with this value.
      String resultPrefix = Mama.getUserName() + "@" +
        WamInterfaceMama.GetLocalHostName() +
        ": ";

      // Add each result to the reply under its own field id.
      int argNum = 0;
      for (Iterator i = results.iterator(); i.hasNext();)
      {
        // Get the next parameter to send, and tag onto a MamaMessage
        WamParam resultParam = (WamParam) i.next();
        // Every field is named "Result" and given its own id starting at 10000, so the third
        // result uses 10002. Each value carries the "user@host: " prefix.
        replyMsg.addString("Result", 10000 + argNum,
            resultPrefix + resultParam.getValue());
        argNum++;
      }

      if (myLogInvocResponse)
        myLogger.fine("Publishing response to " + myMethod.getName());
      try
      {
        myReplyPublisher.sendReplyToInbox(msg, replyMsg);
      }
      catch (MamaException e)
      {
        myLogger.warning("Error sending reply on method invocation: " + e.toString());
      }

      // The message is destroyed even when sending fails, because that failure is caught above.
      replyMsg.destroy();
    }
  }

  /**
   * Handle MamaSubscription creation success
   */
  public void onCreate(MamaBasicSubscription subscription) {}

  /**
   * Handle MamaSubscription creation error
   */
  public void onError(MamaBasicSubscription subscription, short wombatStatus,
      int platformError, String topic)
  {
    // Only the status is logged; platformError and topic are not.
    myLogger.warning("WamInterfaceMama::addMethod (" + myMethod.getName() +
        "): error creating MamaBasicSubscription: " + wombatStatus);
  }
}
