/*
 * Callback a view invokes when its close button is clicked, with no arguments.
 */
package cz.talsazo.myjablotron.common;

public interface OnCloseButtonClickListener {
    void onCloseClick();
}
