package com.sytadex.mama;

/**
 * Describes a message field: its id, type and name.
 */
public class MamaFieldDescriptor
{
  private int            myFid;
  private short          myType;
  private String         myName;
  private MamaDictionary myDictionary;

  /**
   * @param fid         the field id
   * @param type        the field type (8 string, 15 u8, 18 i32, 46 string array,
   *                    47 message array)
   * @param name        the field name
   * @param dictionary  the dictionary it comes from, or null
   */
  public MamaFieldDescriptor(int fid, short type, String name, MamaDictionary dictionary)
  {
    myFid = fid;
    myType = type;
    myName = name;
    myDictionary = dictionary;
  }

  /**
   * Get the field id.
   */
  public int getFid()
  {
    return myFid;
  }

  /**
   * Get the field name.
   */
  public String getName()
  {
    return myName;
  }
}
