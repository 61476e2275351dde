package com.sytadex.mama;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * A named group of sources, each with a weight. The source of highest weight is the one to
 * use; of equal weights, the one added first.
 */
public class MamaSourceGroup
{
  private String        myName;
  /** id -> MamaSource, in the order added */
  private LinkedHashMap mySources = new LinkedHashMap();
  /** id -> Long weight */
  private HashMap       myWeights = new HashMap();
  private ArrayList     myListeners = new ArrayList();
  /** The top weighted source at the last reevaluate. */
  private MamaSource    myTopWeightSource = null;

  /**
   * @param name the group name
   */
  public MamaSourceGroup(String name)
  {
    myName = name;
  }

  public String getName()
  {
    return myName;
  }

  /**
   * @return the source of the group with that id, or null
   */
  public MamaSource findSource(String id)
  {
    return (MamaSource) mySources.get(id);
  }

  /**
   * Add a source with its weight, replacing any source of the group with its id.
   */
  public void addSource(MamaSource source, long weight)
  {
    mySources.put(source.getId(), source);
    myWeights.put(source.getId(), new Long(weight));
  }

  /**
   * Change the weight of a source of the group; an id not in the group is ignored.
   */
  public void setSourceWeight(String id, long weight)
  {
    if (mySources.containsKey(id))
      myWeights.put(id, new Long(weight));
  }

  /**
   * @return the source of highest weight, or null for an empty group
   */
  public MamaSource getTopWeightSource()
  {
    MamaSource top = null;
    long topWeight = 0;
    for (Iterator i = mySources.values().iterator(); i.hasNext();)
    {
      MamaSource source = (MamaSource) i.next();
      long weight = ((Long) myWeights.get(source.getId())).longValue();
      if (top == null || weight > topWeight)
      {
        top = source;
        topWeight = weight;
      }
    }
    return top;
  }

  /**
   * Find the top weighted source; when it is another than at the last call, tell each listener.
   */
  public void reevaluate()
  {
    MamaSource top = getTopWeightSource();
    if (top == myTopWeightSource)
      return;
    myTopWeightSource = top;
    Object[] listeners = myListeners.toArray();
    for (int i = 0; i < listeners.length; i++)
      ((MamaSourceStateChangeListener) listeners[i]).onStateChanged(this, top, null);
  }

  /**
   * Add a listener told by reevaluate when the top weighted source changes.
   */
  public void registerStateChangeListener(MamaSourceStateChangeListener listener)
  {
    myListeners.add(listener);
  }
}
