package com.sytadex.mama;

/**
 * Market data message statuses, carried in the MamaReservedFields.MsgStatus field and given to
 * MamaSubscriptionCallback.onError.
 */
public class MamaMsgStatus
{
  /** The data is good. */
  public static final short OK           = 0;
  /** No answer came to the initial request, nor to its retries. */
  public static final short TIMEOUT      = 1;
  /** The feed does not serve the symbol; ends a subscription. */
  public static final short BAD_SYMBOL   = 3;
  /** The user may not see the symbol; ends a subscription. */
  public static final short NOT_ENTITLED = 4;
  /** The symbol was not found; ends a subscription. */
  public static final short NOT_FOUND    = 5;

  private MamaMsgStatus()
  {
  }

  /**
   * Get the status of a message.
   * @exception MamaFieldNotFoundException when the message carries no status
   */
  public static short statusForMsg(MamaMsg msg)
  {
    return (short) msg.getI32(MamaReservedFields.MsgStatus);
  }

  /**
   * Get the name of a message's status.
   */
  public static String stringForStatus(MamaMsg msg)
  {
    return stringForStatus(statusForMsg(msg));
  }

  /**
   * Get the name of a status.
   */
  public static String stringForStatus(short status)
  {
    switch (status)
    {
      case OK:           return "OK";
      case TIMEOUT:      return "TIMEOUT";
      case BAD_SYMBOL:   return "BAD_SYMBOL";
      case NOT_ENTITLED: return "NOT_ENTITLED";
      case NOT_FOUND:    return "NOT_FOUND";
      default:           return "UNKNOWN";
    }
  }
}
