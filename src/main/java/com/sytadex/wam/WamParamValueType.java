/*
 * Defines the parameter value types as shared constants, each pairing a short code with its
 * display name. The private constructor keeps these five static instances the only ones, so types
 * can be compared by reference.
 */
package com.sytadex.wam;

/**
 * This class provides identification of the wam types that are supported.
 * Performs no type checking at this time.
 */

public class WamParamValueType 
{
    private short myType;
    private String myString;

    private WamParamValueType(short aValue, String aString)
    {
        myString = aString;
        myType = aValue;
    }

    public String toString()
    {
        return myString;
    }

    public short getValue()
    {
        return myType;
    }

    /**
     * Codes run 0 to 4 in declaration order, so WAM_BOOL yields 4 from getValue and "WAM_BOOL"
     * from toString.
     */
    public static final WamParamValueType WAM_STRING = 
                                new WamParamValueType((short)0, "WAM_STRING");
    public static final WamParamValueType WAM_LONG = 
                                new WamParamValueType((short)1, "WAM_LONG");
    public static final WamParamValueType WAM_DOUBLE = 
                                new WamParamValueType((short)2, "WAM_DOUBLE");
    public static final WamParamValueType WAM_ULONG = 
                                new WamParamValueType((short)3, "WAM_ULONG");
    public static final WamParamValueType WAM_BOOL = 
                                new WamParamValueType((short)4, "WAM_BOOL");
}
