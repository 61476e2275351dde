package com.sytadex.mama;

import com.sytadex.wam.WamMethod;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The MAMA API's entry point: properties, bridges and their default queues, the identity of the
 * application, logging, and the WAM methods of the application.
 */
public class Mama
{
  private static final String     VERSION = "1.0.0";
  private static final Logger     logger = Logger.getLogger(Mama.class.getName());
  /** The logger all of com.sytadex logs through; enableLogging sets its level. */
  private static final Logger     ourLogger = Logger.getLogger("com.sytadex");
  private static ConsoleHandler   ourConsoleHandler = null;
  private static Properties       myProperties = new Properties();
  /** name -> MamaBridge */
  private static HashMap          myBridges = new HashMap();
  private static String           myApplicationName = null;
  private static WamInterfaceMama myWamInterface = null;

  private Mama()
  {
  }

  /**
   * Get a property: a Java system property (-D) of that name, else the value in mama.properties.
   *
   * @return the value, or null when it is set in neither
   */
  public static String getProperty(String name)
  {
    String value = System.getProperty(name);
    return value != null ? value : myProperties.getProperty(name);
  }

  /**
   * Load a bridge by name: "wmw" loads com.sytadex.mama.WmwBridge. A name is loaded once.
   *
   * @exception MamaException when there is no such bridge
   */
  public static synchronized MamaBridge loadBridge(String name)
  {
    MamaBridge bridge = (MamaBridge) myBridges.get(name);
    if (bridge != null)
      return bridge;
    try
    {
      bridge = (MamaBridge) Class.forName("com.sytadex.mama." +
          Character.toUpperCase(name.charAt(0)) + name.substring(1) + "Bridge").newInstance();
    }
    catch (Exception e)
    {
      throw new MamaException("Could not load bridge [" + name + "]: " + e);
    }
    bridge.myName = name;
    myBridges.put(name, bridge);
    return bridge;
  }

  /**
   * Get the bridge's default queue.
   */
  public static MamaQueue getDefaultQueue(MamaBridge bridge)
  {
    return bridge.myDefaultQueue;
  }

  /**
   * Start dispatching the bridge's default queue on a thread of its own, and return.
   */
  public static void start(MamaBridge bridge)
  {
    bridge.myDefaultQueue.start();
  }

  /**
   * Load mama.properties from the working directory (none: no properties) and create the WAM
   * interface, which is enabled by the property mama.wam.enabled.
   */
  public static synchronized void open()
  {
    myProperties = new Properties();
    try
    {
      FileInputStream in = new FileInputStream("mama.properties");
      try
      {
        myProperties.load(in);
      }
      finally
      {
        in.close();
      }
    }
    catch (FileNotFoundException e)
    {
      logger.fine("No mama.properties in the working directory");
    }
    catch (IOException e)
    {
      throw new MamaException("Could not read mama.properties: " + e);
    }
    myWamInterface = new WamInterfaceMama();
  }

  /**
   * Stop dispatching and disconnect every transport.
   */
  public static synchronized void close()
  {
    for (Iterator i = myBridges.values().iterator(); i.hasNext();)
    {
      MamaBridge bridge = (MamaBridge) i.next();
      bridge.myDefaultQueue.stop();
      Object[] transports;
      synchronized (bridge.myTransports)
      {
        transports = bridge.myTransports.toArray();
      }
      for (int j = 0; j < transports.length; j++)
        ((MamaTransport) transports[j]).destroy();
    }
  }

  public static void setApplicationName(String name)
  {
    myApplicationName = name;
  }

  public static String getApplicationName()
  {
    return myApplicationName;
  }

  /**
   * @return the property mama.applicationClass, or null
   */
  public static String getApplicationClassName()
  {
    return getProperty("mama.applicationClass");
  }

  public static String getHostName()
  {
    try
    {
      return InetAddress.getLocalHost().getHostName();
    }
    catch (UnknownHostException e)
    {
      return "localhost";
    }
  }

  public static String getUserName()
  {
    return System.getProperty("user.name");
  }

  public static String getIpAddress()
  {
    try
    {
      return InetAddress.getLocalHost().getHostAddress();
    }
    catch (UnknownHostException e)
    {
      return "127.0.0.1";
    }
  }

  /**
   * @return this build's version, with the bridge's name
   */
  public static String getVersion(MamaBridge bridge)
  {
    return VERSION + " (" + bridge.myName + ")";
  }

  /**
   * Set the level of the com.sytadex logger, and print its records of that level and above on
   * the console.
   */
  public static synchronized void enableLogging(Level level)
  {
    if (ourConsoleHandler == null)
    {
      ourConsoleHandler = new ConsoleHandler();
      ourLogger.addHandler(ourConsoleHandler);
      ourLogger.setUseParentHandlers(false);
    }
    ourConsoleHandler.setLevel(level);
    ourLogger.setLevel(level);
  }

  /**
   * Add a WAM method to the application; open() must have been called.
   */
  public static void addWamMethod(WamMethod method)
  {
    myWamInterface.mamaAddMethod(method);
  }

  /**
   * Disable a WAM method of the application; it then answers that it is disabled.
   */
  public static void disableWamMethod(String name)
  {
    myWamInterface.setEnableWamMethod(name, false);
  }
}
