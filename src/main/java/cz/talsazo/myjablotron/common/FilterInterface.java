/*
 * Lets callers hide or show a filter selection view.
 */
package cz.talsazo.myjablotron.common;

public interface FilterInterface {

    void hideFilterSelection();

    void showFilterSelection();
}
