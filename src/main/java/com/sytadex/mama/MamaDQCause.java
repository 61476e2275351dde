package com.sytadex.mama;

/**
 * Causes of a change in data quality.
 */
public class MamaDQCause
{
  /** The transport lost its connection. */
  public static final short DISCONNECT = 1;
  /** The transport connected again. */
  public static final short RECONNECT  = 2;

  private MamaDQCause()
  {
  }

  /**
   * Get the name of a cause.
   */
  public static String toString(short cause)
  {
    switch (cause)
    {
      case DISCONNECT: return "DISCONNECT";
      case RECONNECT:  return "RECONNECT";
      default:         return "UNKNOWN";
    }
  }
}
