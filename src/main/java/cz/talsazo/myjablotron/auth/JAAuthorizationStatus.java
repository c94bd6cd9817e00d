/*
 * Lists the stages of login and logout that JAAuthorization keeps in its shared status field.
 */
package cz.talsazo.myjablotron.auth;

public enum JAAuthorizationStatus {
    LOGGED_IN,
    LOGGING_IN,
    LOGGING_OUT,
    LOGGED_OUT,
}
