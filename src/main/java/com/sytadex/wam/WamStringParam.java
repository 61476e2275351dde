package com.sytadex.wam;

/**
 * This is a sub class of WamParam that adds a string value.
 */

public class WamStringParam extends WamParam
{
    /** This parameter's value. */
    private String myValue;

    /**
     * Public constructor that also takes a string value with the name
     * and sets the type as WamParamValueType.WAM_STRING;
     * @param aName The name of the parameter.
     * @param aValue The value of the parameter.
     */
    public WamStringParam(final String aName, final String aValue) 
    {
        super();
        // myName and myType are inherited from WamParam and are set here rather than through
        // super.
        myName = aName;
        myValue = aValue;
        myType = WamParamValueType.WAM_STRING;
    }

    /** Returns myValue. @return myValue */
    public final String getValue() 
    { 
        return myValue;
    }

    /** Returns myValue.
     *  @param var Only selects the String form.
     *  @return myValue
     */
    public final String getValue(String var) 
    { 
        return myValue;
    }

    /** Converts myValue to an int and returns it.
     *  @param var Only selects the int form.
     *  @return myValue as an int
     */
    public final int getValue(int var)
    {
        // Integer.valueOf throws NumberFormatException for null or for text that is not an int,
        // such as "1.5" or "3000000000".
        return Integer.valueOf(myValue);
    }

    /** Converts myValue to a long and returns it.
     *  @param var Only selects the long form.
     *  @return myValue as a long
     */
    public final long getValue(long var)
    {
        return Long.valueOf(myValue);
    }

    /** Converts myValue to a double and returns it.
     *  @param var Only selects the double form.
     *  @return myValue as a double
     */
    public final double getValue(double var)
    {
        return Double.valueOf(myValue);
    }

    /** Converts myValue to a boolean and returns it.  A string that does
     *  not make sense as a bool value gives false.
     *  @param var Only selects the boolean form.
     *  @return myValue as a boolean
     */
    public final boolean getValue(boolean var)
    {
        // Only "true", "on" or "t" in any case, or exactly "1", count as true; "yes" and "0" give
        // false. A null value throws NullPointerException.
        if (myValue.equalsIgnoreCase("true") 
            || myValue.equalsIgnoreCase("on") 
            || myValue.equalsIgnoreCase("t") 
            || myValue.equals("1"))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
