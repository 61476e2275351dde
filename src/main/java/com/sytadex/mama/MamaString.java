package com.sytadex.mama;

/**
 * Holds a string filled in by a call such as MamaMsg.tryString.
 */
public class MamaString
{
  /** The value held, null until filled in. */
  String myValue = null;

  /**
   * Get the value held.
   */
  public String getValue()
  {
    return myValue;
  }

  /**
   * The value held.
   */
  public String toString()
  {
    return myValue;
  }
}
