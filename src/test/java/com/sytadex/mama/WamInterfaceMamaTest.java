/*
 * Runs WAM methods over the bus against one Mama session built once in setUp, which starts a
 * router, opens Mama with the wmw bridge, registers two Echo methods and disables one, then starts
 * the bridge. Each test sends a request through MamaTestSupport.wamRequest on the shared transport
 * and compares the reply's string fields. Every field is expected to begin with prefix, the
 * "user@host: " text computed once Mama is open. Two tests change process-wide state: the log
 * level and a Mama.open under a topic-prefix property. Both restore it, because JUnit 4 does not
 * fix test order.
 */
package com.sytadex.mama;

import com.sytadex.wam.WamMethod;
import com.sytadex.wam.WamMethodType;
import com.sytadex.wam.WamParam;
import com.sytadex.wam.WamParamList;
import com.sytadex.wam.WamUsageException;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * WAM methods over the bus, through the WamInterfaceMama that Mama.open() creates.
 */
public class WamInterfaceMamaTest
{
  private static MamaTransport transport;
  private static String prefix;

  private static class Echo extends WamMethod
  {
    Echo(String name)
    {
      super(name, WamMethodType.WAM_METHOD_INFO, "echo the text");
      addArgParamDef("Text", "text to echo", "hello", false);
      addResultParamDef("Result", "the text");
    }

    public void invoke(WamParamList args, WamParamList results)
    {
      // A request with no args gives no Text param even though a default example is declared, so
      // usageExceptionAnswersWithHelp gets the help text back.
      WamParam text = args.getParam("Text");
      if (text == null)
        throw new WamUsageException();
      results.add("Result", text.getValue());
      // The second Result is the arg count. For "a\tb" the test expects "a" then "2", so the tab
      // splits the args into two params and Text takes the first.
      results.add("Result", args.getSize());
    }
  }

  @BeforeClass
  public static void setUp() throws Exception
  {
    MamaTestSupport.startRouter();
    MamaBridge bridge = Mama.loadBridge("wmw");
    Mama.setApplicationName("WamTest");
    Mama.open();
    Mama.addWamMethod(new Echo("echo"));
    Mama.addWamMethod(new Echo("off"));
    // The disabled method still shows up in help (as DISABLED) but answers calls with a fixed
    // message.
    Mama.disableWamMethod("off");
    transport = new MamaTransport();
    // This transport only carries test requests and replies; the WAM methods answer through
    // whatever Mama.open set up.
    transport.create("wam", bridge);
    Mama.start(bridge);
    // It is built after Mama.open because both user name and host are read from the running
    // session.
    prefix = Mama.getUserName() + "@" + WamInterfaceMama.GetLocalHostName() + ": ";
  }

  private static ArrayList call(String topic, String args) throws InterruptedException
  {
    return MamaTestSupport.wamRequest(transport, topic, args);
  }

  @Test
  public void addedMethodAnswersWithPrefixedResults() throws Exception
  {
    assertEquals(Arrays.asList(new String[] { prefix + "a", prefix + "2" }),
                 call("mama.all.echo", "a\tb"));
  }

  @Test
  public void methodAnswersOnHostUserAndApplicationTopics() throws Exception
  {
    // Covers host, user, application name and host.application; each should reach echo and give
    // its two fields.
    String[] topics = { WamInterfaceMama.GetLocalHostName(), Mama.getUserName(), "WamTest",
                        WamInterfaceMama.GetLocalHostName() + ".WamTest" };
    for (int i = 0; i < topics.length; i++)
      assertEquals(topics[i], 2, call("mama." + topics[i] + ".echo", "x").size());
  }

  @Test
  public void disabledMethodSaysSo() throws Exception
  {
    assertEquals(Arrays.asList(new String[] { prefix + "This method is currently disabled" }),
                 call("mama.all.off", "x"));
  }

  @Test
  public void usageExceptionAnswersWithHelp() throws Exception
  {
    ArrayList reply = call("mama.all.echo", null);
    assertEquals(1, reply.size());
    assertTrue((String) reply.get(0), ((String) reply.get(0)).startsWith(prefix +
        "\nMethod: echo\n\techo the text\nArguments: \n\tText: text to echo (example: hello)"));
  }

