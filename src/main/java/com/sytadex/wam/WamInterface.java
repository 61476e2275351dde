package com.sytadex.wam;

/**
 * Interface for publishing WAM methods to a session.
 */ 
public interface WamInterface
{
  /**
   * Add a WAM method.
   * 
   * @param w the method to add
   */
  void addMethod(WamMethod w);
}
