/*
 * Callback asking the implementer to carry out a back navigation.
 */
package cz.talsazo.myjablotron.common;

public interface PerformBackCallback {
    void performBack();
}
