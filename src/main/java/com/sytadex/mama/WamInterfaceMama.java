package com.sytadex.mama;

import com.sytadex.wam.WamInterface;
import com.sytadex.wam.WamMethod;
import com.sytadex.wam.WamMethodType;
import com.sytadex.wam.WamParam;
import com.sytadex.wam.WamParamList;
import com.sytadex.wam.WamSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *  WamInterfaceMama implements WAM methods exposed over the MAMA messaging
 *  bridge.
 */
public class WamInterfaceMama implements WamInterface
{
  private HashMap                        myMethods = new HashMap();
  private String                         myName = "mama";
  private String                         mySubjectBase;
  private MamaTransport                  myTransport;
  private static final Logger            logger =
    Logger.getLogger(WamInterfaceMama.class.getName());
  private boolean                        myLogInvoc = true;
  private boolean                        myLogInvocResponse = true;
  private static String                  myParamSep = "\t";
  protected MamaBridge                   myBridge = null;
  private MamaQueue                      myQueue = null;
  private WamSession                     wamSession = null;

  /**
   *  Default constructor
   */
  public WamInterfaceMama()
  {
    // When the property is unset or false the constructor stops here, leaving myBridge, myQueue,
    // myTransport and wamSession null; mamaAddMethod and setEnableWamMethod check wamSession for
    // this case.
    if (!strToBool(Mama.getProperty("mama.wam.enabled")))
    {
      logger.fine("WAM interface not enabled");
      return;
    }

    String middlewareName = Mama.getProperty("mama.wam.middleware");
    // A missing middleware property falls back to "wmw".
    if (middlewareName == null)
      middlewareName = "wmw";
    myBridge = Mama.loadBridge(middlewareName);
    myQueue = Mama.getDefaultQueue(myBridge);

    mySubjectBase = Mama.getProperty("mama.wam.topic_prefix");
    // The prefix is trimmed here; an empty result is ignored when topics are built, because
    // addMethod only prepends a prefix of nonzero length.
    if (mySubjectBase != null)
      mySubjectBase = mySubjectBase.trim();

    // Construct our MAMA transport using the "wam" transport name.
    myTransport = new MamaTransport();
    myTransport.create("wam", myBridge);

    wamSession = new WamSession();
    wamSession.addInterface(this);
    wamSession.addMethod(new WamMethodGetInfo(myBridge));
    wamSession.addMethod(new WamMethodGetLogging());
    wamSession.addMethod(new WamMethodSetLogging());
  }

  /**
   * Add a new WAM method definition to our session.
   *
   * @param method  the WAM method
   */
  public void mamaAddMethod(WamMethod method)
  {
    logger.fine("Mama.addWamMethod [" + method.getName() + "]");
    if (null == wamSession)
    {
      logger.warning("WAM Interface is not enabled");
      return;
    }

    wamSession.addMethod(method);
  }

  /**
   * Get the bridge used by this wam interface
   */
  public MamaBridge getBridge()
  {
    return myBridge;
  }

  /**
   * Convert a string to a boolean.  null, empty, "0", "false", "no" and "n"
   * are false; anything else is true.
   */
  private boolean strToBool(String str)
  {
    if (str == null)
      return false;
    // Words are compared ignoring case, so "FALSE" and "No" are false, while values such as "off"
    // or "disabled" count as true.
    if (str.length() == 0)
      return false;
    if (str.equals("0"))
      return false;
    if (str.equalsIgnoreCase("false"))
      return false;
    if (str.equalsIgnoreCase("no"))
      return false;
    if (str.equalsIgnoreCase("n"))
      return false;
    return true;
  }

  /**
   *  Return the local host name without its domain part.
   */
  public static String GetLocalHostName()
  {
    // The dot is escaped because split takes a regex; "box1.dom.net" yields "box1".
    String[] parsed = Mama.getHostName().split("\\.");
    return parsed[0];
  }

