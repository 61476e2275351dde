package com.sytadex.mama;

/**
 * How a managed subscription creates the subscription of a source that is not its top weighted one.
 */
public class MamaSourceSubCreationState
{
  private String myName;

  private MamaSourceSubCreationState(String name)
  {
    myName = name;
  }

  public String toString()
  {
    return myName;
  }

  public static final MamaSourceSubCreationState ACTIVE = new MamaSourceSubCreationState("ACTIVE");

  public static final MamaSourceSubCreationState PASSIVE = new MamaSourceSubCreationState("PASSIVE");

  public static final MamaSourceSubCreationState CACHING = new MamaSourceSubCreationState("CACHING");

  public static final MamaSourceSubCreationState DEFERED = new MamaSourceSubCreationState("DEFERED");
}
