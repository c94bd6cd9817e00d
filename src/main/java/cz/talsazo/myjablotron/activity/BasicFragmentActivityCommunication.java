package cz.talsazo.myjablotron.activity;

/**
 * Basic fragment to activity communication <br>
 * <p>
 * Should be used by fragments to communicate with activities.
 */
public interface BasicFragmentActivityCommunication {

    // Local broadcast

    /**
     * Sends local broadcast with specified action.
     * @param action action name
     */
    void sendLocalBroadcast(String action);

    /**
     * Registers local broadcast receiver for specified actions.
     * @param actions actions to receive
     */
    void registerLocalBroadcastReceiver(String... actions);

    /**
     * Unregisters local broadcast receiver from specified actions.
     * @param actions actions to unregister
     */
    void unregisterBroadcastReceiver(String... actions);

}
