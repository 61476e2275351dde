/*
 * STAND-IN: the WorldView service is not part of this project. This stand-in answers its four
 * request topics from a small text file (stubs/worldview.txt by default).
 */
package com.sytadex.mama.stubs;

import com.sytadex.mama.Mama;
import com.sytadex.mama.MamaBasicSubscription;
import com.sytadex.mama.MamaBasicSubscriptionCallback;
import com.sytadex.mama.MamaBridge;
import com.sytadex.mama.MamaFieldDescriptor;
import com.sytadex.mama.MamaMsg;
import com.sytadex.mama.MamaPublisher;
import com.sytadex.mama.MamaTransport;
import com.sytadex.mama.enterprise.WorldViewFields;
import com.sytadex.mama.enterprise.WorldViewTopics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Stand-in WorldView service. Usage: WorldView [DATAFILE]
 * Answers the symbology, source, source group and symbol resolution requests with the fields
 * the WorldView* classes read; a symbol it can't resolve comes back without a group. A line
 * "weight GROUP SOURCE N" on standard input changes a weight and broadcasts that group on
 * WV_MAMA_UPDATE_SOURCE_GROUPS.
 */
public class WorldView implements MamaBasicSubscriptionCallback
{
  /** String[] { id, transport, namespace } */
  private static final ArrayList     mySources = new ArrayList();
  /** group name -> LinkedHashMap of source id -> Integer weight */
  private static final LinkedHashMap myGroups = new LinkedHashMap();
  /** String[] { id, name, description } */
  private static final ArrayList     mySymbologies = new ArrayList();
  /** "SYMBOLOGY SYMBOL" -> String[] { group, SOURCE=MAPPED... } */
  private static final HashMap       mySymbols = new HashMap();
  private static MamaPublisher       myPublisher = new MamaPublisher();

  private String myTopic;

  private WorldView(String topic)
  {
    myTopic = topic;
  }

  public static void main(String[] args) throws IOException, InterruptedException
  {
    BufferedReader data = new BufferedReader(
        new FileReader(args.length > 0 ? args[0] : "stubs/worldview.txt"));
    for (String line = data.readLine(); line != null; line = data.readLine())
    {
      String[] words = line.trim().split("\\s+");
      if (words[0].equals("source"))
        mySources.add(new String[] { words[1], words[2], words[3] });
      else if (words[0].equals("group"))
      {
        LinkedHashMap weights = new LinkedHashMap();
        for (int i = 2; i < words.length; i++)
        {
          String[] pair = words[i].split("=");
          weights.put(pair[0], new Integer(pair[1]));
        }
        myGroups.put(words[1], weights);
      }
      else if (words[0].equals("symbology"))
        mySymbologies.add(line.trim().split("\\s+", 4));
      else if (words[0].equals("symbol"))
        mySymbols.put(words[1] + " " + words[2], line.trim().split("\\s+", 4)[3].split("\\s+"));
    }
    data.close();

    System.setProperty("mama.wam.enabled", "false");
    MamaBridge bridge = Mama.loadBridge("wmw");
    Mama.open();
    MamaTransport transport = new MamaTransport();
    transport.create(null, bridge);
    myPublisher.create(transport, WorldViewTopics.UPDATE_SOURCE_GROUPS);
    String[] topics = { WorldViewTopics.REQUEST_SYMBOLOGIES, WorldViewTopics.REQUEST_SOURCES,
                        WorldViewTopics.REQUEST_SOURCE_GROUPS,
                        WorldViewTopics.REQUEST_SYMBOL_RESOLUTION };
    for (int i = 0; i < topics.length; i++)
      new MamaBasicSubscription().createBasicSubscription(new WorldView(topics[i]), transport,
          Mama.getDefaultQueue(bridge), topics[i], null);
    Mama.start(bridge);
    System.out.println("WorldView ready; type: weight GROUP SOURCE N");

    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    for (String line = in.readLine(); line != null; line = in.readLine())
    {
      String[] words = line.trim().split("\\s+");
      if (words.length != 4 || !words[0].equals("weight") || !myGroups.containsKey(words[1]))
      {
        System.out.println("Usage: weight GROUP SOURCE N");
        continue;
      }
      MamaMsg update = new MamaMsg();
      synchronized (myGroups)
      {
        ((LinkedHashMap) myGroups.get(words[1])).put(words[2], new Integer(words[3]));
        add(update, WorldViewFields.SOURCE_GROUPS, new MamaMsg[] { group(words[1]) });
      }
      myPublisher.send(update);
      System.out.println("Sent " + update);
    }
    Thread.currentThread().join();
  }

  public void onCreate(MamaBasicSubscription subscription) {}

  public void onError(MamaBasicSubscription subscription, short wombatStatus,
                      int platformError, String subject) {}

