package com.sytadex.wam;

/**
 * Class representing an int parameter for a WAM method
 *
 * Note: in wombat-speak terminology, "value" is used
 * to refer to informal values such as enumerations.
 * In other words, those that are used only by the current program. 
 */
public class WamIntParam extends WamParam
{
  /**
   * Set once in the constructor and never changed.
   */
  private Integer myValue = null;
  
  /**
   * @param name the name of the value
   * @param value the value as an integer
   */
  public WamIntParam(String name, int value) {
    // Records the value type so callers can tell this parameter from the other WamParam kinds.
    myName = name;
    myValue = new Integer(value);
    myType = WamParamValueType.WAM_LONG;
  }

  public final String getValue() {
    // Gives the decimal form, for example -7 gives "-7".
    return myValue.toString();
  }

  public final String getValue(String strValue) {
    return myValue.toString();
  }

  public final int getValue(int intValue) {
    return myValue.intValue();
  }

  public final long getValue(long longValue) {
    return myValue.longValue();
  }

  public final double getValue(double doubleValue) {
    return myValue.doubleValue();
  }

  public final boolean getValue(boolean boolValue) {
    return (myValue.intValue() != 0);
  }
}
