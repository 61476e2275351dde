package com.sytadex.wam;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds an list of WamParamDef items.
 */

public class WamParamDefList 
{
    /** Holds the param def list. */
    private ArrayList myParamDefList = new ArrayList();

    /**
     * Adds a new param definition object to the list for a string arg.
     * @param aName The name of the param.  No spaces.
     * @param aHelpText The help text for the param.
     * @param aValue The default value for the param.
     * @param aOptional True if the param is optional.
     */
    public final void add(final String aName, final String aHelpText,
                          final String aValue, final boolean aOptional) 
    {
        // No duplicate check is made, so a second definition with the same name is kept, but
        // lookup by name only ever returns the earlier one. Insertion order sets the index used by
        // getParam(int).
        myParamDefList.add(new WamParamDef(aName, aHelpText, aValue, aOptional));
    }

    /**
     * Adds a new param definition object to the list for a long arg.
     * @param aName The name of the param.  No spaces.
     * @param aHelpText The help text for the param.
     * @param aValue The default value for the param.
     * @param aOptional True if the param is optional.
     */
    public final void add(final String aName, final String aHelpText,
                          final long aValue, final boolean aOptional) 
    {
        myParamDefList.add(new WamParamDef(aName, aHelpText, aValue, aOptional));
    }

    /**
     * Adds a new param definition object to the list for a double arg.
     * @param aName The name of the param.  No spaces.
     * @param aHelpText The help text for the param.
     * @param aValue The default value for the param.
     * @param aOptional True if the param is optional.
     */
    public final void add(final String aName, final String aHelpText,
                          final double aValue, final boolean aOptional) 
    {
        myParamDefList.add(new WamParamDef(aName, aHelpText, aValue, aOptional));
    }

    /**
     * Adds a new param definition object to the list for an int arg.
     * @param aName The name of the param.  No spaces.
     * @param aHelpText The help text for the param.
     * @param aValue The default value for the param.
     * @param aOptional True if the param is optional.
     */
    public final void add(final String aName, final String aHelpText,
                          final int aValue, final boolean aOptional) 
    {
        myParamDefList.add(new WamParamDef(aName, aHelpText, aValue, aOptional));
    } 

    /**
     * Adds a new param definition object to the list for a boolean arg.
     * @param aName The name of the param.  No spaces.
     * @param aHelpText The help text for the param.
     * @param aValue The default value for the param.
     * @param aOptional True if the param is optional.
     */
    public final void add(final String aName, final String aHelpText,
                          final boolean aValue, final boolean aOptional) 
    {
        myParamDefList.add(new WamParamDef(aName, aHelpText, aValue, aOptional));
    }

    /** 
     * Access the param list by name.
     * @param aName The name to search for.
     * @return The passed in param with <i>aName</i> or null if not found .
     */
    public final WamParamDef getParam(final String aName) 
    {
        Iterator i = myParamDefList.iterator();

        while (i.hasNext()) 
        {
            // The list is raw, so the cast is needed; only the add methods fill it, so every
            // element is a WamParamDef.
            WamParamDef param = (WamParamDef) i.next();

            // Case is ignored, so "Size" matches "size". A null aName throws NullPointerException,
            // even on an empty list.
            if (aName.equalsIgnoreCase(param.getName()))
            {
                return param;
            } 
        }
        // Also reached for an empty list, so callers must check for null.
        return null;
    }

    /** 
     * Gets the WamParamDef at input aLocation.
     * @param aLocation The zero indexed location to lookup.
     * @return The WamParamDef at index aLocation.
     */
    public final WamParamDef getParam(final int aLocation) 
    {
        // Throws IndexOutOfBoundsException unless 0 <= aLocation < getSize().
        return (WamParamDef) myParamDefList.get(aLocation);
    }


    /** 
     * Returns the size of the parameter definition list.
     * @return The size.
     */
    public final int getSize() 
    {
        return myParamDefList.size();
    }


    /**
     * Provides an iterator access to the parameter definition list.
     * @return The iterator.
     */
    public final Iterator iterator() 
    {
        // This iterates the live list: calling add while iterating makes the next step throw
        // ConcurrentModificationException, and Iterator.remove deletes from this list.
        return myParamDefList.iterator();
    }

}
