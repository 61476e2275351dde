package com.sytadex.mama;

/**
 * Data quality of a transport and of its subscriptions.
 */
public class MamaQuality
{
  /** Connected: the data is current. */
  public static final short OK    = 0;
  /** Disconnected: the data may be out of date. */
  public static final short STALE = 1;

  private MamaQuality()
  {
  }

  /**
   * Get the name of a quality.
   */
  public static String toString(short quality)
  {
    switch (quality)
    {
      case OK:    return "OK";
      case STALE: return "STALE";
      default:    return "UNKNOWN";
    }
  }
}
