package com.sytadex.mama;

/**
 * Told when the top weighted source of a MamaSourceGroup changes.
 */
public interface MamaSourceStateChangeListener
{
  /**
   * @param sourceGroup      the group
   * @param topWeightSource  its new top weighted source
   * @param closure          null
   */
  void onStateChanged(MamaSourceGroup sourceGroup, MamaSource topWeightSource, Object closure);
}
