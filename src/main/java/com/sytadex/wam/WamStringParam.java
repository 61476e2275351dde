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

    /** Assigns myValue to the parameter.  The caller's variable is not
     *  changed, since Java passes arguments by value.
     *  @param var The local variable to write the value to.
     */
    public final void getValue(String var) 
    { 
        var = myValue;
    }

    /** Converts myValue to an int and assigns it to the parameter.  The
     *  caller's variable is not changed.
     *  @param var The local variable to write the value to.
     */
    public final void getValue(int var)
    {
        // Integer.valueOf throws NumberFormatException for null or for text that is not an int,
        // such as "1.5" or "3000000000".
        var = Integer.valueOf(myValue);
    }

    /** Converts myValue to a long and assigns it to the parameter.  The
     *  caller's variable is not changed.
     *  @param var The local variable to write the value to.
     */
    public final void getValue(long var)
    {
        var = Long.valueOf(myValue);
    }

    /** Converts myValue to a double and assigns it to the parameter.  The
     *  caller's variable is not changed.
     *  @param var The local variable to write the value to.
     */
    public final void getValue(double var)
    {
        var = Double.valueOf(myValue);
    }

    /** Converts myValue to a boolean and assigns it to the parameter.  The
     *  caller's variable is not changed.  A string that does not make sense
     *  as a bool value gives false.
     *  @param var The local variable to write the value to.
     */
    public final void getValue(boolean var)
    {
        // Only "true", "on" or "t" in any case, or exactly "1", count as true; "yes" and "0" give
        // false. A null value throws NullPointerException.
        if (myValue.equalsIgnoreCase("true") 
            || myValue.equalsIgnoreCase("on") 
            || myValue.equalsIgnoreCase("t") 
            || myValue.equals("1"))
        {
            var = true;
        }
        else
        {
            var = false;
        }
    }
}
