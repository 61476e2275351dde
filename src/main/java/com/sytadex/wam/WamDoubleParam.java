package com.sytadex.wam;

/**
 * Class representing a double parameter for a WAM method
 *
 * Note: in wombat-speak terminology, "value" is used
 * to refer to informal values such as enumerations.
 * In other words, those that are used only by the current program. 
 */
public class WamDoubleParam extends WamParam
{
  /**
   * Set once in the constructor and never changed.
   */
  private Double myValue;

  /**
   * @param name the name of the value
   * @param value the value as a double
   */
  public WamDoubleParam(String name, double value) {
    // Records the value type so callers can tell this parameter from the other WamParam kinds.
    myName = name;
    myValue = new Double(value);
    myType = WamParamValueType.WAM_DOUBLE;
  }

  public final String getValue() {
    // Uses Double.toString, so 2 gives "2.0" and 1e21 gives "1.0E21".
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

  public final boolean getValue(boolean booleanValue) {
    return (myValue.intValue() != 0);
  }
}
