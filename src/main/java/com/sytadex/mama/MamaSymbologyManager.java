package com.sytadex.mama;

import java.util.HashMap;

/**
 * Symbologies by name.
 */
public class MamaSymbologyManager
{
  private HashMap mySymbologies = new HashMap();

  /**
   * @return the symbology with that name, or null
   */
  public MamaSymbology findSymbology(String name)
  {
    return (MamaSymbology) mySymbologies.get(name);
  }

  /**
   * @return the symbology with that name, created with the id and description if there was
   *         none
   */
  public MamaSymbology findOrCreateSymbology(int id, String name, String description)
  {
    MamaSymbology symbology = findSymbology(name);
    if (symbology == null)
    {
      symbology = new MamaSymbology(id, name, description);
      mySymbologies.put(name, symbology);
    }
    return symbology;
  }
}
