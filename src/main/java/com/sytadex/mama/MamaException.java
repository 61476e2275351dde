package com.sytadex.mama;

/**
 * Error raised by the MAMA API. Unchecked, so callers need not declare it.
 */
public class MamaException extends RuntimeException
{
  /**
   * @param message what went wrong
   */
  public MamaException(String message)
  {
    super(message);
  }
}
