package cz.talsazo.myjablotron.model;

/**
 * Helper interface for login widget activity.
 * It contains methods from fragment which needs access to the activity.
 */
public interface AuthorizationWidgetInterface extends AuthorizationActivityInterface {
    /**
     * Adds callbacks for the login outcome and a stop request on top of the activity methods.
     */
    void onLoggedIn();
    void onLogInRequired();
    void stop();
}
