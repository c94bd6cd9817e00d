/*
 * Generic callback that delivers a result to its listener as an untyped Object.
 */
package cz.talsazo.myjablotron.common;

public interface OnResultListener {
    void onResult(Object data);
}
