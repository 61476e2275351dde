package com.sytadex.wam;

/** Interface used by WAM objects running in a WAM session
 */
public interface IWamSession {
    /**
     * Add an interface to the session (adding each method within the interface to the session)
     * @param i an object implementing the WAM interface
     */
    void addInterface(WamInterface i);

    /**
     * Add a WAM method to the session
     * @param m an object implementing the WAM method to add
     */
    void addMethod(WamMethod m);

    /**
     * Find a WamMethod object by name
     * @param name the name of the WAM method to find
     * @return The desired WAM method, or null if not found
     */
    WamMethod findMethod(String name);

    /**
     * Add to the session list of "quiet" methods. That is, methods that are
     * disabled from logging in the event that the log direction is set to log
     * everything. This can be used as a version of a "whitelist" to cut down
     * on spurious log messages due to frequently called methods (such as 
     * 'subscribe').
     * @param name The name of the method to add to the 'quiet' list
     */
    void addQuietMethodName(String name);
}
