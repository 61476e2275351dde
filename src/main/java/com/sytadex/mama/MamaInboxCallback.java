package com.sytadex.mama;

/**
 * Receives the replies sent to a MamaInbox.
 */
public interface MamaInboxCallback
{
  /**
   * A reply arrived, on the inbox's queue.
   */
  void onMsg(MamaInbox inbox, MamaMsg msg);
}
