package com.sytadex.mama;

/**
 * Thrown by the MamaMsg getters when the message holds no field with the requested id.
 */
public class MamaFieldNotFoundException extends MamaException
{
  /**
   * @param message names the missing field
   */
  public MamaFieldNotFoundException(String message)
  {
    super(message);
  }
}
