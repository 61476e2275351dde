/*
 * Shared constant instances, one per data type; the private constructor allows no others, and
 * toString returns the name given to each.
 */
package com.sytadex.mama;

/**
 * Market data types a subscription decodes.
 */
public class MamaMdDataType
{
  private String myName;

  private MamaMdDataType(String name)
  {
    myName = name;
  }

  public String toString()
  {
    return myName;
  }

  public static final MamaMdDataType STANDARD = new MamaMdDataType("STANDARD");
}
