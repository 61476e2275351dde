package com.sytadex.mama.enterprise;

/**
 * This callback is invoked once the manager gets the initial information from the
 * Worldview service. This includes sources, source groups and symbologies.
 */
public interface MamaSubscriptionManagerCallback {
    /**
     * Fired when the last of the initial sources, source groups and symbologies replies arrives.
     * Later replies can fire it again.
     */
    public void onInitialization();
}
