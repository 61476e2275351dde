package com.sytadex.mama;

/**
 * Told of a transport's disconnects, reconnects and quality changes.
 */
public interface MamaTransportListener
{
  /**
   * The transport lost its connection.
   * @param cause a MamaDQCause value
   * @param platformInfo middleware detail, or null
   */
  void onDisconnect(short cause, Object platformInfo);

  /**
   * The transport is connected again.
   * @param cause a MamaDQCause value
   * @param platformInfo middleware detail, or null
   */
  void onReconnect(short cause, Object platformInfo);

  /**
   * The transport's quality changed; MamaTransport.getQuality gives the new one.
   * @param cause a MamaDQCause value
   * @param platformInfo middleware detail, or null
   */
  void onQuality(short cause, Object platformInfo);
}
