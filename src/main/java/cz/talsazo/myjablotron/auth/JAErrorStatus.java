/*
 * Error statuses that the error handler maps incoming failures onto.
 */
package cz.talsazo.myjablotron.auth;

public enum JAErrorStatus {
    NOT_LOGGED_IN,
    SESSION_EXPIRED,
    ERROR_DIALOG,
    SERVICE_UNAVAILABLE,
    UNKNOWN
}
