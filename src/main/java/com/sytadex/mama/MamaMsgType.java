package com.sytadex.mama;

/**
 * Market data message types, carried in the MamaReservedFields.MsgType field.
 */
public class MamaMsgType
{
  /** A change to a symbol's data. */
  public static final short UPDATE  = 0;
  /** The image answering an initial request. */
  public static final short INITIAL = 1;
  /** The image answering a recap request. */
  public static final short RECAP   = 2;
  /** The symbol was deleted; ends a subscription. */
  public static final short DELETE  = 7;
  /** The symbol expired; ends a subscription. */
  public static final short EXPIRE  = 8;

  private MamaMsgType()
  {
  }

  /**
   * Get the type of a message.
   * @exception MamaFieldNotFoundException when the message carries no type
   */
  public static short typeForMsg(MamaMsg msg)
  {
    return (short) msg.getI32(MamaReservedFields.MsgType);
  }

  /**
   * Get the name of a message's type.
   */
  public static String stringForType(MamaMsg msg)
  {
    switch (typeForMsg(msg))
    {
      case UPDATE:  return "UPDATE";
      case INITIAL: return "INITIAL";
      case RECAP:   return "RECAP";
      case DELETE:  return "DELETE";
      case EXPIRE:  return "EXPIRE";
      default:      return "UNKNOWN";
    }
  }
}
