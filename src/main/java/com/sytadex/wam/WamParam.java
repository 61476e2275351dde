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
  public abstract void getValue(String strValue);
  public abstract void getValue(int intValue);
  public abstract void getValue(long longValue);
  public abstract void getValue(double doubleValue);
  public abstract void getValue(boolean boolValue);
}
