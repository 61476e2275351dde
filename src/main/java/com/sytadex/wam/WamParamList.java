package com.sytadex.wam;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds an list of WamParam items.
 */

public class WamParamList 
{
    /** Holds the param list. */
    private ArrayList myParamList = new ArrayList();

    /**
     * Adds a new param object to the list for a string arg.
     * @param aName The name of the param.  No spaces.
     * @param aValue The value for the param.
     */
    public final void add(final String aName, final String aValue) 
    {
        // The param type follows the overload picked at compile time: add("n", 5) makes a
        // WamIntParam, add("n", 5L) a WamLongParam. Duplicate names are kept.
        myParamList.add(new WamStringParam(aName, aValue));
    }

    /**
     * Adds a new param object to the list for a long arg.
     * @param aName The name of the param.  No spaces.
     * @param aValue The value for the param.
     */
    public final void add(final String aName, final long aValue) 
    {
        myParamList.add(new WamLongParam(aName, aValue));
    }

    /**
     * Adds a new param object to the list for a double arg.
     * @param aName The name of the param.  No spaces.
     * @param aValue The value for the param.
     */
    public final void add(final String aName, final double aValue) 
    {
        myParamList.add(new WamDoubleParam(aName, aValue));
    }

    /**
     * Adds a new param object to the list for an int arg.
     * @param aName The name of the param.  No spaces.
     * @param aValue The value for the param.
     */
    public final void add(final String aName, final int aValue) 
    {
        myParamList.add(new WamIntParam(aName, aValue));
    } 

    /**
     * Adds a new param object to the list for a boolean arg.
     * @param aName The name of the param.  No spaces.
     * @param aValue The value for the param.
     */
    public final void add(final String aName, final boolean aValue) 
    {
        myParamList.add(new WamBoolParam(aName, aValue));
    }

    /** 
     * Access the param list by name.
     * @param aName The name to search for.
     * @return The passed in param with <i>aName</i> or null if not found .
     */
    public final WamParam getParam(final String aName) 
    {
        Iterator i = myParamList.iterator();

        while (i.hasNext()) 
        {
            WamParam param = (WamParam) i.next();

            // Case is ignored and the first match wins, so a later param with the same name is
            // never returned. A null aName throws NullPointerException.
            if (aName.equalsIgnoreCase(param.getName()))
            {
                return param;
            } 
        }
        return null;
    }

    /** 
     * Gets the WamParam at input aLocation.
     * @param aLocation The zero indexed location to lookup.
     * @return The WamParam at index aLocation.
     */
    public final WamParam getParam(final int aLocation) 
    {
        // Throws IndexOutOfBoundsException outside 0 to getSize() - 1.
        return (WamParam) myParamList.get(aLocation);
    }


    /** 
     * Returns the size of the parameter list.
     * @return The size.
     */
    public final int getSize() 
    {
        return myParamList.size();
    }


    /**
     * Provides an iterator access to the parameter list.
     * @return The iterator.
     */
    public final Iterator iterator() 
    {
        // Live iterator: adding while iterating throws ConcurrentModificationException on the next
        // step.
        return myParamList.iterator();
    }

}
