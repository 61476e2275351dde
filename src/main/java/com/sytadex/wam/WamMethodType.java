/*
 * Defines a fixed set of WAM method kinds. The constructor is private, so only the three constants
 * below exist, each pairing a short code with its name.
 */
package com.sytadex.wam;

/**
 * Class containing WAM method types: INFO, ACTION, and ACTION_INFO.
 */
public class WamMethodType {
  private WamMethodType(short value, String name) {
    myString = name;
    myType = value;
  }

  public String toString() {
    return myString;
  }

  public short getValue() {
    return myType;
  }

  public static final WamMethodType WAM_METHOD_INFO = new WamMethodType((short)0, "INFO");
  public static final WamMethodType WAM_METHOD_ACTION = new WamMethodType((short)1, "ACTION");
  public static final WamMethodType WAM_METHOD_ACTION_INFO = new WamMethodType((short)2, "ACTION_INFO");

  /**
   * These defaults run before each constructor body and are always overwritten by it.
   */
  private short myType = 0;
  private String myString = "INFO";
}