  /**
   *  Return true if the two strings are equal, ignoring case.
   */
  private boolean sameString(String s1, String s2)
  {
    // Two nulls count as equal; one null never equals a string.
    if (null == s1 || null == s2)
    {
      if (null == s1 && null == s2)
        return true;
      return false;
    }

    return s1.equalsIgnoreCase(s2);
  }

  /**
   *  Return true if the two ArrayLists are identical, ignoring case.
   */
  private boolean sameTopic(ArrayList topic1, ArrayList topic2)
  {
    // A length difference alone means no match, so ["h"] never equals ["h", "a"].
    if (topic1.size() != topic2.size())
    {
      return false;
    }

    for (int i = 0; i < topic1.size(); i++)
    {
      if (!sameString((String) topic1.get(i), (String) topic2.get(i)))
      {
        return false;
      }
    }

    return true;
  }

  /**
   *  Mark all duplicate topic combinations, ignoring case, by appending
   *  null to the later duplicates.
   *
   *  @param topics is a list of ArrayLists of Strings.
   *  (ArrayList<ArrayList<String>>)
   */
  private void removeDuplicates(ArrayList topics)
  {
    // Later copies are marked in place, not removed, so indices stay stable while looping. The
    // first occurrence is always the one kept. A marked list grows by one, so it can no longer
    // match lists of its old length.
    for (int i = 0; i < topics.size(); i++)
    {
      ArrayList topic1 = (ArrayList) topics.get(i);

      for (int j = i + 1; j < topics.size(); j++)
      {
        ArrayList topic2 = (ArrayList) topics.get(j);

        if (sameTopic(topic1, topic2))
        {
          // Append null to topic2 so that addMethod() will not use it,
          // since it only uses entries which are a series of
          // non-length-0 strings.
          topic2.add(null);
        }
      }
    }
  }

