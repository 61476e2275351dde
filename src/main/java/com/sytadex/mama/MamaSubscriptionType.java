/*
 * Subscription types as fixed instances compared by identity; the private constructor keeps NORMAL
 * the only one.
 */
package com.sytadex.mama;

/**
 * Subscription types.
 */
public class MamaSubscriptionType
{
  private String myName;

  private MamaSubscriptionType(String name)
  {
    myName = name;
  }

  public String toString()
  {
    return myName;
  }

  public static final MamaSubscriptionType NORMAL = new MamaSubscriptionType("NORMAL");
}
