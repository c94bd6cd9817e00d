/*
 * Two-state status for a heating-unit room: OK or FAILURE.
 */
package cz.talsazo.myjablotron.mvp.model;

public enum HURoomStatus {
    OK,
    FAILURE
}
