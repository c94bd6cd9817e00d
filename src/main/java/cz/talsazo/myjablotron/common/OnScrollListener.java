package cz.talsazo.myjablotron.common;

/**
 * Receives vertical scroll movement of a view.
 */
public interface OnScrollListener {
    /**
     * Listening scroll on this view
     * @param moveY - scroll on the Y axis
     */
    void onScroll(int moveY);
}
