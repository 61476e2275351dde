package com.sytadex.wam;

/**
 * Class for throwing WAM application exceptions
 */
public class WamException extends RuntimeException {
  /**
   * Unchecked, so WAM code may throw it without declaring it.
   */
  public WamException(String whatArg) {
    super(whatArg);
  }
}
