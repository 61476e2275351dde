package com.sytadex.wam;

/**
 * Abstract class for WAM parameters
 *
 * Note: in wombat-speak terminology, "value" is used
 * to refer to informal values such as enumerations.
 * In other words, those that are used only by the current WAM application. 
 */
public abstract class WamParam
{
  protected String myName;
  protected WamParamValueType myType;

  public final String getName() {return myName;}
  
  /**
   * The string form of the value, as shown to WAM callers and compared by the example methods.
   */
  public abstract String getValue();
  /**
   * The typed forms return the value converted to the type of their argument, which only selects
   * the form, as in getValue(0) for an int.
   */
  public abstract String getValue(String strValue);
  public abstract int getValue(int intValue);
  public abstract long getValue(long longValue);
  public abstract double getValue(double doubleValue);
  public abstract boolean getValue(boolean boolValue);
}
