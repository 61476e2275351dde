package com.sytadex.mama;

import java.util.HashMap;

/**
 * Source groups by name.
 */
public class MamaSourceGroupManager
{
  private HashMap mySourceGroups = new HashMap();

  /**
   * @return the group with that name, or null
   */
  public MamaSourceGroup findSourceGroup(String name)
  {
    return (MamaSourceGroup) mySourceGroups.get(name);
  }

  /**
   * @return the group with that name, created if there was none
   */
  public MamaSourceGroup findOrCreateSourceGroup(String name)
  {
    MamaSourceGroup sourceGroup = findSourceGroup(name);
    if (sourceGroup == null)
    {
      sourceGroup = new MamaSourceGroup(name);
      addSourceGroup(sourceGroup);
    }
    return sourceGroup;
  }

  /**
   * Add a group under its name, replacing any group of that name.
   */
  public void addSourceGroup(MamaSourceGroup sourceGroup)
  {
    mySourceGroups.put(sourceGroup.getName(), sourceGroup);
  }
}