  public void onMsg(MamaBasicSubscription subscription, MamaMsg request)
  {
    MamaMsg reply = new MamaMsg();
    synchronized (myGroups)
    {
      if (myTopic.equals(WorldViewTopics.REQUEST_SYMBOLOGIES))
      {
        MamaMsg[] symbologies = new MamaMsg[mySymbologies.size()];
        for (int i = 0; i < symbologies.length; i++)
        {
          String[] symbology = (String[]) mySymbologies.get(i);
          symbologies[i] = new MamaMsg();
          symbologies[i].addU8(WorldViewFields.SYMBOLOGY_ID.getName(),
              WorldViewFields.SYMBOLOGY_ID.getFid(), Short.parseShort(symbology[1]));
          add(symbologies[i], WorldViewFields.SYMBOLOGY_NAME, symbology[2]);
          add(symbologies[i], WorldViewFields.SYMBOLOGY_DESC, symbology[3]);
        }
        add(reply, WorldViewFields.SYMBOLOGIES, symbologies);
      }
      else if (myTopic.equals(WorldViewTopics.REQUEST_SOURCES))
      {
        MamaMsg[] sources = new MamaMsg[mySources.size()];
        for (int i = 0; i < sources.length; i++)
        {
          String[] source = (String[]) mySources.get(i);
          sources[i] = new MamaMsg();
          add(sources[i], WorldViewFields.SOURCE_ID, source[0]);
          add(sources[i], WorldViewFields.SOURCE_TPORT_NAME, source[1]);
          add(sources[i], WorldViewFields.SOURCE_NAMESPACE, source[2]);
        }
        add(reply, WorldViewFields.MAMA_SOURCES, sources);
      }
      else if (myTopic.equals(WorldViewTopics.REQUEST_SOURCE_GROUPS))
      {
        add(reply, WorldViewFields.UPDATE_TOPIC, WorldViewTopics.UPDATE_SOURCE_GROUPS);
        MamaMsg[] groups = new MamaMsg[myGroups.size()];
        Iterator names = myGroups.keySet().iterator();
        for (int i = 0; i < groups.length; i++)
          groups[i] = group((String) names.next());
        add(reply, WorldViewFields.SOURCE_GROUPS, groups);
      }
      else
      {
        String symbology = request.getString(WorldViewFields.SYMBOLOGY_NAME);
        String[] symbols = request.getArrayString(WorldViewFields.SUBSCRIBE_SYMBOLS);
        MamaMsg[] results = new MamaMsg[symbols.length];
        for (int i = 0; i < symbols.length; i++)
        {
          results[i] = new MamaMsg();
          add(results[i], WorldViewFields.SUBSCRIBE_SYMBOL, symbols[i]);
          String[] resolved = (String[]) mySymbols.get(symbology + " " + symbols[i]);
          if (resolved == null)
            continue;
          add(results[i], WorldViewFields.SOURCE_GROUP_NAME, resolved[0]);
          MamaMsg[] mappings = new MamaMsg[resolved.length - 1];
          for (int j = 0; j < mappings.length; j++)
          {
            String[] pair = resolved[j + 1].split("=");
            mappings[j] = new MamaMsg();
            add(mappings[j], WorldViewFields.SOURCE_NAME, pair[0]);
            add(mappings[j], WorldViewFields.MAPPED_SYMBOL, pair[1]);
          }
          add(results[i], WorldViewFields.SYMBOL_MAPPINGS, mappings);
        }
        add(reply, WorldViewFields.SUBSCRIBE_GROUPS, results);
      }
    }
    System.out.println("Answered " + myTopic);
    myPublisher.sendReplyToInbox(request, reply);
  }

  /**
   * A group with its source weights, as a message.
   */
  private static MamaMsg group(String name)
  {
    MamaMsg group = new MamaMsg();
    add(group, WorldViewFields.SOURCE_GROUP_NAME, name);
    LinkedHashMap weights = (LinkedHashMap) myGroups.get(name);
    MamaMsg[] sourceWeights = new MamaMsg[weights.size()];
    Iterator ids = weights.keySet().iterator();
    for (int i = 0; i < sourceWeights.length; i++)
    {
      String id = (String) ids.next();
      sourceWeights[i] = new MamaMsg();
      add(sourceWeights[i], WorldViewFields.SOURCE_ID, id);
      sourceWeights[i].addI32(WorldViewFields.SOURCE_WEIGHT.getName(),
          WorldViewFields.SOURCE_WEIGHT.getFid(), ((Integer) weights.get(id)).intValue());
    }
    add(group, WorldViewFields.SOURCE_WEIGHTS, sourceWeights);
    return group;
  }

  private static void add(MamaMsg msg, MamaFieldDescriptor field, String value)
  {
    msg.addString(field.getName(), field.getFid(), value);
  }

  private static void add(MamaMsg msg, MamaFieldDescriptor field, MamaMsg[] value)
  {
    msg.addArrayMsg(field.getName(), field.getFid(), value);
  }
}
