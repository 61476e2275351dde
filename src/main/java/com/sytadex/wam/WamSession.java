package com.sytadex.wam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Holds the list of registered interfaces and all registered methods.
 */

public class WamSession implements IWamSession 
{
    private ArrayList myInterfaces = new ArrayList();
    private HashSet myQuietNames = new HashSet();
    protected HashMap myMethods = new HashMap();

    public WamSession() 
    {
        // Field initializers have already run here, so myMethods is ready; every session starts
        // with the WamHelp method registered.
        addMethod(new WamHelp(this));
    }

    public void addInterface(final WamInterface aInterface) 
    {
        myInterfaces.add(aInterface);

        // When a new interface is added, we have to make sure that it knows
        // about all the methods we have.
        Iterator iter = myMethods.values().iterator();
        while (iter.hasNext())
        {
            aInterface.addMethod((WamMethod)iter.next());
        }
    }

    public void addMethod(final WamMethod method) 
    {
        // Keys are lowercased, so findMethod ignores case, and adding a second method with the
        // same name replaces the first in the map.
        String methodName =  method.getName().toLowerCase();
        myMethods.put(methodName, method);

        // See if we should mark this method as quiet
        Iterator quietIter = myQuietNames.iterator();
        while (quietIter.hasNext())
        {
            String quietName = (String)quietIter.next();
            if (methodName.equals(quietName))
            {
                method.setQuiet(true);
            }
        }

        // Now make the interfaces aware
        Iterator iter = myInterfaces.iterator();
        while (iter.hasNext())
        {
            ((WamInterface)iter.next()).addMethod(method);
        }
    }

    public WamMethod findMethod(final String methodName)
    {
        return (WamMethod)myMethods.get(methodName.toLowerCase());
    }

    public void addQuietMethodName(final String aName)
    {
        // Covers methods added before the name is marked quiet; addMethod checks myQuietNames for
        // those added later.
        WamMethod method = findMethod(aName);
        if (method != null)
        {
            method.setQuiet(true);
        }
        myQuietNames.add(aName.toLowerCase());
    }
}
