/*
 * Callback with no arguments, used to report that an operation succeeded.
 */
package cz.talsazo.myjablotron.model;

public interface OnSuccessListener {
    void onSuccess();
}