  /**
   * Register a new WAM method with the MAMA transport.
   * @see WamMethod
   *
   * @param method  the WAM method
   */
  public final void addMethod(WamMethod method)
  {
    // Construct subscription entries for the various permutations of detail
    // that could be associated with a given client.
    ArrayList topics = new ArrayList(); // ArrayList<ArrayList<String>>

    String methodName = method.getName();
    // The lower-cased name is both the map key and the last topic component, so "getInfo" is
    // subscribed as "getinfo".
    methodName = methodName.toLowerCase();
    myMethods.put(methodName, method);

    // These values can coincide. If the app class and app name are both "pricer", the appClass and
    // appName entries are both ["pricer"] and the second is dropped by removeDuplicates.
    String host   = GetLocalHostName();
    String user   = Mama.getUserName();
    String app    = Mama.getApplicationName();
    String appClass = Mama.getApplicationClassName();

    // Fill in entries, least specific to most.
    // First of, for EVERY client.
    ArrayList topic;
    
    // all.*
    topic = new ArrayList();
    topic.add("all");
    topics.add(topic);
    
    // Go for machine-specific entries...
    // hostname.*
    topic = new ArrayList();
    topic.add(host);
    topics.add(topic);
    
    // appClass.* (all instances of an app class on any host)
    topic = new ArrayList();
    topic.add(appClass);
    topics.add(topic);
    
    // appName.* (one or more instances of an app on any host)
    topic = new ArrayList();
    topic.add(app);
    topics.add(topic);
    
    // user.* (all of my processes)
    topic = new ArrayList();
    topic.add(user);
    topics.add(topic);

    // hostname.appName.*  (one or more instances of an app on a host)
    topic = new ArrayList();
    topic.add(host);
    topic.add(app);
    topics.add(topic);
    
    // hostname.appClass.*  (instances of an app class on a host)
    topic = new ArrayList();
    topic.add(host);
    topic.add(appClass);
    topics.add(topic);
    
    // hostname.appClass.appName.*
    topic = new ArrayList();
    topic.add(host);
    topic.add(appClass);
    topic.add(app);
    topics.add(topic);
    
    // hostname.user.*  (one to many processes)
    topic = new ArrayList();
    topic.add(host);
    topic.add(user);
    topics.add(topic);

    // appClass.user.*  (one to many instances of an app class)
    topic = new ArrayList();
    topic.add(appClass);
    topic.add(user);
    topics.add(topic);

    // hostname.appClass.user.*  (app class instances on a host)
    topic = new ArrayList();
    topic.add(host);
    topic.add(appClass);
    topic.add(user);
    topics.add(topic);

    // Purge all duplicate entries.  This occurs when we have completely
    // identical topic combinations.
    removeDuplicates(topics);

    // For each topic specified above which contains all valid components,
    // create a subscription.
    for (Iterator iter = topics.iterator(); iter.hasNext();)
    {
      topic = (ArrayList) iter.next();

      // Any null or empty component skips the whole topic. This covers unset identity values as
      // well as the null appended by removeDuplicates.
      boolean topicOK = true;  // set to false when a listener would not work

      // Ensure that no entry in this topic is null or length-0.
      for (Iterator topicIter = topic.iterator(); topicIter.hasNext();)
      {
        String topicString = (String) topicIter.next();
        if (topicString == null)
          topicOK = false;
        else 
          if (topicString.length() == 0)
            topicOK = false;
      }

      if (topicOK)
      {
        // Generate the entire topic string this listener will use.
        String topicString = myName;
        // For example, with prefix "corp", topic ["box1"] and method "getinfo", the symbol becomes
        // "corp.mama.box1.getinfo".
        for (Iterator topicIter = topic.iterator(); topicIter.hasNext();)
          topicString += "." + topicIter.next();

        // Prepend the configured topic prefix, if any.
        if (mySubjectBase != null && mySubjectBase.length() > 0)
          topicString = mySubjectBase + "." + topicString;

        // Always subscribe to a subtopic specific to this method.
        String symbol = topicString + "." + methodName;

        logger.fine("addMethod [" + symbol + "]");

        // Create the object which will be invoked upon receipt of an
        // invocation message.
        WamMethodInvoker methodInvoker = new WamMethodInvoker(method,
            myTransport, logger, myLogInvoc, myLogInvocResponse, myName,
            this); 

        // Subscribe to the symbol to receive invocations of this method.
        MamaBasicSubscription invoker = new MamaBasicSubscription();
        try
        {
          // A failure here is only logged, and the remaining topics are still subscribed. Errors
          // reported later arrive in WamMethodInvoker.onError.
          invoker.createBasicSubscription(methodInvoker, myTransport, myQueue, symbol, null);
        }
        catch (Exception e)
        {
          logger.warning("Error creating MamaBasicSubscription: " + e.toString());
        }
      }
    }
  }

  /**
   * Get the current parameter separator
   */
  public static final String getParamSep()
  {
    // This is static, so one separator is shared by every instance and every invoker.
    return myParamSep;
  }

  /**
   * Set the current parameter separator
   */
  public static final void setParamSep(String paramSep)
  {
    // The value is used as a String.split regex, so separators such as "|" must be given escaped,
    // as "\\|".
    myParamSep = paramSep;
  }

  /**
   * Quiet (don't log) WAM method invocations.
   *
   * @param setTo If true, incoming WAM calls are logged at fine level.
   *                     If false, the calls are not logged.
   */
  public void setLogInvocations(boolean setTo)
  {
    // Each invoker copies this flag in its constructor, so only methods added after the call are
    // affected. The same holds for setLogInvocationsResponse.
    myLogInvoc = setTo;
  }

  /**
   * Quiet (don't log) WAM method responses.
   *
   * @param setTo If true, responses to WAM calls are logged at fine level.
   *                     If false, the responses are not logged.
   */
  public void setLogInvocationsResponse(boolean setTo)
  {
    myLogInvocResponse = setTo;
  }

