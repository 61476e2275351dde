package com.sytadex.mama;

/**
 * Callbacks of a market data MamaSubscription, run on its queue.
 */
public interface MamaSubscriptionCallback
{
  /**
   * The subscription was created.
   */
  void onCreate(MamaSubscription subscription);

  /**
   * The subscription failed, such as when its initial request timed out.
   *
   * @param status     a MamaMsgStatus value
   * @param platformError  a middleware error code, or 0
   * @param subject    the symbol
   * @param cause      the exception, or null
   */
  void onError(MamaSubscription subscription, short status, int platformError, String subject,
               Exception cause);

  /**
   * A message arrived: an image or an update.
   */
  void onMsg(MamaSubscription subscription, MamaMsg msg);

  /**
   * The quality of the subscription's transport changed.
   *
   * @param quality  a MamaQuality value
   * @param cause    a MamaDQCause value
   */
  void onQuality(MamaSubscription subscription, short quality, short cause,
                 Object platformInfo);

  /**
   * A sequence number was skipped.
   */
  void onGap(MamaSubscription subscription);

  /**
   * A recap is requested to recover from a gap.
   */
  void onRecapRequest(MamaSubscription subscription);
}
