package com.sytadex.mama;

import java.io.Serializable;
import java.util.Arrays;

/**
 * One field of a MamaMsg: name, id, type and value.
 */
public class MamaMsgField implements Serializable
{
  /** Field types, as getType() gives them. */
  public static final short STRING       = 8;
  public static final short U8           = 15;
  public static final short I32          = 18;
  public static final short STRING_ARRAY = 46;
  public static final short MSG_ARRAY    = 47;

  String myName;
  int    myFid;
  short  myType;
  Object myValue;

  MamaMsgField(String name, int fid, short type, Object value)
  {
    myName = name;
    myFid = fid;
    myType = type;
    myValue = value;
  }

  /**
   * Get the field type: 8 string, 15 u8, 18 i32, 46 string array, 47 message array.
   */
  public short getType()
  {
    return myType;
  }

  /**
   * Get the value as a string; a number gives its decimal form, an array its elements.
   */
  public String getString()
  {
    if (myValue instanceof Object[])
      return Arrays.asList((Object[]) myValue).toString();
    return String.valueOf(myValue);
  }
}