  /**
   * Change the enabled state of a WAM method.
   *
   * @param methodName Name of the method to change.
   * @param value State to set the method's enabled state to.
   */
  public void setEnableWamMethod(String methodName, boolean value)
  {
    logger.fine("Mama." + ((value) ? "enable" : "disable") +
        "WamMethod [" + methodName + "]");
    if (null == wamSession)
    {
      logger.warning("[setEnableWamMethod] WAM Interface is not enabled");
      return;
    }

    WamMethod method = wamSession.findMethod(methodName);
    if (null == method)
    {
      logger.warning("No WAM method found with name: " + methodName);
      return;
    }

    method.setEnabled(value);
  }

  private class WamMethodGetInfo extends WamMethod
  {
    /**
     * This field shadows the outer myBridge and holds the bridge passed to the constructor.
     */
    private MamaBridge myBridge = null;

    public WamMethodGetInfo (MamaBridge bridge)
    {
      super("getInfo", WamMethodType.WAM_METHOD_INFO, "Gets info about the client");
      myBridge = bridge;
      addArgParamDef("format", "Result format (short/long) (default = short)", "long", true);

      addResultParamDef("Result", "Information about the client");
    }

    public void invoke(WamParamList args, WamParamList results)
    {
      boolean longFormat = false;
      WamParam formatParam = args.getParam("format");
      if (formatParam != null)
      {
        // Any value other than "long", compared ignoring case, gives the short form, as does a
        // missing parameter.
        longFormat = formatParam.getValue().equalsIgnoreCase("long");
      }

      if (longFormat)
      {
        results.add("Result", "Address[" + Mama.getIpAddress() + "]" +
            " host[" + GetLocalHostName() + "]" +
            " user[" + Mama.getUserName() + "]" +
            " appName[" + Mama.getApplicationName() + "]" +
            " appClass[" + Mama.getApplicationClassName() + "]" + 
            " version[" + Mama.getVersion(myBridge) + "]");
      }
      else
      {
        String delimiter = " | ";
        // The short form uses the same order as the long form: address, host, user, app name, app
        // class, version.
        results.add("Result", Mama.getIpAddress() +
            delimiter + GetLocalHostName() +
            delimiter + Mama.getUserName() +
            delimiter + Mama.getApplicationName() +
            delimiter + Mama.getApplicationClassName() +
            delimiter + Mama.getVersion(myBridge));
      }
    }
  }

  private class WamMethodSetLogging extends WamMethod
  {
    public WamMethodSetLogging()
    {
      super("setLogging", WamMethodType.WAM_METHOD_ACTION, "Set MAMA log level");
      addArgParamDef("logLevel", "Log level for MAMA", "Fine", false);
      addResultParamDef("Result", "Status message");
    }

    public void invoke(WamParamList args, WamParamList results)
    {
      // The level is read by name; a request with no argument has none, and is told so.
      WamParam levelParam = args.getParam("logLevel");
      if (levelParam == null)
      {
        results.add("Result", "Error: logLevel param not present");
        return;
      }

      try
      {
        // The value is upper-cased so "fine" is accepted. A failure in either parse or
        // enableLogging is reported as an invalid level.
        Level newLevel = Level.parse(levelParam.getValue().toUpperCase());
        Mama.enableLogging(newLevel);
        results.add("Result", "Changed log level to: " + newLevel);
        logger.fine("setLogging method changed log level to: " + newLevel);
      }
      catch (Exception e)
      {
        results.add("Result", "Error: invalid logLevel");
        return;
      }
    }
  }

  private class WamMethodGetLogging extends WamMethod
  {
    public WamMethodGetLogging()
    {
      super("getLogging", WamMethodType.WAM_METHOD_INFO, "Get MAMA log level");
      addResultParamDef("Result", "Log level of the client");
    }

    public void invoke(WamParamList args, WamParamList results)
    {
      Level currentLevel = java.util.logging.Logger.getLogger(
          "com.sytadex").getLevel();
      // A null level means none was set on "com.sytadex"; this is reported as OFF.
      if (currentLevel == null)
        currentLevel = Level.OFF;
      results.add("Result", "Log level: " + currentLevel);
    }
  }
}
