/*
 * A pair of calls that show and later dismiss a waiting indicator.
 */
package cz.talsazo.myjablotron.common;

public interface OnLoading {
    void showWait();

    void dismissWait();
}
