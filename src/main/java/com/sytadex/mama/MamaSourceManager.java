package com.sytadex.mama;

import java.util.HashMap;

/**
 * Sources by id.
 */
public class MamaSourceManager
{
  private HashMap mySources = new HashMap();

  /**
   * @return the source with that id, or null
   */
  public MamaSource findSource(String id)
  {
    return (MamaSource) mySources.get(id);
  }

  /**
   * @return the source with that id, created if there was none
   */
  public MamaSource findOrCreateSource(String id)
  {
    MamaSource source = findSource(id);
    if (source == null)
    {
      source = new MamaSource();
      source.setId(id);
      addSource(source);
    }
    return source;
  }

  /**
   * Add a source under its id, replacing any source with that id.
   */
  public void addSource(MamaSource source)
  {
    mySources.put(source.getId(), source);
  }
}