  @Test
  public void helpListsAllMethodsOneMethodOrNotFound() throws Exception
  {
    // With no args, help lists every method: four expected built-ins plus echo and off.
    String all = (String) call("mama.all.help", null).get(0);
    String[] names = { "help", "getInfo", "getLogging", "setLogging", "echo", "off" };
    for (int i = 0; i < names.length; i++)
      assertTrue(names[i], all.indexOf("Method: " + names[i] + "\n") >= 0);
    assertTrue(all.indexOf("This method is currently DISABLED") >= 0);

    // An arg narrows help to that one method, so no other "Method:" header may appear.
    String one = (String) call("mama.all.help", "getInfo").get(0);
    assertTrue(one.indexOf("Method: getInfo") >= 0);
    assertEquals(-1, one.indexOf("Method: help"));

    assertEquals(Arrays.asList(new String[] { prefix + "\nMethod <nope> not found\n" }),
                 call("mama.all.help", "nope"));
  }

  @Test
  public void getInfoShortAndLong() throws Exception
  {
    String version = Mama.getVersion(Mama.loadBridge("wmw"));
    // The short form joins address, host, user, app name, app class and version with " | ". No app
    // class is set, so it shows as null.
    assertEquals(prefix + Mama.getIpAddress() + " | " + WamInterfaceMama.GetLocalHostName() +
                 " | " + Mama.getUserName() + " | WamTest | null | " + version,
                 call("mama.all.getinfo", null).get(0));
    assertEquals(prefix + "Address[" + Mama.getIpAddress() + "] host[" +
                 WamInterfaceMama.GetLocalHostName() + "] user[" + Mama.getUserName() +
                 "] appName[WamTest] appClass[null] version[" + version + "]",
                 call("mama.all.getinfo", "long").get(0));
  }

  @Test
  public void setLoggingThenGetLogging() throws Exception
  {
    // "finer" is accepted in lower case. Invalid or missing levels below leave FINER in place, as
    // checked at the end.
    assertEquals(prefix + "Changed log level to: FINER", call("mama.all.setlogging", "finer").get(0));
    assertEquals(prefix + "Log level: FINER", call("mama.all.getlogging", null).get(0));
    assertEquals(prefix + "Error: invalid logLevel", call("mama.all.setlogging", "loud").get(0));
    assertEquals(prefix + "Error: logLevel param not present",
                 call("mama.all.setlogging", null).get(0));
    assertEquals(prefix + "Log level: FINER", call("mama.all.getlogging", null).get(0));
    // Resets the level so tests that run later log at INFO.
    Mama.enableLogging(java.util.logging.Level.INFO);
  }

  @Test
  public void topicPrefixIsPrepended() throws Exception
  {
    // Surrounding spaces are expected to be trimmed and the prefix joined with a dot, giving
    // "corp.mama.all...".
    System.setProperty("mama.wam.topic_prefix", " corp ");
    try
    {
      Mama.open();
    }
    finally
    {
      // Cleared in finally so later Mama.open calls don't pick up the prefix.
      System.clearProperty("mama.wam.topic_prefix");
    }
    assertEquals(1, call("corp.mama.all.getinfo", null).size());
  }

  @Test
  public void unknownBridgeAndUnreachableRouterThrow() throws Exception
  {
    try
    {
      Mama.loadBridge("nosuch");
      fail();
    }
    catch (MamaException e)
    {
      assertTrue(e.getMessage().startsWith("Could not load bridge [nosuch]"));
    }
    String port = System.getProperty("mama.wmw.port");
    // Binding and then closing an ephemeral port gives a port with no listener, so connecting
    // there is refused.
    java.net.ServerSocket closed = new java.net.ServerSocket(0);
    System.setProperty("mama.wmw.port", String.valueOf(closed.getLocalPort()));
    closed.close();
    try
    {
      new MamaTransport().create("x", Mama.loadBridge("wmw"));
      fail();
    }
    catch (MamaException e)
    {
      assertTrue(e.getMessage().startsWith("Could not reach the router"));
    }
    finally
    {
      // Restores the router port for the other tests, which share it through system properties.
      System.setProperty("mama.wmw.port", port);
    }
  }
}
