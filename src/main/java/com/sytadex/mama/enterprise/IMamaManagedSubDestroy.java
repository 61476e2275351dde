package com.sytadex.mama.enterprise;

/**
 * Interface used for callback upon managed subscription destruction.
 *
 * @see MamaSubscriptionManager
 */
public interface IMamaManagedSubDestroy {

    /**
     *
     * This function is called, by the subscription when it is being destroyed.
     *
     * @param mamaSubscription The subscription being destroyed.
     * @return None.
     */
    void onManagedSubscriptionDestroy(MamaManagedSubscription mamaSubscription);
}
