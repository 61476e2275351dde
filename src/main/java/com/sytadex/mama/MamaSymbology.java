package com.sytadex.mama;

/**
 * A symbology: a way of naming symbols, with its id and description.
 */
public class MamaSymbology
{
  private int    myId;
  private String myName;
  private String myDescription;

  MamaSymbology(int id, String name, String description)
  {
    myId = id;
    myName = name;
    myDescription = description;
  }
}
