package com.sytadex.mama.enterprise;

/**
 * Callback interface used for receiving on source switch notifications.
 *
 */

public interface IMamaManagedSubscriptionSourceSwitch {

    /**
     *
     * This function is called, by the subscription when it switches to a new subscription source.
     *
     * @param subscription The subscription that has successfully switched.
     * @return None.
     */
    void onSourceSwitch(MamaManagedSubscription subscription);

}
