package com.sytadex.wam;

/**
 * Class representing a boolean parameter for a WAM method
 *
 * Note: in wombat-speak terminology, "value" is used
 * to refer to informal values such as enumerations.
 * In other words, those that are used only by the current program. 
 */
public class WamBoolParam extends WamParam
{
  /**
   * Set once in the constructor and never changed.
   */
  private Boolean myValue;
  
  /**
   * @param name the name of the value
   * @param value the value as a boolean
   */
  public WamBoolParam(String name, boolean value) {
    // Records the value type so callers can tell this parameter from the other WamParam kinds.
    myName = name;
    myValue = new Boolean(value);
    myType = WamParamValueType.WAM_BOOL;
  }

  public final String getValue() {
    // Gives "true" or "false".
    return myValue.toString();
  }

  public final String getValue(String strValue) {
    return myValue.toString();
  }

  public final int getValue(int intValue) {
    return (myValue.booleanValue() ? 1 : 0);
  }

  public final long getValue(long longValue) {
    return (myValue.booleanValue() ? 1 : 0);
  }

  public final double getValue(double doubleValue) {
    return (myValue.booleanValue() ? 1 : 0);
  }

  public final boolean getValue(boolean booleanValue) {
    return myValue.booleanValue();
  }
}
