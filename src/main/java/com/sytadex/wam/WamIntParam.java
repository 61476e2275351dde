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
    myName = name;
    myValue = new Integer(value);
  }

  public final String getValue() {
    // Gives the decimal form, for example -7 gives "-7".
    return myValue.toString();
  }

  public final void getValue(String strValue) {
    strValue = myValue.toString();
  }

  public final void getValue(int intValue) {
    intValue = myValue.intValue();
  }

  public final void getValue(long longValue) {
    longValue = myValue.longValue();
  }

  public final void getValue(double doubleValue) {
    doubleValue = myValue.doubleValue();
  }

  public final void getValue(boolean boolValue) {
    boolValue = (myValue.intValue() != 0);
  }
}
